/*
 * Wraps a second Dialog styled custom_dialog: the constructors build and fill that inner dialog,
 * and show() and every dismiss act on it rather than on this object. The overload chosen picks the
 * layout: Context alone gives the OK warning layout, an added boolean gives the yes/no/rate
 * layout, and an added int gives the helper-image layout. The boolean and int values are not read.
 * Each variant looks up only its own views, so the other variants' fields stay null. The yes, no
 * and rate buttons get no listener here.
 */
package app.flashlight.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.flashlightandclock.R;

public class CustomDialog extends Dialog implements android.view.View.OnTouchListener {
	
	/**
	 * Holds the content actually shown; no constructor here gives this outer Dialog's own window
	 * any content.
	 */
	public final Dialog dialog;
	public Button rateButton;
	public TextView titleText;
	public TextView warningText;
	public Typeface font;
	public boolean fontSet;
	public Button yesButton;
	public Button noButton;
	public Button okButton;
	public ImageView helperImage;
	public RelativeLayout dialogLayout;

	public CustomDialog(Context context) {
		super(context);
		this.dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		warningText = dialog.findViewById(R.id.warning_text);
		titleText = dialog.findViewById(R.id.title_text);
		okButton = dialog.findViewById(R.id.ok_button);
		// A touch listener, not a click listener: onTouch dismisses on the first event on the
		// button, which is normally ACTION_DOWN.
		okButton.setOnTouchListener(this);
		fontSet = false;

		// Text uses font3.ttf, which is also SettingsFragment's fallback font.
		font = Typeface.createFromAsset(context.getAssets(), "font3.ttf");
		titleText.setTypeface(font);
		warningText.setTypeface(font);
	}
	
	public CustomDialog(Context context, boolean mode) {
		super(context);
		this.dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.custom_dialog_yes_no);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		titleText = dialog.findViewById(R.id.title_text);
		//Button 1: Yes, Button 2: No, Button3: Rate
		yesButton = dialog.findViewById(R.id.yes_button);
		noButton = dialog.findViewById(R.id.no_button);
		rateButton = dialog.findViewById(R.id.rate_button);
		warningText = dialog.findViewById(R.id.warning_text);

		font = Typeface.createFromAsset(context.getAssets(), "font3.ttf");
		titleText.setTypeface(font);
		yesButton.setTypeface(font);
		noButton.setTypeface(font);
		rateButton.setTypeface(font);
		warningText.setTypeface(font);
	}
	
	public CustomDialog(Context context,  int mode) {
		super(context);
		this.dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.custom_dialog_helper);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		helperImage = dialog.findViewById(R.id.helper_image);
		okButton = dialog.findViewById(R.id.ok_button);
		okButton.setOnTouchListener(this);
		dialogLayout = dialog.findViewById(R.id.dialog_layout);
		// The whole helper layout responds to touch, so a touch anywhere in it closes the dialog.
		dialogLayout.setOnTouchListener(this);
	}
	
	@Override
	public void show() {
		dialog.show();
	}
	
	public void dismissOnSuccess(boolean b) {
		if(b)
			dialog.dismiss();
	}

	/**
	 * Needs warningText, which the helper-image constructor leaves null.
	 */
	public void showWarning(StringBuilder warning) {
		warningText.setText(warning.toString());
		dialog.show();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			dialog.dismiss();
		}
		if(v.getId() == R.id.ok_button) {
			dialog.dismiss();
		}
		if(v.getId() == R.id.dialog_layout) {
			dialog.dismiss();
		}
		return false;
	}

}
