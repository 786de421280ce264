package c.b.b.a.g.a;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's loaded interstitial: b(activity) shows it and reports, through the
 * callback set on c_3, that it was shown and then dismissed.
 */
public class iz extends c.b.b.a.a.y.a {
    public final String adUnitKey;
    public final fo c_3 = new fo();

    public iz(String adUnitKey) {
        this.adUnitKey = adUnitKey;
    }

    @Override
    public void b(Activity activity) {
        if (c_3.callback != null) {
            c_3.callback.a.c();
            c_3.callback.a.a();
        }
    }
}
