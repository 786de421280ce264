package c.b.b.a.g.a;

import c.b.b.a.a.o;

/**
 * Stand-in for the ad SDK's request configuration parcel.
 */
public class qq {
    public final o configuration;

    public qq(o configuration) {
        this.configuration = configuration;
    }
}
