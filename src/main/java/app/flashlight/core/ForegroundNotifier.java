package app.flashlight.core;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class ForegroundNotifier {

    public Context context;
    public Service service;
    public Class<?> serviceClass;
    public Intent intent;
    public int notificationId;
    public String title;
    public String contentText;
    public NotificationManager notificationManager;

    public ForegroundNotifier(Context context, String title, String contentText, Service service, Class<?> serviceClass) {
        this.context = context;
        this.title = title;
        this.contentText = contentText;
        // The id is the clock in milliseconds modulo 10000, always 0..9999. For example 1234567 ms
        // gives 4567.
        notificationId = (int) (System.currentTimeMillis() % 10000);
        this.service = service;
        this.serviceClass = serviceClass;
        // The intent targets serviceClass, not the running service instance.
        this.intent = new Intent(this.context, serviceClass);
        this.notificationManager = (NotificationManager) this.context.getSystemService(context.NOTIFICATION_SERVICE);
    }
}
