/*
 * Handles the outcome of a load into a BannerAd. a() clears interstitialAd and reports false. b()
 * stores the loaded object as interstitialAd and registers an AdListenerAdapter on it through its
 * c_3 field, wrapped in nn. It then calls b(activity) on it, or reports false if the activity is
 * null or finishing.
 */
package app.flashlight.core;

import android.app.Activity;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import c.b.b.a.g.a.fo;
import c.b.b.a.g.a.iz;
import c.b.b.a.g.a.nn;

public class AdLoadCallback extends c.b.b.a.a.y.b_2 {

    public final BannerAd bannerAd;
    public final BannerAd.ResultCallback resultCallback;
    public final Activity activity;

    public AdLoadCallback(BannerAd bannerAd, BannerAd.ResultCallback resultCallback, Activity activity) {
        super();
        this.bannerAd = bannerAd;
        this.resultCallback = resultCallback;
        this.activity = activity;
    }

    @Override
    public void a(@NonNull c.b.b.a.a.k loadAdError) {
        bannerAd.interstitialAd = null;
        resultCallback.onResult(false);
    }

    @Override
    public void b(@NonNull Object obj) {
        c.b.b.a.a.y.a loadedAd = (c.b.b.a.a.y.a) obj;
        bannerAd.interstitialAd = loadedAd;
        // The adapter reaches bannerAd and resultCallback through this object, so later events go
        // to the same callback as this load.
        AdListenerAdapter adListener = new AdListenerAdapter(this);
        iz interstitialAd = (iz) loadedAd;
        try {
            fo fullScreenContentCallback = interstitialAd.c_3;
            if (fullScreenContentCallback != null)
                fullScreenContentCallback.U2(new nn(adListener));
        } catch (RemoteException e) {
            // A RemoteException is handed to w4 with a message, and the method still goes on to
            // the activity check below.
            b.a.b.b.g.j.w4("#007 Could not call remote method.", e);
        }
        if (activity == null || activity.isFinishing())
            resultCallback.onResult(false);
        else
            bannerAd.interstitialAd.b(activity);
    }
}
