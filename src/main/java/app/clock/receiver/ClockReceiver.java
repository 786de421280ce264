package app.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilevex.flashlightandclock.service.ClockService;

/**
 * Forwards the time broadcasts, "SwitchBroadcast" and screen-off to the service's widgetController,
 * telling them apart by the action string.
 */
public class ClockReceiver extends BroadcastReceiver
{
    public final ClockService service;
    public ClockReceiver(ClockService s){ this.service = s; }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The action is copied into service.lastAction, which keeps the last action after
        // onReceive returns; an intent with no action makes this constructor throw.
        service.lastAction = new StringBuilder(intent.getAction());

        if(service.lastAction.toString().equals(Intent.ACTION_TIME_TICK) || service.lastAction.toString().equals(Intent.ACTION_TIME_CHANGED) || service.lastAction.toString().equals(Intent.ACTION_TIMEZONE_CHANGED))
        {
            try { service.widgetController.update(true, 1); }
            catch (Exception e) { e.printStackTrace(); }
        }
        else if(service.lastAction.toString().equals("SwitchBroadcast"))
        {
            try { service.widgetController.update(false, 2); }
            catch (Exception e) { e.printStackTrace(); }
        }
        else if(service.lastAction.toString().equals(Intent.ACTION_SCREEN_OFF))
        {
            // On screen-off, update is called only while flashOn is true.
            if(service.widgetController == null) return;
            try
            {
                if(service.widgetController.flashOn) service.widgetController.update(false, 2);
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }
}
