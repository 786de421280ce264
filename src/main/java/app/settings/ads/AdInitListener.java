/*
 * Single shared instance whose a() passes each b_2 status it receives on to
 * FlashlightApplication.onAdsInitialized.
 */
package app.settings.ads;

import c.b.b.a.a.w.b_2;
import c.b.b.a.a.w.c_2;

import com.prilevex.flashlightandclock.application.FlashlightApplication;

public final class AdInitListener implements c_2 {

    public static final AdInitListener INSTANCE = new AdInitListener();

    private AdInitListener() {
    }

    @Override
    public final void a(b_2 status) {
        FlashlightApplication.onAdsInitialized(status);
    }
}
