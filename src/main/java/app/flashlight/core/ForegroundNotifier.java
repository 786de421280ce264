package app.flashlight.core;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class ForegroundNotifier {

    public Context context;
    public Service service;
    public Class<?> activityClass;
    public Intent launchIntent;
    public int notificationId;
    public String channelId;
    public String channelName;
    public NotificationManager notificationManager;

    public ForegroundNotifier(Context context, String channelId, String channelName, Service service, Class<?> activityClass) {
        this.context = context;
        this.channelId = channelId;
        this.channelName = channelName;
        // The id is the clock in milliseconds modulo 10000, plus one: always 1..10000, since
        // startForeground takes no id 0. For example 1234567 ms gives 4568.
        notificationId = (int) (System.currentTimeMillis() % 10000) + 1;
        this.service = service;
        this.activityClass = activityClass;
        // The intent targets activityClass, not the running service instance.
        this.launchIntent = new Intent(this.context, activityClass);
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
