/*
 * Builds the RemoteViews for the five widget layouts and pushes a finished view to every placed
 * instance of the matching provider. initViews must run first, because it sets appWidgetManager
 * and the click intents that updateViewWidget and callers read. Tapping a widget's body opens
 * PageViewActivity, and tapping its switch button sends the SwitchBroadcast broadcast.
 */
package app.flashlight.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prilevex.flashlightandclock.PageViewActivity;
import com.prilevex.flashlightandclock.R;
import com.prilevex.flashlightandclock.widget.WidgetProvider1x1;
import com.prilevex.flashlightandclock.widget.WidgetProvider3x2;
import com.prilevex.flashlightandclock.widget.WidgetProvider3x2_transparent;
import com.prilevex.flashlightandclock.widget.WidgetProvider4x1;
import com.prilevex.flashlightandclock.widget.WidgetProvider4x1_transparent;

import java.io.Serializable;

public class WidgetViews implements Serializable {

    /**
     * One RemoteViews per layout, replaced on each initViews call; a single view is shared by all
     * instances of its size.
     */
    public RemoteViews views4x1, views4x1Transparent, views1x1, views3x2, views3x2Transparent;
    public AppWidgetManager appWidgetManager;
    public Context context;
    public PendingIntent clickIntent;
    public Intent pageIntent;
    public PreferenceSettings settings;

    public WidgetViews(Context context) {
        this.context = context;
        settings = new PreferenceSettings(context, "");
    }

    /**
     * Drops every reference, so initViews and updateViewWidget cannot run afterwards.
     */
    public void clear() {
        context = null;
        appWidgetManager = null;
        views4x1 = null;
        views4x1Transparent = null;
        views1x1 = null;
        views3x2 = null;
        views3x2Transparent = null;
        clickIntent = null;
        pageIntent = null;
        settings.clear();
        settings = null;
    }

    /**
     * widgetId follows the 1 to 5 numbering of WidgetController.updateWidgetViews and picks the
     * provider class. The same views go to every instance id of that provider, and any other id
     * does nothing.
     */
    public void updateViewWidget(RemoteViews views, int widgetId) {
        if (widgetId == 1) {
            int[] appWidgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(
                    context.getApplicationContext(), WidgetProvider4x1.class)
            );
            appWidgetManager.updateAppWidget(appWidgetIDs, views);
            return;
        }
        if (widgetId == 2) {
            int[] appWidgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(
                    context.getApplicationContext(), WidgetProvider4x1_transparent.class)
            );
            appWidgetManager.updateAppWidget(appWidgetIDs, views);
            return;
        }
        if (widgetId == 3) {
            int[] appWidgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(
                    context.getApplicationContext(), WidgetProvider1x1.class)
            );
            appWidgetManager.updateAppWidget(appWidgetIDs, views);
            return;
        }
        if (widgetId == 4) {
            int[] appWidgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(
                    context.getApplicationContext(), WidgetProvider3x2.class)
            );
            appWidgetManager.updateAppWidget(appWidgetIDs, views);
            return;
        }

        if (widgetId == 5) {
            int[] appWidgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(
                    context.getApplicationContext(), WidgetProvider3x2_transparent.class)
            );
            appWidgetManager.updateAppWidget(appWidgetIDs, views);
            return;
        }
    }

    /**
     * Creates fresh views on every call, so changes made to earlier views, such as bitmaps, are
     * not carried over and callers must set every view again afterwards.
     */
    public void initViews() {

        appWidgetManager = AppWidgetManager.getInstance(this.context);

        views4x1 = new RemoteViews(this.context.getPackageName(), R.layout.widget4x1);

        views4x1Transparent = new RemoteViews(this.context.getPackageName(), R.layout.widget4x1_transparent);

        views1x1 = new RemoteViews(this.context.getPackageName(), R.layout.widget1x1);

        views3x2 = new RemoteViews(this.context.getPackageName(), R.layout.widget3x2);

        views3x2Transparent = new RemoteViews(this.context.getPackageName(), R.layout.widget3x2_transparent);

        pageIntent = new Intent(this.context, PageViewActivity.class);

        // With request code 0 every call matches the same PendingIntent, and FLAG_UPDATE_CURRENT
        // keeps it while replacing its extras with those of pageIntent.
        clickIntent = PendingIntent.getActivity(this.context, 0, pageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        views4x1.setOnClickPendingIntent(R.id.mywidget, clickIntent);
        views4x1Transparent.setOnClickPendingIntent(R.id.mywidget_, clickIntent);
        views1x1.setOnClickPendingIntent(R.id.mywidget__, clickIntent);
        // The 3x2 layouts reuse the mywidget id of the 4x1 layout for their clickable body.
        views3x2.setOnClickPendingIntent(R.id.mywidget, clickIntent);
        views3x2Transparent.setOnClickPendingIntent(R.id.mywidget, clickIntent);

        Intent switchIntent = new Intent("SwitchBroadcast");

        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating a new
        // one, so each call issues a fresh broadcast PendingIntent.
        PendingIntent switchPendingIntent = PendingIntent.getBroadcast(this.context, 0, switchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Each layout has its own switch button id; these are the same ids on which
        // updateWidgetViews sets the icons.
        views4x1.setOnClickPendingIntent(R.id.switch_button_widget, switchPendingIntent);
        views4x1Transparent.setOnClickPendingIntent(R.id.switch_button_widget_, switchPendingIntent);
        views1x1.setOnClickPendingIntent(R.id.switch_button_widget__, switchPendingIntent);
        views3x2.setOnClickPendingIntent(R.id.switch_button_widget____, switchPendingIntent);
        views3x2Transparent.setOnClickPendingIntent(R.id.switch_button_widget_____, switchPendingIntent);
    }
}
