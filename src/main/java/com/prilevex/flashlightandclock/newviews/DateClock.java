/*
 * Shows today's date as a two-digit day, two-digit month and four-digit year joined by dots, and
 * redraws once per second while attached. Attaching registers a settings observer and starts a
 * Runnable that reposts itself on a new Handler. Each tick formats the time and re-reads font and
 * colour from the app's private preferences, so a changed setting shows within a second. Detaching
 * sets a flag, unregisters the observer and removes the pending tick.
 */
package com.prilevex.flashlightandclock.newviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import app.flashlight.core.FontManager;

import java.util.Calendar;

public class DateClock extends TextView {
    public DateClock(Context context, AttributeSet attr) {
        super(context, attr);
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        // One observer is made per view and is registered and unregistered again on each attach
        // and detach.
        this.observer = new DateChangeObserver();

        fontProvider = new FontManager(context);
        this.setTypeface(fontProvider.defaultFont);

        dateFormat = "dd.MM.yyyy";
        // The file is named after the package, and DigitalClock reads the same "FONT" and "COLOR"
        // keys from it.
        preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
    }

    public FontManager fontProvider;
    public Calendar calendar;
    public String dateFormat;
    public DateClock.DateChangeObserver observer;

    public class DateChangeObserver extends ContentObserver {
        public DateChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Any change under Settings.System sets the same pattern the constructor uses.
            dateFormat = "dd.MM.yyyy";
        }
    }

    public boolean detached = false;

    public Handler handler;
    public Runnable updateTask;

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                this.observer);

        // Each attach makes a new Handler and Runnable, and detach removes the latest updateTask.
        handler = new Handler();
        updateTask = new Runnable() {
            @Override
            public void run() {
                // Detach removes the pending tick; a tick that runs after it returns here
                // without reposting.
                if (detached) {
                    return;
                }

                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(dateFormat, calendar));
                if (preferences != null) {
                    fontName = preferences.getString("FONT", "");
                    colorName = preferences.getString("COLOR", "#ececec");
                    // An empty or missing FONT value falls back to font3.ttf, and COLOR defaults
                    // to "#ececec"; Color.parseColor throws IllegalArgumentException if the stored
                    // colour cannot be parsed.
                    if ("".compareTo(fontName) == 0) {
                        fontName = "font3.ttf";
                    }
                }
                setTypeface(fontProvider.getFont(fontName));
                setTextColor(Color.parseColor(colorName));

                invalidate();

                // Run again at the start of the next full second
                long now = SystemClock.uptimeMillis();
                // With now = 12345, now % 1000 = 345, so next = 12345 + 655 = 13000. With now =
                // 13000, next = 14000, a full second ahead.
                long next = now + (1000 - now % 1000);

                // postAtTime counts on the SystemClock.uptimeMillis clock, so next must be
                // computed from uptime and not from currentTimeMillis.
                handler.postAtTime(updateTask, next);
            }
        };

        // The first run draws at once on attach and starts the once-per-second chain.
        updateTask.run();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Registered and started again on the next attach.
        getContext().getContentResolver().unregisterContentObserver(this.observer);
        handler.removeCallbacks(updateTask);
    }

    public SharedPreferences preferences;
    public String fontName = "";
    public String colorName = "";
}
