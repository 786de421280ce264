package c.b.b.a.g.a;

import c.b.b.a.a.j;

/**
 * Stand-in for the ad SDK's wrapper that carries the app's full-screen callback to the ad.
 */
public class nn {
    public final j a;

    public nn(j callback) {
        this.a = callback;
    }
}
