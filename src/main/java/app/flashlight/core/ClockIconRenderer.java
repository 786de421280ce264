/*
 * Renders text into bitmaps using a Typeface from FontManager.getFont and a single color read from
 * the app's private preferences. The constructor creates the FontManager and loads COLOR, so the
 * color stays fixed until loadColor or setColor runs again. renderBitmap draws one centered line
 * per call. getColorResId maps the same stored COLOR to one of the flash_ drawables.
 */
package app.flashlight.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.prilevex.flashlightandclock.R;

import java.io.Serializable;

public class ClockIconRenderer implements Serializable {
	
	/**
	 * ARGB int applied to every drawn text; loadColor sets it from COLOR.
	 */
	public int color;
	public Context context;
	public FontManager helper;
	
	public ClockIconRenderer(Context context) {
		this.context = context;
		this.helper = new FontManager(this.context);
		loadColor();
	}

	/**
	 * Draws the text centered into a bitmap 187.5dp wide; dates are rotated by 270 degrees.
	 */
	public synchronized Bitmap renderBitmap(StringBuilder text, StringBuilder font, float textSize, StringBuilder view) {
		// Converts a width of 187.5dp to pixels with rounding: at density 2.0 that is 187.5*2+0.5
		// = 375.5, truncated to 375.
		float scale = context.getResources().getDisplayMetrics().density;
		int dpWidth = (int) (187.5f * scale + 0.5f);
		// The baseline sits at the bottom of the bitmap, whose height is textSize. Example with
		// textSize 60: normal views draw at size 50 on baseline 50, and dates draw at size 59 on
		// baseline 59.
		float textPosition = (textSize - 10);
		if("date".equals(view.toString())) {
			textPosition = textSize - 1;
		}
		// The height is textSize truncated to an int, so textSize must be at least 1; createBitmap
		// rejects a zero height.
		Bitmap bitmap = Bitmap.createBitmap(dpWidth, (int) textSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(helper.getFont(font.toString()));
		paint.setColor(color);
		paint.setTextSize(textSize - 10);
		if(view.toString().equals("date"))
			paint.setTextSize(textSize - 1);
		// x is half the width because Align.CENTER centres the text on that point.
		canvas.drawText(text.toString(), dpWidth / 2.0f, textPosition, paint);
		//Rotate date.
		if(view.toString().equals("date")) {
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				// Rotating by 270 degrees swaps width and height, so a 375 x 60 bitmap becomes 60
				// x 375 and the date reads bottom to top.
				matrix.postRotate(270);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * With senseColor, colorStr must be a form Color.parseColor accepts, or it throws
	 * IllegalArgumentException. Without it, colorValue is used as the color.
	 */
	public void setColor(int colorValue, String colorStr, boolean senseColor) {
		if (senseColor) {
			color = Color.parseColor(colorStr);
		} else {
			color = colorValue;
		}
	}

	public void loadColor() {
		// colorValue has no effect here, because setColor is called with senseColor true.
		int colorValue = -1;
		String packageName = context.getApplicationContext().getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        // #ececec applies when COLOR was never saved. A saved string that Color.parseColor rejects
        // makes the constructor throw.
        String value = "#ececec";
		if(prefs != null) {
			value = prefs.getString("COLOR", "#ececec");
		}
		setColor(colorValue, value, true);
	}

	/**
	 * Drops the context and the fonts; the renderer cannot be used afterwards.
	 */
	public void clear() {
		context = null;
		helper = null;
	}

	/**
	 * Maps the stored COLOR to a drawable by exact string match. #ececec or a missing key gives
	 * flash_white, and every unmatched value, #000000 among them, gives flash_black.
	 */
	public int getColorResId() {
		int colorResId = R.drawable.flash_black;
		String packageName = context.getApplicationContext().
                getApplicationContext().getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		String value = "#ececec";
		if(prefs != null)
			value = prefs.getString("COLOR", "#ececec");

		if(value.compareTo("#ececec")==0){
			colorResId = R.drawable.flash_white;
		}else if(value.compareTo("#666666")==0){
			colorResId = R.drawable.flash_black;
		}else if(value.compareTo("#00ff00")==0){
			colorResId = R.drawable.flash_green;
		}else if(value.compareTo("#ec008c")==0){
			colorResId = R.drawable.flash_purple;
		}else if(value.compareTo("#fff200")==0){
			colorResId = R.drawable.flash_yellow;
		}else if(value.compareTo("#ff0000")==0){
			colorResId = R.drawable.flash_red;
		}else{
			colorResId = R.drawable.flash_black;
		}

		return colorResId;
	}
}
