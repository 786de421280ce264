/*
 * Holds a language picker in an inner Dialog styled custom_dialog and exposes its ten radio
 * buttons, so the owner can attach click listeners and check one. It handles no clicks itself. It
 * closes through dismissOnSelect(true), the back key or a touch outside, since it is cancelable
 * and set to cancel on outside touch.
 */
package app.flashlight.core;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.prilevex.flashlightandclock.R;

public class LanguageDialog extends Dialog implements View.OnTouchListener {
	
	public final Dialog dialog;
	public RadioButton enButton;
	public RadioButton trButton;
	public RadioButton deButton;
	public RadioButton frButton;
	public RadioButton esButton;
	public RadioButton ruButton;
	public RadioButton ptButton;
	public RadioButton zhButton;
	public RadioButton jaButton;
	public RadioButton hiButton;

	public LanguageDialog(Context context) {
		super(context);
		this.dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.custom_dialog_language);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		enButton = dialog.findViewById(R.id.en);
		trButton = dialog.findViewById(R.id.tr);
		deButton = dialog.findViewById(R.id.de);
		frButton = dialog.findViewById(R.id.fr);
		esButton = dialog.findViewById(R.id.es);
		ruButton = dialog.findViewById(R.id.ru);
		ptButton = dialog.findViewById(R.id.pt);
		zhButton = dialog.findViewById(R.id.zh);
		jaButton = dialog.findViewById(R.id.ja);
		hiButton = dialog.findViewById(R.id.hi);
	}
	
	/**
	 * Closes the inner dialog only when the argument is true; false leaves it open.
	 */
	public void dismissOnSelect(boolean b) {
		if(b)
			dialog.dismiss();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			dialog.dismiss();
		}
		return false;
	}
}
