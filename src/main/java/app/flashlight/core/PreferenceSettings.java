/*
 * Reads a font name and five widget-placed flags from a private SharedPreferences file named after
 * the package.
 */
package app.flashlight.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class PreferenceSettings implements Serializable {
    public boolean widget1, widget2, widget3, widget4, widget5;
    public String font;
    public SharedPreferences preferences;

    public void loadSettings() {

        if (preferences != null) {
            // Missing keys give an empty font name and false flags.
            font = preferences.getString("FONT", "");
        }
        if (preferences != null) {
            widget1 = preferences.getBoolean("Widget1", false);
            widget2 = preferences.getBoolean("Widget2", false);
            widget3 = preferences.getBoolean("Widget3", false);
            widget4 = preferences.getBoolean("Widget4", false);
            widget5 = preferences.getBoolean("Widget5", false);
        }
    }

    /**
     * Only an empty preferenceFile opens the preferences. Any other value leaves preferences null,
     * so loadSettings keeps font null and every flag false.
     */
    public PreferenceSettings(Context context, String preferenceFile) {
        if ("".equals(preferenceFile))
            preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        loadSettings();
    }

    /**
     * Drops only the preference handle and the font; the widget flags keep their values.
     */
    public void clear() {
        preferences = null;
        font = null;
    }
}
