package c.b.b.a.a;

/**
 * Stand-in for the ad SDK's banner listener: c(k) reports a failed load, e() a loaded banner.
 */
public abstract class c_2 {
    public void c(k loadAdError) {
    }

    public void e() {
    }
}
