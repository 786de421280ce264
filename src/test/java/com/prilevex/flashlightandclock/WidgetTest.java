/*
 * Drives the five widget providers and ClockService the way the launcher and the system do.
 * place() binds an id and sends ENABLED and UPDATE to a fresh receiver instance, which sets that
 * kind's WidgetN flag. startService() builds ClockService from the start request the app made and
 * lists it as running. idle() alternates between the main looper and the paused AsyncTask
 * executor, so broadcasts, drawing and background work all finish before the asserts. The tests
 * check the flags, the foreground notification and receivers, redrawing on time broadcasts,
 * stopping and restarting the service, and the torch switch with its icon and wake lock.
 */
package com.prilevex.flashlightandclock;

import static android.appwidget.AppWidgetManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.widget.ImageView;

import app.flashlight.core.WidgetController;
import com.prilevex.flashlightandclock.service.ClockService;
import com.prilevex.flashlightandclock.widget.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

/** Widgets placed, removed and tapped as the launcher does; ClockService run by the host. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * These tables share the index k: KIND[k] is the provider whose flag is "Widget" + (k + 1),
     * SWITCH[k] is its switch id, and CLOCK and DATE hold 0 for k = 2, the 1x1 kind, which has no
     * clock.
     */
    static final Class[] KIND = {WidgetProvider4x1.class, WidgetProvider4x1_transparent.class,
            WidgetProvider1x1.class, WidgetProvider3x2.class, WidgetProvider3x2_transparent.class};
    static final int[] SWITCH = {R.id.switch_button_widget, R.id.switch_button_widget_, R.id.switch_button_widget__,
            R.id.switch_button_widget____, R.id.switch_button_widget_____};
    static final int[] CLOCK = {R.id.digitalclock, R.id.digitalclock_, 0, R.id.digitalclock____, R.id.digitalclock_____};
    static final int[] DATE = {R.id.dateclock, R.id.dateclock_, 0, R.id.dateclock____, R.id.dateclock_____};

    Application app;
    ShadowAppWidgetManager host;
    SharedPreferences prefs;
    CameraManager camera;
    /**
     * Holds AsyncTask background work until idle() calls runAll.
     */
    PausedExecutorService bg = new PausedExecutorService();
    ServiceController<ClockService> svc;
    /**
     * Widget ids handed out by place(), counting up from 1.
     */
    int nextId = 1;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        app = Device.app();
        // Routes the AsyncTasks the app starts onto bg, so their work runs only inside idle().
        ShadowPausedAsyncTask.overrideExecutor(bg);
        host = shadowOf(AppWidgetManager.getInstance(app));
        camera = app.getSystemService(CameraManager.class);
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // Green and font2 stored up front are why drawn() expects flash_green and the renderer
        // colour is Color.GREEN.
        prefs.edit().putString("COLOR", "#00ff00").putString("FONT", "font2.ttf").commit();
    }

    @After
    public void tearDown() {
        bg.shutdown();
    }

    /** Runs the main looper and the AsyncTasks' background work it queues until neither has any left. */
    void idle() {
        // runAll returns how many tasks it ran; their results can post to the main looper and
        // queue more work, so the loop stops only when a pass runs none.
        do shadowOf(Looper.getMainLooper()).idle(); while (bg.runAll() > 0);
    }

    void send(String action) {
        // Reaches only receivers registered at runtime, such as the ones ClockService registers,
        // and not the widget providers.
        app.sendBroadcast(new Intent(action));
        idle();
    }

    /** The host's broadcast to a provider, as the system delivers it: to a new instance of the receiver the manifest names. */
    void send(String action, int kind, int... ids) throws Exception {
        ComponentName cn = new ComponentName(app, KIND[kind]);
        // The receiver class comes from the manifest entry for the component, which checks that
        // each KIND class is declared as a receiver.
        Class<?> receiver = Class.forName(app.getPackageManager().getReceiverInfo(cn, 0).name);
        ((BroadcastReceiver) receiver.getConstructor().newInstance())
                .onReceive(app, new Intent(action).setComponent(cn).putExtra(EXTRA_APPWIDGET_IDS, ids));
        idle();
    }

    /** The launcher binds the first widget of a kind, then sends ENABLED and UPDATE to its provider. */
    int place(int kind) throws Exception {
        int id = nextId++;
        // The id is bound to its provider first, so the UPDATE for it produces a view that
        // host.getViewFor can return.
        host.bindAppWidgetId(id, new ComponentName(app, KIND[kind]));
        send(ACTION_APPWIDGET_ENABLED, kind);
        send(ACTION_APPWIDGET_UPDATE, kind, id);
        return id;
    }

    /** The host creates the service the app asked to start and lists it as running. */
    ClockService startService() {
        Intent i = shadowOf(app).getNextStartedService();
        // Fails unless the app's most recent start request was for ClockService.
        assertEquals(ClockService.class.getName(), i.getComponent().getClassName());
        // Creates the service and delivers one start command (flags 0, start id 1), as the system
        // does after startService.
        svc = Robolectric.buildService(ClockService.class, i).create().startCommand(0, 1);
        RunningServiceInfo info = new RunningServiceInfo();
        info.service = i.getComponent();
        // Lists the service as running so the app's running-service checks find it; later place()
        // calls then request no new start.
        running(List.of(info));
        idle();
        return svc.get();
    }

    void running(List<RunningServiceInfo> services) {
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(services);
    }

    String flags() {
        String s = "";
        // Character k-1 is 1 when "Widget" + k is set: with only Widget3 set the result is
        // "00100".
        for (int k = 1; k <= 5; k++) s += prefs.getBoolean("Widget" + k, false) ? 1 : 0;
        return s;
    }

    ImageView view(int id, int viewId) {
        return host.getViewFor(id).findViewById(viewId);
    }

    int icon(int id) {
        // Reads R.id.switch_button_widget, the 4x1 switch, so icon() and tap() are used only on
        // kind 0 widgets.
        return shadowOf(view(id, R.id.switch_button_widget).getDrawable()).getCreatedFromResId();
    }

    Bitmap bitmap(int id, int viewId) {
        // Clock and date are drawn into bitmaps shown by ImageViews.
        return ((BitmapDrawable) view(id, viewId).getDrawable()).getBitmap();
    }

    void tap(int id) {
        view(id, R.id.switch_button_widget).performClick();
        idle();
    }

    String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    boolean lit() throws Exception {
        return shadowOf(camera).getTorchMode("0");
    }

    String now(String format) {
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    /** Asserts the colour's icon on a widget's switch and returns its clock and date bitmaps, if it has a clock. */
    List<Bitmap> drawn(int id, int kind) {
        assertEquals(R.drawable.flash_green, shadowOf(view(id, SWITCH[kind]).getDrawable()).getCreatedFromResId());
        // The 1x1 kind has only the switch, so no bitmaps are returned for it.
        if (CLOCK[kind] == 0) return List.of();
        Bitmap clock = bitmap(id, CLOCK[kind]), date = bitmap(id, DATE[kind]);
        // The clock bitmap is wider than it is tall, and the date bitmap is taller than it is
        // wide.
        assertTrue(clock.getWidth() > clock.getHeight() && date.getHeight() > date.getWidth());
        return List.of(clock, date);
    }

    @Test
    public void eachWidgetSetsItsFlagAndRunsTheServiceThatDrawsItUntilItIsRemoved() throws Exception {
        for (int k = 0; k < 5; k++) {
            int id = place(k);
            // Exactly one flag is set, at position k: for k = 2 this is "00" + 1 + "00", which is
            // "00100".
            assertEquals("00000".substring(0, k) + 1 + "0000".substring(k), flags());
            ClockService s = startService();
            assertNotNull(shadowOf(s).getLastForegroundNotification().getSmallIcon());
            String channel = shadowOf(s).getLastForegroundNotification().getChannelId();
            // The foreground notification has a small icon, and its channel exists.
            assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
            for (String a : new String[]{Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED,
                    Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_SCREEN_OFF, "SwitchBroadcast"})
                assertTrue(a, shadowOf(app).hasReceiverForIntent(new Intent(a)));
            // Two bitmaps for each kind with a clock, none for the 1x1.
            assertEquals(k == 2 ? 0 : 2, drawn(id, k).size());
            WidgetController wc = s.widgetController;
            // The clock holds "kk:mm" and the date "dd.MM.yyyy" with no leading space, which is
            // why the test joins them with " ".
            assertEquals(now("kk:mm") + now(" dd.MM.yyyy"), wc.clockText + " " + wc.dateText);
            assertEquals("font2.ttf", wc.settings.font);
            assertEquals(Color.GREEN, wc.renderer.color);
            // Tapping the widget body opens PageViewActivity.
            host.getViewFor(id).performClick();
            assertEquals(PageViewActivity.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
            send(ACTION_APPWIDGET_DISABLED, k);
            assertEquals("00000", flags());
            // DISABLED clears the flag and stops the service.
            assertEquals(ClockService.class.getName(), cls(shadowOf(app).getNextStoppedService()));
            svc.destroy();
            running(List.of());
            // With every flag cleared, destroying the service requests no restart.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void everyPlacedSizeIsRedrawnOnEachTimeBroadcastAndServiceOutlivesOneKindsRemoval() throws Exception {
        int[] ids = new int[5];
        ids[0] = place(0);
        ClockService s = startService();
        for (int k = 1; k < 5; k++) ids[k] = place(k);
        // The service is already listed as running, so the later placements request no second
        // start.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("11111", flags());
        List<Bitmap> before = new ArrayList<>();
        for (int k = 0; k < 5; k++) before.addAll(drawn(ids[k], k));
        for (String a : new String[]{Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            // The clock moves a minute before each broadcast, so the expected text changes each
            // time.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
            send(a);
            assertEquals(now("kk:mm"), s.widgetController.clockText.toString());
            List<Bitmap> after = new ArrayList<>();
            for (int k = 0; k < 5; k++) after.addAll(drawn(ids[k], k));
            // Eight bitmaps, clock and date for each of the four kinds with clocks, are new
            // objects after each broadcast.
            for (int i = 0; i < 8; i++) assertNotSame(a, before.get(i), after.get(i));
            before = after;
        }
        send(ACTION_APPWIDGET_DISABLED, 3);
        // Removing kind 3 clears only Widget4; the other flags keep the service running, so no
        // stop is requested.
        assertEquals("11101", flags());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void serviceDestroyedWhileFlagIsSetReleasesAllAndStartsAgain() throws Exception {
        int id = place(0);
        WidgetController wc = startService().widgetController;
        PowerManager.WakeLock lock = wc.wakeLock;
        tap(id);
        svc.destroy();
        // Destroying the service while lit puts the torch out, releases the wake lock, clears the
        // calendar and unregisters the time-tick receiver.
        assertFalse(lit());
        assertFalse(lock.isHeld());
        assertNull(wc.calendar); // clear() ran to its end
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        // Widget1 is still set, so the destroyed service asks to be started again.
        assertEquals(ClockService.class.getName(), cls(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void switchTurnsTorchOnAndOffWithIconAndWakeLock() throws Exception {
        int id = place(0);
        PowerManager.WakeLock lock = startService().widgetController.wakeLock;
        tap(id);
        assertTrue(lit());
        // Lit: the icon is yellow and the wake lock is held; off: the icon goes back to the stored
        // green and the lock is released.
        assertEquals(R.drawable.flash_yellow, icon(id));
        assertTrue(lock.isHeld());
        tap(id);
        assertFalse(lit());
        assertEquals(R.drawable.flash_green, icon(id));
        assertFalse(lock.isHeld());
    }

    @Test
    public void wakeLockGoesWithTheFlashAfterAnotherWidgetWasRemoved() throws Exception {
        int id = place(0);
        PowerManager.WakeLock lock = startService().widgetController.wakeLock;
        place(2);
        tap(id);
        assertTrue(lock.isHeld());
        // After a 1x1 widget is placed and removed, the next tap still releases the lock along
        // with the flash.
        send(ACTION_APPWIDGET_DISABLED, 2);
        tap(id);
        assertFalse(lit());
        assertFalse(lock.isHeld());
    }

    @Test
    public void aTorchThatFailsToSwitchLeavesIconAndWakeLockAsTheTorchIs() throws Exception {
        int id = place(0);
        PowerManager.WakeLock lock = startService().widgetController.wakeLock;
        shadowOf(camera).removeCamera("0");
        // With camera "0" gone, the tap switches nothing: the icon stays green and no lock is
        // taken.
        tap(id);
        assertEquals(R.drawable.flash_green, icon(id));
        assertFalse(lock.isHeld());
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Once the camera is back, the next tap lights the torch, turns the icon yellow and takes
        // the lock.
        tap(id);
        assertTrue(lit());
        assertEquals(R.drawable.flash_yellow, icon(id));
        assertTrue(lock.isHeld());
    }

    @Test
    public void screenOffTurnsOnlyALitFlashOff() throws Exception {
        int id = place(0);
        PowerManager.WakeLock lock = startService().widgetController.wakeLock;
        // Screen-off while the torch is off leaves it off; while lit, it puts the torch out, turns
        // the icon green and releases the lock.
        send(Intent.ACTION_SCREEN_OFF);
        assertFalse(lit());
        tap(id);
        assertTrue(lit());
        send(Intent.ACTION_SCREEN_OFF);
        assertFalse(lit());
        assertEquals(R.drawable.flash_green, icon(id));
        assertFalse(lock.isHeld());
    }

    @Test
    public void withoutFlashTheSwitchOpensTheApp() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        int id = place(0);
        startService();
        tap(id);
        assertFalse(lit());
        // Without the flash feature, the switch opens PageViewActivity instead of lighting
        // anything.
        assertEquals(PageViewActivity.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
    }
}
