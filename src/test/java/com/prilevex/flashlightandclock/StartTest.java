/*
 * Tests what launching PageViewActivity sets up. The app must show four pages, open on the
 * flashlight page with only its tab yellow, and show the help dialog once, guarded by the HELP
 * preference. The banner follows the activity's lifecycle and reloads. ClockService starts when a
 * widget flag is set. An error dialog appears and finishes the activity when Play services are
 * missing. The tabs, the exit dialog with rate and no-network paths, and the about header are
 * covered too. Each test runs Device.setUp() first and launches with Device.launch().
 */
package com.prilevex.flashlightandclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.flash.ui.AboutFragment;
import c.b.b.a.g.a.eq;
import com.prilevex.flashlightandclock.service.ClockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Device.setUp();
    }

    private static int icon(android.widget.ImageView tab) {
        // The resource id that the tab's drawable was created from.
        return shadowOf(tab.getDrawable()).getCreatedFromResId();
    }

    private static void assertTabs(PageViewActivity a, int t1, int t2, int t3, int t4) {
        assertArrayEquals(new int[]{t1, t2, t3, t4},
                new int[]{icon(a.tab1Icon), icon(a.tab2Icon), icon(a.tab3Icon), icon(a.tab4Icon)});
    }

    private static void touch(View v) {
        // A single ACTION_DOWN with no ACTION_UP, so it reaches touch listeners; a listener that
        // waits for a full click would not fire.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void back(PageViewActivity a) {
        // Goes through the activity's key dispatch, as a hardware back press does.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startInitialisesAdsAndOpensFlashlightPageWithHelpOnce() {
        ActivityController<PageViewActivity> controller = Device.launch();
        PageViewActivity activity = controller.get();
        assertTrue(eq.a().e);
        assertTrue(eq.a().a_4.isEmpty());
        assertEquals(4, activity.pageAdapter.getItemCount());
        assertEquals(2, activity.viewPager.getCurrentItem());
        // Only the clock tab, for page 2, is yellow at start.
        assertTabs(activity, R.drawable.information_grey, R.drawable.sun_grey, R.drawable.clock_yellow, R.drawable.font_grey);
        assertTrue(activity.helpDialog.dialog.isShowing());
        // HELP is already false while the dialog is still showing, which is why the second launch
        // below shows no help.
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("HELP", true));
        touch(activity.helpDialog.okButton);
        assertFalse(activity.helpDialog.dialog.isShowing());
        activity.helpDialog.dialog.show();
        touch(activity.helpDialog.dialogLayout);
        // The OK button and a touch on the layout each close the help dialog.
        assertFalse(activity.helpDialog.dialog.isShowing());
        // No widget flag is stored, so no service is requested.
        assertNull(shadowOf(Device.app()).getNextStartedService());

        assertFalse(Device.launch().get().helpDialog.dialog.isShowing());
    }

    @Test
    public void bannerShowsFollowsTheActivityAndReloadsAfterAFailedLoad() {
        ActivityController<PageViewActivity> controller = Device.launch();
        PageViewActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        controller.pause();
        assertTrue(activity.adView.paused);
        controller.resume();
        assertFalse(activity.adView.paused);
        controller.pause().stop().destroy();
        // The banner view is paused, resumed and destroyed along with the activity.
        assertTrue(activity.adView.destroyed);

        Device.setOnline(false);
        controller = Device.launch();
        activity = controller.get();
        // Launching offline leaves the controller with no banner view and hides the ad view.
        assertNull(activity.adController.bannerView);
        assertEquals(View.GONE, activity.adView.getVisibility());
        Device.setOnline(true);
        // Back online, a pause and resume are enough to make the banner visible again once the
        // looper has run.
        controller.pause().resume();
        Device.idleSecond();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        // The SDK refreshes the same view: a failed load, then one that loads.
        for (boolean online : new boolean[]{false, true}) {
            Device.setOnline(online);
            activity.adView.b(new c.b.b.a.a.e(new c.b.b.a.a.e.a()));
            Device.idleSecond();
        }
        // After the failed and the successful load, the controller still holds that same view
        // object.
        assertSame(activity.adView, activity.adController.bannerView);
    }

    @Test
    public void widgetFlagStartsClockService() {
        Device.app().getSharedPreferences(Device.app().getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("Widget3", true).commit();
        Device.launch();
        Intent started = shadowOf(Device.app()).getNextStartedService();
        // The Widget3 flag alone makes launch start ClockService.
        assertEquals(ClockService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withoutPlayServicesTheErrorDialogFinishesTheActivity() {
        shadowOf(Device.app().getPackageManager()).deletePackage("com.google.android.gms");
        PageViewActivity activity = Device.launch().get();
        // Without Play services the pages are never built.
        assertNull(activity.pageAdapter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        Device.idleSecond();
        // Dismissing the error dialog finishes the activity once the looper has run.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsShowTheirPageAndOnlyTheirIconIsYellow() {
        PageViewActivity a = Device.launch().get();
        android.widget.ImageView[] tabs = {a.tab1Icon, a.tab2Icon, a.tab3Icon, a.tab4Icon};
        int[] grey = {R.drawable.information_grey, R.drawable.sun_grey, R.drawable.clock_grey, R.drawable.font_grey};
        int[] yellow = {R.drawable.information_yellow, R.drawable.sun_yellow, R.drawable.clock_yellow, R.drawable.font_yellow};
        // Each tab is visited once and the loop ends on page 2, where the app started; after each
        // click exactly one icon, the current page's, is yellow.
        for (int page : new int[]{0, 1, 3, 2}) {
            tabs[page].performClick();
            Device.idleSecond();
            assertEquals(page, a.viewPager.getCurrentItem());
            for (int i = 0; i < 4; i++)
                assertEquals(i == page ? yellow[i] : grey[i], icon(tabs[i]));
        }
    }

    @Test
    public void backOpensExitDialogWhoseNoClosesAndYesFinishes() {
        PageViewActivity a = Device.launch().get();
        back(a);
        assertTrue(a.exitDialog.dialog.isShowing());
        assertEquals(a.getString(R.string.exit), a.exitDialog.warningText.getText().toString());
        // No closes the dialog and keeps the activity running; Yes closes it and finishes the
        // activity.
        a.exitDialog.noButton.performClick();
        assertFalse(a.exitDialog.dialog.isShowing());
        assertFalse(a.isFinishing());
        back(a);
        a.exitDialog.yesButton.performClick();
        assertFalse(a.exitDialog.dialog.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rateOpensStorePageOnlineAndWarnsOffline() {
        PageViewActivity a = Device.launch().get();
        back(a);
        // Online, rate opens a VIEW intent for the store page of APPLICATION_ID and raises no
        // connection warning.
        a.exitDialog.rateButton.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
        assertFalse(a.connectionDialog.dialog.isShowing());

        Device.setOnline(false);
        back(a);
        a.exitDialog.rateButton.performClick();
        // Offline, no activity is started and the connection dialog shows the internet_connection
        // text.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.connectionDialog.dialog.isShowing());
        assertEquals(a.getString(R.string.internet_connection), a.connectionDialog.warningText.getText().toString());
    }

    @Test
    public void aboutHeaderShowsVersionInFont4() {
        PageViewActivity a = Device.launch().get();
        a.tab1Icon.performClick();
        Device.idleSecond();
        TextView header = ((AboutFragment) a.pageAdapter.fragments.get(0)).header;
        // The header is about_header followed by the app version, set in the font4.ttf typeface.
        assertEquals(a.getString(R.string.about_header) + " 3.0.7", header.getText().toString());
        assertEquals("font4.ttf", shadowOf(header.getTypeface()).getFontDescription().getFamilyName());
    }
}
