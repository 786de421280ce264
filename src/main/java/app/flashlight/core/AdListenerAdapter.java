/*
 * Forwards three superclass callbacks to objects reached through AdLoadCallback: a() reports true
 * and b() reports false to its result callback, and c() clears BannerAd.interstitialAd.
 */
package app.flashlight.core;

public class AdListenerAdapter extends c.b.b.a.a.j {

    public final AdLoadCallback loadCallback;

    public AdListenerAdapter(AdLoadCallback loadCallback) {
        super();
        this.loadCallback = loadCallback;
    }

    @Override
    public void a() {
        loadCallback.resultCallback.onResult(true);
    }

    @Override
    public void b(c.b.b.a.a.a adError) {
        loadCallback.resultCallback.onResult(false);
    }

    @Override
    public void c() {
        loadCallback.bannerAd.interstitialAd = null;
    }
}
