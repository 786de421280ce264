/*
 * Tests the settings page (pager item 3). Its font and colour radio buttons store FONT as
 * "fontN.ttf" and COLOR as a hex string. The flashlight page then uses those values, and a rebuilt
 * activity checks the stored choices. The tests also cover restarting ClockService only while a
 * widget flag is set, and the language dialog, which stores LANGUAGE and restarts the activity
 * unless that language is already in use. setUp launches the app and opens the settings tab;
 * open() does the same for the activity that a language restart builds.
 */
package com.prilevex.flashlightandclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.RadioButton;

import app.flash.ui.AboutFragment;
import app.flash.ui.FlashlightFragment;
import app.flash.ui.SettingsFragment;

import com.prilevex.flashlightandclock.service.ClockService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    PageViewActivity activity;
    SettingsFragment settings;

    @Before
    public void setUp() {
        Device.setUp();
        open(Device.launch().get());
    }

    private void open(PageViewActivity a) {
        activity = a;
        a.tab4Icon.performClick();
        // The tab click scrolls the pager; the fragment is read only after the scroll has had a
        // second of looper time.
        Device.idleSecond();
        settings = (SettingsFragment) a.pageAdapter.fragments.get(3);
    }

    private static SharedPreferences prefs() {
        // The same package-named private file that the app and the other tests write.
        return Device.app().getSharedPreferences(Device.app().getPackageName(), 0);
    }

    private static Intent nextService() {
        // Each call removes the next start request and returns it, or null once none are left.
        return shadowOf(Device.app()).getNextStartedService();
    }

    @Test
    public void fontAndColourAreStoredCheckedOnRebuildAndShownByFlashlightPage() {
        SettingsFragment s = settings;
        RadioButton[] fonts = {s.font1Button, s.font2Button, s.font3Button, s.font4Button, s.font5Button, s.font6Button};
        RadioButton[] colours = {s.color1Button, s.color2Button, s.color3Button, s.color4Button, s.color5Button, s.color6Button};
        // values[i] is the COLOR that the button at the same index stores, from #ff0000 for color1
        // to #ececec for color6.
        String[] values = {"#ff0000", "#fff200", "#ec008c", "#00ff00", "#000000", "#ececec"};
        for (int i = 0; i < 6; i++) {
            fonts[i].performClick();
            assertEquals("font" + (i + 1) + ".ttf", prefs().getString("FONT", null));
            colours[i].performClick();
            assertEquals(values[i], prefs().getString("COLOR", null));
        }
        // Leaves font2 and red stored before the flashlight page is shown.
        s.font2Button.performClick();
        s.color1Button.performClick();

        activity.tab3Icon.performClick();
        Device.idleSecond();
        FlashlightFragment f = (FlashlightFragment) activity.pageAdapter.fragments.get(2);
        // Red gives the flash_red icon, and both clocks take red and the font2 typeface.
        assertEquals(R.drawable.flash_red, shadowOf(f.flashButton.getDrawable()).getCreatedFromResId());
        assertEquals(Color.RED, f.clock.getCurrentTextColor());
        assertEquals(Color.RED, f.dateClock.getCurrentTextColor());
        assertSame(f.clock.fontProvider.font2, f.clock.getTypeface());
        assertSame(f.dateClock.fontProvider.font2, f.dateClock.getTypeface());

        // A second launch shares the preferences, so the new settings page checks the stored font2
        // and color1 and not the defaults.
        open(Device.launch().get());
        assertTrue(settings.font2Button.isChecked());
        assertTrue(settings.color1Button.isChecked());
        assertFalse(settings.font3Button.isChecked() || settings.color6Button.isChecked());
    }

    @Test
    public void nothingStoredChecksFont3AndColor6AndWithoutWidgetNothingStarts() {
        // With nothing stored, font3 and color6 are the checked buttons.
        assertTrue(settings.font3Button.isChecked());
        assertTrue(settings.color6Button.isChecked());
        settings.font5Button.performClick();
        settings.color4Button.performClick();
        // No widget flag is set, so the choices request no service.
        assertNull(nextService());
    }

    @Test
    public void withWidgetFlagChoiceStartsClockServiceAgain() {
        // With Widget4 set, a choice asks for ClockService to start.
        prefs().edit().putBoolean("Widget4", true).commit();
        settings.color2Button.performClick();
        ComponentName clock = new ComponentName(Device.app(), ClockService.class);
        assertEquals(clock, nextService().getComponent());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = clock;
        // Once ClockService is listed as running, a choice stops it and then starts it again:
        // exactly one stop and one start are queued.
        shadowOf(Device.app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        settings.font4Button.performClick();
        assertEquals(clock, shadowOf(Device.app()).getNextStoppedService().getComponent());
        assertEquals(clock, nextService().getComponent());
        assertNull(nextService());
    }

    @Test
    public void languageChoiceRestartsTheAppInThatLanguage() {
        String[] langs = {"de", "es", "fr", "hi", "ja", "pt", "ru", "tr", "zh", "en"};
        // ids[i] is the radio button for langs[i]; en comes last, so the activity left open at the
        // end runs in English.
        int[] ids = {R.id.de, R.id.es, R.id.fr, R.id.hi, R.id.ja, R.id.pt, R.id.ru, R.id.tr, R.id.zh, R.id.en};
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < langs.length; i++) {
            SettingsFragment s = settings;
            s.languageButton.performClick();
            assertTrue(s.languageDialog.dialog.isShowing());
            RadioButton button = s.languageDialog.dialog.findViewById(ids[i]);
            button.performClick();
            assertEquals(langs[i], prefs().getString("LANGUAGE", null));
            assertTrue(button.isChecked());
            assertFalse(s.languageDialog.dialog.isShowing());
            // The old activity finishes, and the activity it starts uses the very same intent
            // object.
            assertTrue(activity.isFinishing());
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertSame(activity.getIntent(), restart);

            // Builds the restarted activity from that intent, as the system would.
            PageViewActivity a = Robolectric.buildActivity(PageViewActivity.class, restart).setup().get();
            Device.idleSecond();
            // Back opens the exit dialog, whose texts are read in the new language.
            a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            String exit = a.exitDialog.warningText.getText().toString();
            // Only the German exit text (i == 0) is checked word for word.
            if (i == 0) assertEquals("Möchten Sie die App beenden?", exit);
            texts.add(exit);
            texts.add(a.exitDialog.yesButton.getText().toString());
            texts.add(((AboutFragment) a.pageAdapter.fragments.get(0)).header.getText().toString());
            open(a);
            texts.add(settings.color1Button.getText().toString());
        }
        assertEquals("Do you want to exit?", activity.getString(R.string.exit));
        // Four texts for each of ten languages give 40 only if every text is distinct, so a string
        // left untranslated in one language would make the count smaller.
        assertEquals(40, texts.size());
    }

    @Test
    public void currentLanguageIsOnlyStored() {
        settings.languageButton.performClick();
        settings.languageDialog.enButton.performClick();
        assertEquals("en", prefs().getString("LANGUAGE", null));
        assertTrue(settings.languageDialog.enButton.isChecked());
        assertFalse(settings.languageDialog.dialog.isShowing());
        // English is already in use, so choosing it is only stored: no finish and no restart.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("Do you want to exit?", activity.getString(R.string.exit));
    }
}
