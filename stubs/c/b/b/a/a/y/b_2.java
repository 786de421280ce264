package c.b.b.a.a.y;

/**
 * Stand-in for the ad SDK's interstitial load callback: a(k) on a failed load, b(ad) with the
 * loaded ad.
 */
public abstract class b_2 {
    public void a(c.b.b.a.a.k loadAdError) {
    }

    public void b(Object ad) {
    }
}
