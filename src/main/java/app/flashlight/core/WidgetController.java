/*
 * Drives the home-screen widgets. update starts a background task that either refreshes the clock
 * text or toggles the flash, and each task's onPostExecute calls refreshWidgets on the main
 * thread. refreshWidgets reloads preferences and rebuilds all five RemoteViews through
 * WidgetViews. updateWidgetViews then draws the clock and date bitmaps, picks the switch icon from
 * flashOn, and holds or releases the wake lock. The tasks and the main thread share calendar,
 * clockText, dateText and flashOn, and clear tears down every helper the controller owns.
 */
package app.flashlight.core;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.prilevex.flashlightandclock.R;

import java.io.Serializable;
import java.util.Calendar;

public class WidgetController implements Serializable {

    public Context context;

    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;

    /**
     * Used for the clock and date bitmaps and, through getColorResId, for the switch icon when the
     * flash is off.
     */
    public ClockIconRenderer renderer;
    public WidgetViews widgets = null;
    public PreferenceSettings settings;
    public FlashController flashController;

    /**
     * Each holds the last task started, or null. A task's onPostExecute refreshes only when the
     * other task is null or finished, and then nulls that other field. So when both tasks overlap,
     * only the one that finishes second refreshes.
     */
    public ClockUpdateTask clockTask = null;
    public FlashToggleTask flashTask = null;

    /**
     * The state the widgets display: the switch icon and the wake lock follow this field, not
     * torchOn directly.
     */
    public boolean flashOn = false;

    /**
     * Shared with the background tasks, which set the time and rewrite the texts off the main
     * thread before refreshWidgets reads them.
     */
    public Calendar calendar;
    public StringBuilder clockText;
    public StringBuilder dateText;


    /**
     * Releases the wake lock, tears down the renderer, views and settings, and releases the flash,
     * which turns the torch off if it is on. Every field must still be set, and the controller
     * can't be used afterwards.
     */
    public void clear(){
        if(wakeLock.isHeld())
            wakeLock.release();
        wakeLock = null;
        powerManager = null;
        context = null;
        renderer.clear();
        renderer = null;
        widgets.clear();
        widgets = null;
        settings.clear();
        settings = null;
        clockTask = null;
        flashTask = null;
        flashController.release();
        flashController = null;
        clockText = null;
        dateText = null;
        calendar = null;
    }



    /**
     * Refreshes clockText and dateText from the current time in the background and hands the page
     * id to onPostExecute.
     */
    public class ClockUpdateTask extends AsyncTask implements Serializable {

        @Override
        public Object doInBackground(Object[] params) {

            // params is the Integer array passed by update; only its first element, the page id,
            // is used.
            Integer[] pageID = (Integer[]) params;

            calendar.setTimeInMillis(System.currentTimeMillis());
            // Rewrites the content in place, so the same StringBuilder objects stay in use; kk:mm
            // yields a 24-hour time such as 14:05.
            clockText.replace(0, clockText.length(), DateFormat.format("kk:mm", calendar).toString());
            dateText.replace(0, dateText.length(), DateFormat.format("dd.MM.yyyy", calendar).toString());

            return pageID[0];
        }

        @Override
        public void onPostExecute(Object pageID) {
            Integer page = (Integer) pageID;
            super.onPostExecute(page);
            // Runs on the main thread. If the flash task is still running, that task's own
            // onPostExecute does the refresh instead.
            if (flashTask == null || flashTask.getStatus() == Status.FINISHED) {
                refreshWidgets(page);
                flashTask = null;
            }
        }
    }

    /**
     * Toggles the torch in the background, refreshes the clock text, and sets flashOn to the
     * resulting torch state.
     */
    public class FlashToggleTask extends AsyncTask implements Serializable {

        @Override
        public Object doInBackground(Object[] params) {
            Integer[] pageID = (Integer[]) params;

            boolean hasCamera = true;

            calendar.setTimeInMillis(System.currentTimeMillis());

            // Unlike ClockUpdateTask, this swaps in new StringBuilder objects instead of rewriting
            // the existing ones.
            clockText = new StringBuilder(DateFormat.format("kk:mm", calendar).toString());
            dateText = new StringBuilder(DateFormat.format("dd.MM.yyyy", calendar).toString());

            // flashOn flips here and then follows torchOn, which tracks the hardware, so a torch
            // that fails to switch leaves flashOn as it was.
            if (flashOn == false) {
                flashOn = true;
                renderer.setColor(-1, "#ffff00", true);
            } else {
                flashOn = false;
                renderer.setColor(-1, "#ececec", true);
            }

            // Without flash hardware nothing is switched, and flashOn falls back to torchOn below.
            if (flashController.hasFlash) {

                // On M and later only the camera manager is needed. Below M the legacy camera is
                // opened on first use and kept open. A RuntimeException from Camera.open, such as
                // one thrown for a camera in use elsewhere, counts as no camera.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (flashController.cameraManager == null)
                        hasCamera = false;
                } else if (flashController.camera == null) {
                    try {
                        flashController.camera = Camera.open();
                        flashController.parameters = flashController.camera.getParameters();
                    } catch (RuntimeException e) {
                        hasCamera = false;
                    }
                }

                if (hasCamera) {
                    // Chooses on or off from the hardware state in torchOn, not from the flipped
                    // flashOn.
                    if (flashController.torchOn == false) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                flashController.cameraManager.setTorchMode(flashController.cameraId, true);
                                flashController.torchOn = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (flashController.camera != null && flashController.parameters != null) {
                            // Rereads the current parameters, sets FLASH_MODE_TORCH and starts the
                            // preview, then marks the torch on.
                            flashController.parameters = flashController.camera.getParameters();
                            flashController.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            flashController.camera.setParameters(flashController.parameters);
                            flashController.camera.startPreview();
                            flashController.torchOn = true;
                        }
                    } else {
                        // After turnOff, release frees the legacy camera so the next switch-on
                        // reopens it; release calls turnOff again only if torchOn is still true.
                        flashController.turnOff();
                        flashController.release();
                    }
                }
            }
            flashOn = flashController.torchOn;

