package c.b.b.a.g.a;

/**
 * Stand-in for the ad SDK's flag registry: d.c.a(flag) answers the flag's value, its default.
 */
public class mn {
    public static final mn d = new mn();
    public final Flags c = new Flags();

    public static class Flags {
        public <T> T a(or<T> flag) {
            return flag.b;
        }
    }
}
