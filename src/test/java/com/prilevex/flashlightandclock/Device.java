/*
 * Builds, on Robolectric, the device state the app meets at launch: a camera "0" that has a flash
 * and starts with its torch off, an installed Play services package, and a connected Wi-Fi
 * network. It then starts the app the way a launcher does. Tests call setUp() before launch(), so
 * that the app's checks during start-up already see this state. setOnline and installPlayServices
 * can be called again afterwards to change one part of it. launch() finds the activity through the
 * manifest's launch intent instead of naming the class, and idles the main looper so start-up work
 * posted to it has run before the controller is returned.
 */
package com.prilevex.flashlightandclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The host's part, as a phone would have it: a camera "0" with a flash, Play services installed,
 * a connected network; and the launcher's start of the app through its manifest.
 */
public final class Device {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setUp() {
        PackageManager pm = app().getPackageManager();
        // The tests for the no-flash paths switch this feature off again after setUp.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Only the package name and this version code are recorded; StartTest deletes the same
        // package name to reach the path where Play services are missing.
        installPlayServices(12451000);
        CameraManager camera = app().getSystemService(CameraManager.class);
        // Camera "0" is the id that every torch check in the tests reads from, so the app has to
        // find it in the camera list.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        try {
            // Setting the torch off here gives camera "0" a recorded torch state before any test
            // reads getTorchMode("0").
            camera.setTorchMode("0", false);
        } catch (CameraAccessException e) {
            // The checked exception is wrapped so that setUp and its callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        setOnline(true);
    }

    public static void installPlayServices(int versionCode) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = versionCode;
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(app().getPackageManager()).installPackage(gms);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modelled as no active network at all (null), not as a disconnected network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the main looper run for a second, as page scrolls and clock ticks need. */
    public static void idleSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity, then the looper runs. */
    @SuppressWarnings("unchecked")
    public static ActivityController<PageViewActivity> launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        try {
            // The class comes from the component the launch intent names, so the manifest's
            // MAIN/LAUNCHER entry decides which activity starts; the unchecked cast means a
            // launcher activity other than PageViewActivity would fail with ClassCastException
            // only when a caller uses get().
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<PageViewActivity> controller =
                    (ActivityController<PageViewActivity>) Robolectric.buildActivity(type, intent).setup();
            // Runs the work that start-up posted, for example the help dialog and the pager
            // position the tests read at once.
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // This is reached when the manifest names an activity class that is not on the
            // classpath.
            throw new IllegalStateException(e);
        }
    }
}
