package c.b.b.a.a;

/**
 * Stand-in for the ad SDK's ad request, built from its builder e.a.
 */
public class e {
    public e(a builder) {
    }

    public static class a {
    }
}
