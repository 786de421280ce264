/*
 * Tests the flashlight page (pager item 2) and the screen-light page (item 1) through a launched
 * PageViewActivity. They cover torch switching with its loading dialog, the offline, no-flash and
 * broken-camera paths, pausing, the stored colour and font applied on resume and on each clock
 * tick, the clean-up of clock ticks and observers, and the brightness and colour cycle. Each test
 * runs Device.setUp() and then launch(). The torch is read from the shadow camera service, not
 * from fields on the page. Icons are compared through the resource id each drawable was created
 * from.
 */
package com.prilevex.flashlightandclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import app.flash.ui.BrightnessFragment;
import app.flash.ui.FlashlightFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;


@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    private ActivityController<PageViewActivity> controller;
    private PageViewActivity activity;
    /**
     * The FlashlightFragment held at pager position 2, which the app opens on at start.
     */
    private FlashlightFragment page;

    /** A camera service that can't be reached, as on a device whose camera fails. */
    @Implements(CameraManager.class)
    public static class BrokenCameraManager extends ShadowCameraManager {
        @Implementation
        protected String[] getCameraIdList() throws CameraAccessException {
            // Applied with @Config on one test only; any call to getCameraIdList then fails the
            // way a camera that cannot be reached does.
            throw new CameraAccessException(CameraAccessException.CAMERA_ERROR);
        }
    }

    @Before
    public void setUp() {
        Device.setUp();
    }

    private void launch() {
        controller = Device.launch();
        activity = controller.get();
        // Each test starts with empty preferences, so the help dialog shows on launch; dismissing
        // it leaves only the dialogs that the test itself raises.
        activity.helpDialog.dialog.dismiss();
        page = (FlashlightFragment) activity.pageAdapter.fragments.get(2);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean torch() throws CameraAccessException {
        // Reads what the camera service was last told for camera "0", so a page field that is out
        // of step with the torch cannot hide a fault.
        return shadowOf(activity.getSystemService(CameraManager.class)).getTorchMode("0");
    }

    private int flashIcon() {
        // getCreatedFromResId turns the drawable back into its R.drawable id, for example
        // flash_white or flash_yellow.
        return shadowOf(page.flashButton.getDrawable()).getCreatedFromResId();
    }

    private String message() {
        // Returns null unless the warning dialog is showing, so assertNull(message()) means that
        // no warning was raised.
        return page.warningDialog.dialog.isShowing() ? page.warningDialog.warningText.getText().toString() : null;
    }

    @Test
    public void switchShowsAdThenTurnsTorchOnAndAgainOff() throws Exception {
        launch();
        assertEquals(R.drawable.flash_white, flashIcon());
        page.flashButton.performClick();
        // The first press only raises the loading dialog; a second press while it is up still
        // leaves the torch off, and the torch lights only once the looper has run and the dialog
        // has closed.
        assertTrue(activity.loadingDialog.isShowing());
        page.flashButton.performClick();
        assertFalse(torch());
        idle();
        assertFalse(activity.loadingDialog.isShowing());
        assertTrue(torch());
        assertEquals(R.drawable.flash_yellow, flashIcon());

        // Once the torch is lit, a press turns it off straight away and the icon goes back to
        // white, with no warning.
        page.flashButton.performClick();
        assertFalse(torch());
        assertEquals(R.drawable.flash_white, flashIcon());
        assertNull(message());
    }

    @Test
    public void failedAdLoadOrNoNetworkStillTurnsTorchOn() throws Exception {
        launch();
        page.flashButton.performClick();
        // Going offline while the loading dialog is up still lets the queued switch finish and
        // light the torch.
        Device.setOnline(false);
        idle();
        assertFalse(activity.loadingDialog.isShowing());
        assertTrue(torch());

        // Off and on again: the loading dialog does not come back for these later presses.
        page.flashButton.performClick();
        page.flashButton.performClick();
        assertTrue(torch());
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void pauseTurnsTorchOff() throws Exception {
        // Offline before launch, so the first press lights the torch with no idle in between.
        Device.setOnline(false);
        launch();
        page.flashButton.performClick();
        assertTrue(torch());
        // Pausing the activity has to put the torch out and reset the icon.
        controller.pause();
        assertFalse(torch());
        assertEquals(R.drawable.flash_white, flashIcon());
    }

    @Test
    public void withoutFlashTheMessageShowsAndTorchStaysOff() throws Exception {
        // Without the flash feature the press raises the flashlight_existance warning, and the
        // torch is never switched.
        shadowOf(Device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        Device.setOnline(false);
        launch();
        page.flashButton.performClick();
        assertFalse(torch());
        assertEquals(activity.getString(R.string.flashlight_existance), message());
    }

    @Test
    @Config(shadows = BrokenCameraManager.class)
    public void cameraThatCannotOpenShowsCameraProblem() {
        Device.setOnline(false);
        launch();
        page.flashButton.performClick();
        // The page's own torchOn flag stays false when the camera list cannot be read.
        assertFalse(page.torchOn);
        assertEquals(activity.getString(R.string.camera_problem), message());
    }

    @Test
    public void pageFollowsStoredColourOnResume() {
        launch();
        // With nothing stored, the page background is black.
        assertEquals(Color.BLACK, ((ColorDrawable) page.rootView.getBackground()).getColor());
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("COLOR", "#000000").commit();
        controller.pause().resume();
        // A stored COLOR of #000000 does not paint the page black: after pause and resume the
        // background is #444444 and the icon is flash_black.
        assertEquals(Color.parseColor("#444444"), ((ColorDrawable) page.rootView.getBackground()).getColor());
        assertEquals(R.drawable.flash_black, flashIcon());
    }

    private static void assertShowsNow(String format, android.widget.TextView view) {
        // Accepts the current second or the one before it, since the text may have been set just
        // before a second boundary.
        long now = System.currentTimeMillis();
        String text = view.getText().toString();
        assertTrue(text, text.equals(DateFormat.format(format, now).toString())
                || text.equals(DateFormat.format(format, now - 1000).toString()));
    }

    @Test
    public void clocksTickEverySecondInStoredFontAndColour() throws InterruptedException {
        launch();
        assertShowsNow("kk:mm:ss", page.clock);
        assertShowsNow("dd.MM.yyyy", page.dateClock);
        // Defaults with nothing stored: defaultFont and text colour #ececec.
        assertSame(page.clock.fontProvider.defaultFont, page.clock.getTypeface());
        assertEquals(Color.parseColor("#ececec"), page.clock.getCurrentTextColor());
        String before = page.clock.getText().toString();

        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("COLOR", "#ff0000").putString("FONT", "font5.ttf").commit();
        // The clock formats real System.currentTimeMillis, so the test waits a wall-clock second;
        // idleSecond then lets the tick run.
        Thread.sleep(1000);
        Device.idleSecond();
        // The tick itself rereads the stored COLOR and FONT: red text and font5 apply without a
        // resume.
        assertNotEquals(before, page.clock.getText().toString());
        assertShowsNow("kk:mm:ss", page.clock);
        assertSame(page.clock.fontProvider.font5, page.clock.getTypeface());
        assertSame(page.dateClock.fontProvider.font5, page.dateClock.getTypeface());
        assertEquals(Color.RED, page.clock.getCurrentTextColor());
        assertEquals(Color.RED, page.dateClock.getCurrentTextColor());
    }

    @Test
    public void clocksLeaveNoTickOrObserverBehindWhenTheirViewsGo() {
        launch();
        // The handlers and tick runnables are captured before the views are detached and attached
        // again.
        Handler clockHandler = page.clock.handler, dateHandler = page.dateClock.handler;
        Runnable clockTick = page.clock.updateTask, dateTick = page.dateClock.updateTask;
        for (View clock : new View[]{page.clock, page.dateClock}) {
            ViewGroup parent = (ViewGroup) clock.getParent();
            parent.removeView(clock);
            parent.addView(clock);
        }
        // Neither old tick may still be queued once its view has been detached and re-attached.
        assertFalse(clockHandler.hasCallbacks(clockTick));
        assertFalse(dateHandler.hasCallbacks(dateTick));
        controller.pause().stop().destroy();
        // After destroy, no content observer may remain on Settings.System.
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void screenLightSwitchesBrightnessAndCyclesColours() {
        launch();
        activity.tab2Icon.performClick();
        // Gives the pager its second of looper time so the scroll to page 1 completes.
        Device.idleSecond();
        BrightnessFragment light = (BrightnessFragment) activity.pageAdapter.fragments.get(1);
        float before = activity.getWindow().getAttributes().screenBrightness;
        light.colorBtn.performClick();
        // While the light is off, the colour button leaves clrIndex at 0.
        assertEquals(0, light.clrIndex);

        light.switchBtn.performClick();
        // Switching on sets full window brightness, a white background and a visible colour
        // button.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(Color.WHITE, ((ColorDrawable) light.rootLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, light.colorBtn.getVisibility());
        light.colorBtn.performClick();
        assertEquals(Color.parseColor("#00fff0"), ((ColorDrawable) light.rootLayout.getBackground()).getColor());
        // One press gives #00fff0, and six more give white again, so the colour cycle is seven
        // long.
        for (int i = 0; i < 6; i++)
            light.colorBtn.performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) light.rootLayout.getBackground()).getColor());

        light.switchBtn.performClick();
        // Switching off restores the brightness read before the switch, and makes the background
        // transparent and the colour button gone.
        assertEquals(before, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) light.rootLayout.getBackground()).getColor());
        assertEquals(View.GONE, light.colorBtn.getVisibility());
    }
}
