package c.b.b.a.a;

/**
 * Stand-in for the ad SDK's full-screen ad callback: a() dismissed, b(a) failed to show, c() shown.
 */
public abstract class j {
    public void a() {
    }

    public void b(c.b.b.a.a.a adError) {
    }

    public void c() {
    }
}
