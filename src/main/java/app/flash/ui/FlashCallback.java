/*
 * Passes the ad flow's boolean result to the fragment's onAdFinished, which clears the loading
 * state and toggles the torch.
 */
package app.flash.ui;

import app.flashlight.core.BannerAd;

public final class FlashCallback implements BannerAd.ResultCallback {
    public final FlashlightFragment fragment;

    public FlashCallback(FlashlightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean result) {
        fragment.onAdFinished(result);
    }
}
