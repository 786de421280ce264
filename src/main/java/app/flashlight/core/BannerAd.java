package app.flashlight.core;

import android.view.View;

import com.google.android.gms.ads.AdView;

public class BannerAd {
    public c.b.b.a.a.e adRequest;
    public c.b.b.a.a.y.a interstitialAd;
    public AdView bannerView;

    public void loadBanner(AdView bannerView) {
        // Stored before the listener is set, because the listener clears and restores this field.
        this.bannerView = bannerView;
        bannerView.setAdListener(new c.b.b.a.a.c_2() {
            // c() drops the view reference; e() stores it again and makes the view visible.
            @Override
            public void c(c.b.b.a.a.k loadAdError) {
                BannerAd.this.bannerView = null;
            }

            @Override
            public void e() {
                BannerAd.this.bannerView = bannerView;
                bannerView.setVisibility(View.VISIBLE);
            }
        });
        c.b.b.a.a.e.a adRequestBuilder = new c.b.b.a.a.e.a();
        c.b.b.a.a.e adRequest = new c.b.b.a.a.e(adRequestBuilder);
        bannerView
                .b(adRequest);
    }

    public interface ResultCallback {
        void onResult(boolean successful);
    }
}
