/*
 * Runs a sticky service that drives WidgetController and listens for clock broadcasts. onCreate
 * builds the controller, stores itself in a static field, registers ClockReceiver, and posts a
 * notification: as a foreground service from Android O, or as a plain notification on API 19 and
 * 20. Each start command asks the controller to update. onDestroy releases the controller's wake
 * lock and flash, clears its fields and notification, and starts the service again if any of five
 * widget flags in the app's private preferences is set.
 */
package com.prilevex.flashlightandclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.flashlight.core.ForegroundNotifier;
import app.flashlight.core.WidgetController;
import app.clock.receiver.ClockReceiver;

import com.prilevex.flashlightandclock.PageViewActivity;
import com.prilevex.flashlightandclock.R;

import java.io.Serializable;

public class ClockService extends Service implements Serializable {
    public WidgetController widgetController;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is running.
     */
    public static ClockService instance;

    public BroadcastReceiver timeTickReceiver;
    public StringBuilder lastAction;

    public ForegroundNotifier notificationHelper;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs through startService or
        // startForegroundService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception from the update is printed and swallowed, so the method still returns
        // START_STICKY and the system may recreate the service after killing it.
        try {
            widgetController.update(true, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        widgetController = new WidgetController(getApplicationContext());

        instance = this;

        // ACTION_TIME_TICK reaches only receivers registered at runtime, which is why the receiver
        // is registered in code and must be unregistered in onDestroy.
        this.timeTickReceiver = new ClockReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("SwitchBroadcast");
        registerReceiver(this.timeTickReceiver, intentFilter);

        super.onCreate();
        notificationHelper = new ForegroundNotifier(this, "com.prilevex.flashlightandclock Channel ID", "com.prilevex.flashlightandclock Channel Name", this, PageViewActivity.class);
        int sdkInt = Build.VERSION.SDK_INT;
        // From O, a service started with startForegroundService must call startForeground soon,
        // and onDestroy restarts it that way, so this branch makes that call.
        if (sdkInt >= Build.VERSION_CODES.O) {
            // The channel is created before the notification that names its ID, at
            // IMPORTANCE_NONE.
            NotificationChannel channel = new NotificationChannel(notificationHelper.channelId,
                    notificationHelper.channelName, NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationHelper.notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(notificationHelper.context, notificationHelper.channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true).setOngoing(true).build();
            notificationHelper.service.startForeground(notificationHelper.notificationId, notification);
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT && sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            String appName = notificationHelper.context.getString(R.string.app_name);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(notificationHelper.context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(appName).setContentText(appName).setAutoCancel(false);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(notificationHelper.context);
            // The back stack is built from the parent activities of activityClass, so tapping the
            // notification opens launchIntent with those activities behind it.
            stackBuilder.addParentStack(notificationHelper.activityClass);
            stackBuilder.addNextIntent(notificationHelper.launchIntent);
            // FLAG_UPDATE_CURRENT with request code 0 updates an existing matching PendingIntent
            // rather than creating a second one.
            builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
            // notify only posts the notification and does not make the service a foreground
            // service.
            notificationHelper.notificationManager.notify(notificationHelper.notificationId, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first and pairs with the registration in onCreate.
        unregisterReceiver(this.timeTickReceiver);

        try {
            // The wake lock is released only if held; an exception from any of these three steps
            // is printed, skips the rest of the block, and teardown continues below.
            if (widgetController.wakeLock.isHeld()) {
                widgetController.wakeLock.release();
            }
            widgetController.flashController.release();
            widgetController.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }

        widgetController = null;
        instance = null;
        timeTickReceiver = null;
        NotificationManager notificationManager = notificationHelper.notificationManager;
        // Cancelling uses the same notificationId that onCreate posted or passed to
        // startForeground.
        if (notificationManager != null) {
            notificationManager.cancel(notificationHelper.notificationId);
        }
        notificationHelper = null;

        SharedPreferences preferences = this.getSharedPreferences(this.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

        boolean widget1 = preferences.getBoolean("Widget1", false);
        boolean widget2 = preferences.getBoolean("Widget2", false);
        boolean widget3 = preferences.getBoolean("Widget3", false);
        boolean widget4 = preferences.getBoolean("Widget4", false);
        boolean widget5 = preferences.getBoolean("Widget5", false);

        // One flag is enough: if only Widget3 is true the service restarts, and if all five are
        // false it stays stopped.
        if (widget1 || widget2 || widget3 || widget4 || widget5) {
            Intent intent = new Intent(this.getApplicationContext(), ClockService.class);
            // From O, startForegroundService is used, and onCreate's startForeground call meets
            // its requirement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        super.onDestroy();

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only super is called, so removing the app's task does not stop the service here.
        super.onTaskRemoved(rootIntent);
    }

}
