/*
 * Closes the held activity whenever the dialog this listener is set on is dismissed, so dismissing
 * the dialog also ends the screen.
 */
package app.flash.ui;

import com.prilevex.flashlightandclock.PageViewActivity;

public class FinishOnDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final PageViewActivity activity;

    public FinishOnDismissListener(PageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        activity.finish();
    }

}