            return pageID[0];
        }

        @Override
        public void onPostExecute(Object pageID) {
            Integer page = (Integer) pageID;
            super.onPostExecute(page);
            // Mirrors ClockUpdateTask.onPostExecute with the two tasks' roles swapped.
            if (clockTask == null || clockTask.getStatus() == Status.FINISHED) {
                refreshWidgets(page);
                clockTask = null;
            }
        }
    }

    /**
     * Builds every helper with the same context and seeds the clock texts from the current time,
     * so the first refresh has text before any task runs.
     */
    public WidgetController(Context context) {
        this.context = context;
        renderer = new ClockIconRenderer(this.context);
        widgets = new WidgetViews(this.context);
        settings = new PreferenceSettings(this.context, "");
        settings.loadSettings();
        flashController = new FlashController(this.context);
        clockTask = null;
        flashTask = null;
        calendar = Calendar.getInstance();
        clockText = new StringBuilder(DateFormat.format("kk:mm", calendar).toString());
        dateText = new StringBuilder(DateFormat.format("dd.MM.yyyy", calendar).toString());
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Created here but never acquired here. It is held only while the flash shows on page 2
        // and released when it turns off. Each placed widget acquires it, so it is not counted:
        // one release frees it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "com.example.flashlightandclock:WakeLock");
        wakeLock.setReferenceCounted(false);
    }

    /**
     * refreshClock true refreshes the clock. False toggles the flash or, without flash hardware,
     * fires clickIntent. clickIntent is only set by initViews, so a prior refreshWidgets is
     * required.
     */
    public void update(boolean refreshClock, int pageID) {
        // Takes a fresh Calendar, which the task started here then sets to the current time.
        calendar = Calendar.getInstance();
        if (refreshClock) {
            clockTask = new ClockUpdateTask();
            clockTask.execute(new Integer[]{pageID});
        } else {
            if (flashController.hasFlash) {
                flashTask = new FlashToggleTask();
                flashTask.execute(new Integer[]{pageID});
            } else {
                try {
                    widgets.clickIntent.send(this.context, 0, widgets.pageIntent);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * synchronized keeps two refreshes on this controller from interleaving. Preferences are
     * reloaded and all views rebuilt each time, and then the sizes are updated in order 1 to 5. An
     * exception in any step is printed and skips the remaining sizes for this refresh.
     */
    public synchronized void refreshWidgets(int pageID) {
        try {
            settings.loadSettings();
            widgets.initViews();

            updateWidgetViews(widgets.views4x1, settings.widget1, pageID, 1);
            updateWidgetViews(widgets.views4x1Transparent, settings.widget2, pageID, 2);
            updateWidgetViews(widgets.views1x1, settings.widget3, pageID, 3);
            updateWidgetViews(widgets.views3x2, settings.widget4, pageID, 4);
            updateWidgetViews(widgets.views3x2Transparent, settings.widget5, pageID, 5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // widgetID: 1 = 4x1, 2 = 4x1 transparent, 3 = 1x1, 4 = 3x2, 5 = 3x2 transparent
    public final void updateWidgetViews(RemoteViews views, boolean widgetPlaced, int pageID, int widgetID) {
        // Only placed widgets are touched. On page 2 the wake lock is held while flashOn is true
        // and released otherwise; page 3 only swaps in the yellow icon. fontPath copies
        // settings.font, so font must not be null.
        StringBuilder fontPath = new StringBuilder(settings.font);
        if (widgetPlaced) {
            if (pageID == 2) {
                if (flashOn) {
                    wakeLock.acquire();
                    renderer.setColor(-1, "#ffff00", true);
                    if (widgetID == 1)
                        views.setImageViewResource(R.id.switch_button_widget, R.drawable.flash_yellow);
                    else if (widgetID == 2)
                        views.setImageViewResource(R.id.switch_button_widget_, R.drawable.flash_yellow);
                    else if (widgetID == 3)
                        views.setImageViewResource(R.id.switch_button_widget__, R.drawable.flash_yellow);
                    else if (widgetID == 4)
                        views.setImageViewResource(R.id.switch_button_widget____, R.drawable.flash_yellow);
                    else if (widgetID == 5)
                        views.setImageViewResource(R.id.switch_button_widget_____, R.drawable.flash_yellow);
                } else {
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    renderer.loadColor();
                    if (widgetID == 1)
                        views.setImageViewResource(R.id.switch_button_widget, renderer.getColorResId());
                    else if (widgetID == 2)
                        views.setImageViewResource(R.id.switch_button_widget_, renderer.getColorResId());
                    else if (widgetID == 3)
                        views.setImageViewResource(R.id.switch_button_widget__, renderer.getColorResId());
                    else if (widgetID == 4)
                        views.setImageViewResource(R.id.switch_button_widget____, renderer.getColorResId());
                    else if (widgetID == 5)
                        views.setImageViewResource(R.id.switch_button_widget_____, renderer.getColorResId());
                }
            }
            if (pageID == 3) {
                if (flashOn) {
                    renderer.setColor(-1, "#ffff00", true);
                    if (widgetID == 1)
                        views.setImageViewResource(R.id.switch_button_widget, R.drawable.flash_yellow);
                    else if (widgetID == 2)
                        views.setImageViewResource(R.id.switch_button_widget_, R.drawable.flash_yellow);
                    else if (widgetID == 3)
                        views.setImageViewResource(R.id.switch_button_widget__, R.drawable.flash_yellow);
                    else if (widgetID == 4)
                        views.setImageViewResource(R.id.switch_button_widget____, R.drawable.flash_yellow);
                    else if (widgetID == 5)
                        views.setImageViewResource(R.id.switch_button_widget_____, R.drawable.flash_yellow);
                }
            }
            // Flash-on icons are set above only for pages 2 and 3. Here the flash-off icon is set
            // for any page whenever flashOn is false.
            if (widgetID == 1) {
                views.setImageViewBitmap(R.id.digitalclock, renderer.renderBitmap(clockText,
                        fontPath, context.getResources().getDimension(R.dimen.widget4x1_dimen_clock), new StringBuilder("clock")));
                views.setImageViewBitmap(R.id.dateclock, renderer.renderBitmap(dateText,
                        fontPath, context.getResources().getDimension(R.dimen.widget4x1_dimen_date), new StringBuilder("date")));

                if (flashOn == false)
                    views.setImageViewResource(R.id.switch_button_widget, renderer.getColorResId());
            } else if (widgetID == 2) {
                views.setImageViewBitmap(R.id.digitalclock_, renderer.renderBitmap(clockText,
                        fontPath, context.getResources().getDimension(R.dimen.widget4x1_dimen_clock), new StringBuilder("clock")));
                views.setImageViewBitmap(R.id.dateclock_, renderer.renderBitmap(dateText,
                        fontPath, context.getResources().getDimension(R.dimen.widget4x1_dimen_date), new StringBuilder("date")));

                if (flashOn == false) {
                    views.setImageViewResource(R.id.switch_button_widget_, renderer.getColorResId());
                }
            } else if (widgetID == 3) {

                // No clock or date bitmaps are drawn for the 1x1.
                if (flashOn == false)
                    views.setImageViewResource(R.id.switch_button_widget__, renderer.getColorResId());
            } else if (widgetID == 4) {
                // The 3x2 layouts reuse the 4x1 clock and date dimensions.
                views.setImageViewBitmap(R.id.digitalclock____, renderer.renderBitmap(clockText,
                        fontPath, context.getResources().getDimension(R.dimen.widget4x1_dimen_clock), new StringBuilder("clock")));
                views.setImageViewBitmap(R.id.dateclock____, renderer.renderBitmap(dateText,
                        fontPath, context.getResources().getDimension(R.dimen.widget4x1_dimen_date), new StringBuilder("date")));

                if (flashOn == false) {
                    views.setImageViewResource(R.id.switch_button_widget____, renderer.getColorResId());
                }


            } else if (widgetID == 5) {
                views.setImageViewBitmap(R.id.digitalclock_____, renderer.renderBitmap(clockText,
                        fontPath, context.getResources().getDimension(R.dimen.widget4x1_dimen_clock), new StringBuilder("clock")));
                views.setImageViewBitmap(R.id.dateclock_____, renderer.renderBitmap(dateText,
                        fontPath, context.getResources().getDimension(R.dimen.widget4x1_dimen_date), new StringBuilder("date")));

                if (flashOn == false) {
                    views.setImageViewResource(R.id.switch_button_widget_____, renderer.getColorResId());
                }
            }

            // Pushes the views to every placed instance of this size through
            // WidgetViews.updateViewWidget.
            widgets.updateViewWidget(views, widgetID);
        }
    }
}
