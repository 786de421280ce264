package c.b.b.a.a.y;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.b.b.a.g.a.iz;
import c.b.b.b.u.v;

/**
 * Stand-in for the ad SDK's interstitial ad. a(...) loads one on the main looper: without a
 * connected network the load fails, as a real ad request would; b(activity) shows it.
 */
public abstract class a {
    public static void a(final Context context, final String adUnitKey, c.b.b.a.a.e request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (v.k(context))
                    loadCallback.b(new iz(adUnitKey));
                else
                    loadCallback.a(new c.b.b.a.a.k(2, "Network error"));
            }
        });
    }

    public abstract void b(Activity activity);
}
