/*
 * Inflates the about screen, sets its header in a font loaded from the app's assets, and appends a
 * fixed version string to the header's existing text.
 */
package app.flash.ui;

import androidx.fragment.app.Fragment;

import app.flashlight.core.CustomDialog;

import com.prilevex.flashlightandclock.R;

public class AboutFragment extends Fragment {
   public android.widget.TextView header;

   @Override
   public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
      android.view.View v = inflater.inflate(R.layout.about, container, false);
      header = v.findViewById(R.id.about_header);
      android.graphics.Typeface typeFace = android.graphics.Typeface.createFromAsset(getActivity().getAssets(), "font4.ttf");
      header.setTypeface(typeFace);
      // The layout text keeps its value and gains a space plus the version, so a header reading
      // "About" would become "About 3.0.7".
      header.setText(header.getText() + " " + "3.0.7");
      new CustomDialog(getActivity());
      return v;
   }
}
