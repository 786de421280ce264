package c.b.b.a.g.a;

/**
 * Stand-in for the ad SDK's status holder used when initialisation is unavailable.
 */
public class cq {
    public final eq manager;

    public cq(eq manager) {
        this.manager = manager;
    }
}
