/*
 * Settings screen where the user picks one of six clock fonts, one of six colors and a language,
 * and each choice is stored in the app's private SharedPreferences under FONT, COLOR and LANGUAGE.
 * onCreateView sends every radio button's clicks to this fragment's onClick, including the buttons
 * inside LanguageDialog, and checks the buttons that match the stored font and color. onClick
 * turns the view id into a stored value and calls saveFont, saveColor or applyLanguage. Font and
 * color saves then call updateClockService, which restarts ClockService when any of the Widget1 to
 * Widget5 flags is set. A language change may recreate the hosting activity.
 */
package app.flash.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import app.flashlight.core.LanguageDialog;

import com.prilevex.flashlightandclock.R;
import com.prilevex.flashlightandclock.service.ClockService;

import java.util.Locale;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Color choices: onClick maps color1 to color6 to the strings #ff0000, #fff200, #ec008c,
     * #00ff00, #000000 and #ececec.
     */
    public RadioButton color1Button;
    public RadioButton color2Button;
    public RadioButton color3Button;
    public RadioButton color4Button;
    public RadioButton color5Button;
    public RadioButton color6Button;
    /**
     * Font choices: each button shows its own asset font1.ttf to font6.ttf, and that file name is
     * the value stored under FONT.
     */
    public RadioButton font1Button;
    public RadioButton font2Button;
    public RadioButton font3Button;
    public RadioButton font4Button;
    public RadioButton font5Button;
    public RadioButton font6Button;
    /**
     * Created in onCreateView. Its radio buttons report clicks to this fragment, and applyLanguage
     * checks one of them.
     */
    public LanguageDialog languageDialog;

    public ImageView languageButton;

    /**
     * Built only in updateClockService when a widget flag is set, so it stays null until then; the
     * same intent is used for both the stop and the start.
     */
    public Intent serviceIntent;

    /**
     * Cached copies of the Widget1 to Widget5 booleans, refreshed on every updateClockService
     * call; each defaults to false when its key is missing.
     */
    public boolean widget1Enabled = false;
    public boolean widget2Enabled = false;
    public boolean widget3Enabled = false;
    public boolean widget4Enabled = false;
    public boolean widget5Enabled = false;
    /**
     * Assigned in onCreateView and reassigned to the same preferences file in updateClockService.
     * saveFont, saveColor and applyLanguage use it, so they must not run before onCreateView.
     */
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment machinery adds the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.settings, container, false);

        font1Button = v.findViewById(R.id.font1);
        font2Button = v.findViewById(R.id.font2);
        font3Button = v.findViewById(R.id.font3);
        font4Button = v.findViewById(R.id.font4);
        font5Button = v.findViewById(R.id.font5);
        font6Button = v.findViewById(R.id.font6);

        //Font Select
        Typeface tf;

        // Each radio button previews its font by drawing its label with the same asset file that a
        // click stores. createFromAsset throws if that file is absent.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "font1.ttf");
        font1Button.setTypeface(tf);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "font2.ttf");
        font2Button.setTypeface(tf);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "font3.ttf");
        font3Button.setTypeface(tf);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "font4.ttf");
        font4Button.setTypeface(tf);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "font5.ttf");
        font5Button.setTypeface(tf);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "font6.ttf");
        font6Button.setTypeface(tf);

        // One listener serves all buttons, and onClick tells them apart by view id, so each id
        // needs a case there to have any effect.
        font1Button.setOnClickListener(this);
        font2Button.setOnClickListener(this);
        font3Button.setOnClickListener(this);
        font4Button.setOnClickListener(this);
        font5Button.setOnClickListener(this);
        font6Button.setOnClickListener(this);

        //Color Select
        color1Button = v.findViewById(R.id.color1);
        color2Button = v.findViewById(R.id.color2);
        color3Button = v.findViewById(R.id.color3);
        color4Button = v.findViewById(R.id.color4);
        color5Button = v.findViewById(R.id.color5);
        color6Button = v.findViewById(R.id.color6);

        color1Button.setOnClickListener(this);
        color2Button.setOnClickListener(this);
        color3Button.setOnClickListener(this);
        color4Button.setOnClickListener(this);
        color5Button.setOnClickListener(this);
        color6Button.setOnClickListener(this);

        //Language Select
        languageDialog = new LanguageDialog(getActivity());
        // The dialog's buttons also route to this fragment's onClick, where the ids en to hi close
        // the dialog and call applyLanguage.
        languageDialog.enButton.setOnClickListener(this);
        languageDialog.deButton.setOnClickListener(this);
        languageDialog.esButton.setOnClickListener(this);
        languageDialog.frButton.setOnClickListener(this);
        languageDialog.hiButton.setOnClickListener(this);
        languageDialog.jaButton.setOnClickListener(this);
        languageDialog.ptButton.setOnClickListener(this);
        languageDialog.ruButton.setOnClickListener(this);
        languageDialog.trButton.setOnClickListener(this);
        languageDialog.zhButton.setOnClickListener(this);

        // The file is named after the package and opened in private mode. ClockIconRenderer reads
        // COLOR from the same file, so the key names must match there.
        prefs = getActivity().getSharedPreferences(getActivity().getApplicationContext().
                getPackageName(), Context.MODE_PRIVATE);
        //Restore the saved selections.
        StringBuilder value_font = new StringBuilder("");
        // Empty defaults mean nothing was saved yet, and they fall through to the last branch of
        // each chain below.
        StringBuilder value_color = new StringBuilder("");
        StringBuilder value_language = new StringBuilder("");
        if(prefs != null) {
            value_font = new StringBuilder(prefs.getString("FONT", ""));
            value_color = new StringBuilder(prefs.getString("COLOR", ""));
            value_language = new StringBuilder(prefs.getString("LANGUAGE", ""));
        }
        RadioButton fontSelected;
        // Maps the stored file name to a button. Anything unmatched, including the empty default,
        // selects font3. Example: FONT = font5.ttf checks font5Button.
        if(value_font.toString().equals("font2.ttf"))
            fontSelected = font2Button;
        else if(value_font.toString().equals("font1.ttf"))
            fontSelected = font1Button;
        else if(value_font.toString().equals("font4.ttf"))
            fontSelected = font4Button;
        else if(value_font.toString().equals("font5.ttf"))
            fontSelected = font5Button;
        else if(value_font.toString().equals("font6.ttf"))
            fontSelected = font6Button;
        else
            fontSelected = font3Button;

        fontSelected.setChecked(true);

        RadioButton colorSelected;
        // Maps the stored color to a button: #666666 and #000000 both select color5, and any other
        // value, including empty, selects color6, whose saved value #ececec is also
        // ClockIconRenderer's default. Example: COLOR = #00ff00 checks color4Button.
        if(value_color.toString().equals("#fff200"))
            colorSelected = color2Button;
        else if(value_color.toString().equals("#ff0000"))
            colorSelected = color1Button;
        else if(value_color.toString().equals("#00ff00"))
            colorSelected = color4Button;
        else if(value_color.toString().equals("#666666") || value_color.toString().equals("#000000"))
            colorSelected = color5Button;
        else if(value_color.toString().equals("#ec008c"))
            colorSelected = color3Button;
        else
            colorSelected = color6Button;

        colorSelected.setChecked(true);

        // Opens the language dialog through the language_button case in onClick.
        languageButton = v.findViewById(R.id.language_button);
        languageButton.setOnClickListener(this);

        return v;
    }

    /**
     * Writes the file name synchronously with commit, so the preference is already stored before
     * updateClockService runs.
     */
    public void saveFont(StringBuilder font) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FONT", font.toString());
        editor.commit();

        updateClockService();
    }

    /**
     * Reads the five widget flags. If at least one is true, it stops ClockService when
     * ActivityManager lists it as running and then starts it again; with no flag set it does
     * nothing. Example: Widget3 true with the service running leads to stopService followed by a
     * new start.
     */
    public final void updateClockService() {
        Context context = getActivity().getApplicationContext();
        String packageName = getActivity().getApplicationContext().getApplicationContext().getPackageName();
        prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        widget1Enabled = prefs.getBoolean("Widget1", false);
        widget2Enabled = prefs.getBoolean("Widget2", false);
        widget3Enabled = prefs.getBoolean("Widget3", false);
        widget4Enabled = prefs.getBoolean("Widget4", false);
        widget5Enabled = prefs.getBoolean("Widget5", false);
        // True if any widget flag is set; when all are false, the service is neither stopped nor
        // started.
        boolean widget = widget1Enabled || widget2Enabled || widget3Enabled || widget4Enabled || widget5Enabled;
        boolean contains = false;
        if(widget) {
            serviceIntent = new Intent(getActivity().getApplicationContext(), ClockService.class);

            ActivityManager manager = (ActivityManager) getActivity().getApplicationContext().
                    getSystemService(Context.ACTIVITY_SERVICE);
            // Scans the running services with no count limit and matches ClockService by fully
            // qualified class name; the first match ends the loop.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ClockService.class.getName().equals(service.service.getClassName())) {
                    contains = true;
                    break;
                }
            }
            if (contains == true)
                getActivity().getApplicationContext().stopService(serviceIntent);
            // From API 26 (Android O), a start from this path must use startForegroundService,
            // which requires the service to call startForeground soon after it starts; earlier
            // versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getActivity().startForegroundService(serviceIntent);
            else
                getActivity().getApplicationContext().startService(serviceIntent);
        }
    }

    /**
     * Same order as saveFont: commit the COLOR string, then restart the clock service if a widget
     * is enabled.
     */
    public void saveColor(StringBuilder color) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("COLOR", color.toString());
        editor.commit();

        updateClockService();
    }

    /**
     * Saves the language code and checks its radio button in the dialog. When the code is
     * non-empty and differs from the current default locale's language, it switches the default
     * locale and the resources to that code and restarts the hosting activity. A code outside the
     * ten handled ones is still saved but checks no button.
     */
    public final void applyLanguage(StringBuilder language) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LANGUAGE", language.toString());
        editor.commit();
        //Mark the chosen language in the dialog.
        if ("en".equals(language.toString()))
            languageDialog.enButton.setChecked(true);
        else if ("tr".equals(language.toString()))
            languageDialog.trButton.setChecked(true);
        else if ("de".equals(language.toString()))
            languageDialog.deButton.setChecked(true);
        else if ("es".equals(language.toString()))
            languageDialog.esButton.setChecked(true);
        else if ("ru".equals(language.toString()))
            languageDialog.ruButton.setChecked(true);
        else if ("zh".equals(language.toString()))
            languageDialog.zhButton.setChecked(true);
        else if ("ja".equals(language.toString()))
            languageDialog.jaButton.setChecked(true);
        else if ("hi".equals(language.toString()))
            languageDialog.hiButton.setChecked(true);
        else if ("fr".equals(language.toString()))
            languageDialog.frButton.setChecked(true);
        else if ("pt".equals(language.toString()))
            languageDialog.ptButton.setChecked(true);
        Context context = getActivity();
        // Compared with the JVM default locale, which this method itself replaces. So after
        // picking de on an en device, picking de again compares de with de and neither changes the
        // configuration nor restarts.
        StringBuilder deviceLanguage = new StringBuilder(Locale.getDefault().getLanguage());
        boolean redirect = false;
        // An empty code never changes the locale. Example: default en and code ja builds
        // Locale("ja"), sets it as the default and pushes it into the activity resources'
        // configuration.
        if(!"".equals(language.toString()) && !deviceLanguage.toString().equals(language.toString())) {
            Locale locale = new Locale(language.toString());
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            redirect = true;
        }
        // Finishes the activity and starts it again from its own intent, which recreates it and
        // this fragment; the transition uses animation_out_left and animation_out_right.
        if(redirect) {
            Intent intent = getActivity().getIntent();
            getActivity().finish();
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.animation_out_left,R.anim.animation_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id without a case is ignored.
        switch (v.getId()) {
        case R.id.language_button:
            languageDialog.dialog.show();
            break;
        // Each color id stores a fixed string. color5 stores #000000, which the restore chain in
        // onCreateView maps back to color5Button.
        case R.id.color1:
            saveColor(new StringBuilder("#ff0000"));
            break;
        case R.id.color2:
            saveColor(new StringBuilder("#fff200"));
            break;
        case R.id.color3:
            saveColor(new StringBuilder("#ec008c"));
            break;
        case R.id.color4:
            saveColor(new StringBuilder("#00ff00"));
            break;
        case R.id.color5:
            saveColor(new StringBuilder("#000000"));
            break;
        case R.id.color6:
            saveColor(new StringBuilder("#ececec"));
            break;
        // Each font id stores the asset file name that its button already displays.
        case R.id.font1:
            saveFont(new StringBuilder("font1.ttf"));
            break;
        case R.id.font2:
            saveFont(new StringBuilder("font2.ttf"));
            break;
        case R.id.font3:
            saveFont(new StringBuilder("font3.ttf"));
            break;
        case R.id.font4:
            saveFont(new StringBuilder("font4.ttf"));
            break;
        case R.id.font5:
            saveFont(new StringBuilder("font5.ttf"));
            break;
        case R.id.font6:
            saveFont(new StringBuilder("font6.ttf"));
            break;
        // For en, tr, de, fr and es the dialog is dismissed before applyLanguage runs. For ru, pt,
        // zh, ja and hi it is dismissed after applyLanguage has returned, which may already have
        // finished the activity.
        case R.id.en:
            languageDialog.dismissOnSelect(true);
            applyLanguage(new StringBuilder("en"));
            break;
        case R.id.tr:
            languageDialog.dismissOnSelect(true);
            applyLanguage(new StringBuilder("tr"));
            break;
        case R.id.de:
            languageDialog.dismissOnSelect(true);
            applyLanguage(new StringBuilder("de"));
            break;
        case R.id.fr:
            languageDialog.dismissOnSelect(true);
            applyLanguage(new StringBuilder("fr"));
            break;
        case R.id.es:
            languageDialog.dismissOnSelect(true);
            applyLanguage(new StringBuilder("es"));
            break;
        case R.id.ru:
            applyLanguage(new StringBuilder("ru"));
            languageDialog.dismissOnSelect(true);
            break;
        case R.id.pt:
            applyLanguage(new StringBuilder("pt"));
            languageDialog.dismissOnSelect(true);
            break;
        case R.id.zh:
            applyLanguage(new StringBuilder("zh"));
            languageDialog.dismissOnSelect(true);
            break;
        case R.id.ja:
            applyLanguage(new StringBuilder("ja"));
            languageDialog.dismissOnSelect(true);
            break;
        case R.id.hi:
            applyLanguage(new StringBuilder("hi"));
            languageDialog.dismissOnSelect(true);
            break;
        }
    }

}
