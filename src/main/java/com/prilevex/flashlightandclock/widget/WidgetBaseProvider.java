/*
 * Keeps a shared ClockService running while any of the app's home-screen widgets is placed. Each
 * provider stores its own preference key in flag. Enabling writes that key true and starts the
 * service if it is not already running. Disabling writes it false and stops the service only once
 * all five widget keys are false. Updates are handed to the running service's widget controller
 * instead of being drawn here.
 */
package com.prilevex.flashlightandclock.widget;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.prilevex.flashlightandclock.service.ClockService;

/**
 * widget base class
 */
public class WidgetBaseProvider extends AppWidgetProvider {
    
    /**
     * Guards onUpdate: once set, this instance forwards no further updates, since nothing in this
     * class clears it.
     */
    public boolean updating = false;
    // The subclass's "Widget1".."Widget5" preference flag, kept with saveBoolean.
    public String flag;
    
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        saveBoolean(context, flag, false);
        // Opens the same private preferences file, named after the package, that saveBoolean
        // writes, so the key just cleared already reads false.
        SharedPreferences pref = context.getSharedPreferences(context.getApplicationContext().getPackageName(),Context.MODE_PRIVATE);
        boolean widget1 = pref.getBoolean("Widget1",false);
        boolean widget2 = pref.getBoolean("Widget2",false);
        boolean widget3 = pref.getBoolean("Widget3",false);
        boolean widget4 = pref.getBoolean("Widget4",false);
        boolean widget5 = pref.getBoolean("Widget5",false);
        
        // The service stops only when no widget kind remains; for example, Widget1 false but
        // Widget3 true keeps it running.
        if(!widget1 && !widget2 && !widget3 && !widget4 && !widget5){
            Intent i = new Intent(context.getApplicationContext(),ClockService.class);
            if(isServiceRunning(context)){
                context.getApplicationContext().stopService(i);
            }
        }
    }
    
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        saveBoolean(context, flag, true);
        Intent i = new Intent(context.getApplicationContext(),ClockService.class);
        if(!isServiceRunning(context)) {
            // From API 26, starting a service from the background requires startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(i);
            }else {
                context.getApplicationContext().startService(i);
            }
        }
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if(isServiceRunning(context)) {
            // The static instance can be null while the service is still starting, so the check
            // prevents a NullPointerException.
            if(ClockService.instance != null && !updating) {
                updating = true;
                if (ClockService.instance.widgetController != null) {
                    try {
                        ClockService.instance.widgetController.update(true,3);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    public boolean isServiceRunning(Context context){
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)){
            // Matches running services by fully qualified class name, scanning every entry the
            // system returns.
            if(ClockService.class.getName().equals(info.service.getClassName())){
                return true;
            }
        }
        return false;
    }
    
    public void saveBoolean(Context c,String key,boolean value) {
        SharedPreferences sp = c.getSharedPreferences(c.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the read that follows in onDisabled sees the new value.
        editor.commit();
    }
}
