/*
 * Turns the screen into a light. One button switches the window to full brightness with a colored
 * background. A second button, shown only while the light is on, cycles that color. The window
 * brightness is read once when the view is created and restored when the light is switched off.
 * isOn, clrIndex and brightness are shared between the two button handlers.
 */
package app.flash.ui;

import androidx.fragment.app.Fragment;

import com.prilevex.flashlightandclock.R;

public class BrightnessFragment extends Fragment implements android.view.View.OnClickListener {
   public android.widget.ImageButton switchBtn;
   public android.widget.ImageButton colorBtn;
   public android.widget.RelativeLayout rootLayout;
   public boolean isOn;
   /**
    * Window brightness captured in onCreateView. It is written back on switch-off so the screen
    * returns to its earlier level.
    */
   public float brightness;

   public int clrIndex = 0;

   /**
    * Seven background colors. clrIndex walks through indices 0 to 6 and is kept while the light is
    * off, so switching on again shows the last chosen color.
    */
   public int[] colors = { android.graphics.Color.parseColor("#FFFFFF"), android.graphics.Color.parseColor("#00fff0"),
            android.graphics.Color.parseColor("#fff600"), android.graphics.Color.parseColor("#d800ff"),
                 android.graphics.Color.parseColor("#ff0808"), android.graphics.Color.parseColor("#0600ff"), android.graphics.Color.parseColor("#30ff00") };

      @Override
      public void onClick(android.view.View view) {
      switch (view.getId()) {

         case R.id.switch_button:
            if (!isOn) {
               android.view.WindowManager.LayoutParams lp =   getActivity().getWindow().getAttributes();
               lp.screenBrightness = 1.0f;
               getActivity().getWindow().setAttributes(lp);
               switchBtn.setImageDrawable(getResources().getDrawable(R.drawable.sun_button_yellow));
               rootLayout.setBackgroundColor(colors[clrIndex]);
               isOn = true;
               colorBtn.setVisibility(android.view.View.VISIBLE);
            } else {
               android.view.WindowManager.LayoutParams lp =   getActivity().getWindow().getAttributes();
               lp.screenBrightness = brightness;
               getActivity().getWindow().setAttributes(lp);
               switchBtn.setImageDrawable(getResources().getDrawable(R.drawable.sun_button_white));
               rootLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
               isOn = false;
               colorBtn.setVisibility(android.view.View.GONE);
            }
            break;

         case R.id.color_button:
            // Color presses are ignored while off, and the button is hidden then anyway.
            if (isOn) {
               clrIndex++;

               // Wraps after the last color: from index 6 the increment gives 7, which resets to
               // 0.
               if (clrIndex > 6) {
                  clrIndex = 0;
               }

               rootLayout.setBackgroundColor(colors[clrIndex]);

            }
            break;
      }
   }

   @Override
   public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
      android.view.View v = inflater.inflate(R.layout.brightness, container, false);

      this.switchBtn = v.findViewById(R.id.switch_button);
      this.colorBtn = v.findViewById(R.id.color_button);
      this.rootLayout = v.findViewById(R.id.layout_relative);
      this.switchBtn.setOnClickListener(this);
      this.colorBtn.setOnClickListener(this);
      this.colorBtn.setVisibility(android.view.View.GONE);
      this.isOn = false;
      // Read after inflation, before any press can raise the brightness to 1.0.
      this.brightness = getActivity().getWindow().getAttributes().screenBrightness;
      return v;
   }
}
