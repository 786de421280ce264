/*
 * Shows a spinning reload image as a blocking indicator. It cannot be cancelled by the back key or
 * an outside touch, so only an explicit dismiss closes it.
 */
package app.flashlight.core;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.prilevex.flashlightandclock.R;

public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		ImageView processImage = new ImageView(context);
		processImage.setImageResource(R.drawable.reload_progress_yellow);
		processImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Animation processAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_progress);
		// The size is twice the portrait main image dimensions; for example, dimensions of 90 by
		// 120 px give a 180 by 240 px view.
		int width = context.getResources().getDimensionPixelSize(R.dimen.image_potrait_width_main)*2;
		int height = context.getResources().getDimensionPixelSize(R.dimen.image_potrait_height_main)*2;
		this.setContentView(processImage, new ViewGroup.LayoutParams(width, height));
		processImage.setAnimation(processAnimation);
		processImage.invalidate();
	}
}
