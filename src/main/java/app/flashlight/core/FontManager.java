/*
 * Loads six bundled typefaces from assets once, at construction, and getFont maps a font file name
 * to the matching loaded typeface.
 */
package app.flashlight.core;

import android.content.Context;
import android.graphics.Typeface;

import java.io.Serializable;

public class FontManager implements Serializable {

    public FontManager(Context context) {
        clearFont = Typeface.createFromAsset(context.getAssets(), "font1.ttf");
        font2 = Typeface.createFromAsset(context.getAssets(), "font2.ttf");
        defaultFont = Typeface.createFromAsset(context.getAssets(), "font3.ttf");
        font4 = Typeface.createFromAsset(context.getAssets(), "font4.ttf");
        font5 = Typeface.createFromAsset(context.getAssets(), "font5.ttf");
        font6 = Typeface.createFromAsset(context.getAssets(), "font6.ttf");
    }

    public Typeface defaultFont;
    public Typeface clearFont;
    public Typeface font2;
    public Typeface font4;
    public Typeface font5;
    public Typeface font6;

    /**
     * Matches by exact string comparison. font3.ttf and any unknown name fall through to
     * defaultFont, and a null file throws NullPointerException from compareTo.
     */
    public Typeface getFont(String file) {
        if (file.compareTo("font2.ttf") == 0)
            return font2;
        if (file.compareTo("font1.ttf") == 0)
            return clearFont;
        if (file.compareTo("font4.ttf") == 0)
            return font4;
        if (file.compareTo("font5.ttf") == 0)
            return font5;
        if (file.compareTo("font6.ttf") == 0)
            return font6;
        return defaultFont;
    }


}
