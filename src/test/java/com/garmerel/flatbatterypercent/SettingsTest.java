/*
 * Drives the settings screen as a user would, clicking list entries and dialog buttons, and checks
 * both the stored preferences and what the screen shows. Each test gets a freshly set-up activity
 * from launch and the default preferences the wallpaper reads; the helpers idle the main looper
 * after each click, so dialogs and posted work settle before the next step.
 */
package com.garmerel.flatbatterypercent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garmerel.colorpicker.ColorPickerPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity activity;
    private SettingsFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        // setup takes the activity through create, start and resume to a visible window, so the
        // fragment's preferences exist.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void opensWithToolbarAndPreferencesAndNoPromoForPremium() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getLogo());
        assertEquals("Flat Battery Percent", toolbar.getTitle());
        assertNotNull(fragment.findPreference("prefSet"));
        assertEquals("Skin", fragment.findPreference("prefSkin").getTitle());
        // No prefPromo entry is expected on the screen.
        assertNull(fragment.findPreference("prefPromo"));
    }

    @Test
    public void aColorSchemeAsksFirstAndYesAppliesNoRestoresSkipStopsAsking() {
        ListPreference schemes = (ListPreference) fragment.findPreference("prefColorScheme");

        // Scheme 3 asks first; yes writes its five colours.
        choose(schemes, "3");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertColors(-12434878, -8978685, -10167017, -16725933, -394265);
        // The background picker's summary follows the stored int at once, printed as #AARRGGBB.
        assertEquals("#FF424242", fragment.findPreference("prefColorBG").getSummary());

        choose(schemes, "5");
        // No on scheme 5 undoes the choice: the list's value and the stored string both stay 3,
        // and so do the colours of scheme 3.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("3", schemes.getValue());
        assertEquals("3", prefs.getString("prefColorScheme", null));
        assertColors(-12434878, -8978685, -10167017, -16725933, -394265);

        choose(schemes, "8");
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) asked.findViewById(R.id.skip)).setChecked(true);
        // Ticking skip before yes applies scheme 8 and stops further questions.
        click(asked, DialogInterface.BUTTON_POSITIVE);
        assertColors(-13558894, -2817799, -12627531, -7461718, -1);

        choose(schemes, "1");
        // The latest dialog is still the dismissed one from scheme 8, as a new question would be
        // showing, so false means scheme 1 applied without asking.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertColors(-14079703, -2282496, -9823334, -16738680, -537);
    }

    @Test
    public void aColorPickerStoresAColorAndIgnoresAnEntryThatIsNone() {
        ColorPickerPreference background = (ColorPickerPreference) fragment.findPreference("prefColorBG");

        enterColor(background, "#102030");
        // parseColor gives #RRGGBB an opaque alpha, so the stored int is 0xFF102030.
        assertEquals(0xFF102030, prefs.getInt("prefColorBG", 0));

        // Five digits fail to parse; the int and the summary keep the previous colour.
        enterColor(background, "#10203");
        assertEquals(0xFF102030, prefs.getInt("prefColorBG", 0));
        assertEquals("#FF102030", background.getSummary());
    }

    @Test
    public void aSkinChoiceIsStoredWhereTheWallpaperReadsIt() {
        choose((ListPreference) fragment.findPreference("prefSkin"), "4");

        // The list stores its value as a string, the form read back here.
        assertEquals("4", prefs.getString("prefSkin", null));
    }

    @Test
    public void setLiveWallpaperOpensThePickerElseTheChooserElseToasts() {
        Preference set = fragment.findPreference("prefSet");

        // The listener is called directly, as a click would; by default the shadow records a
        // started intent even if nothing resolves it.
        set.getOnPreferenceClickListener().onPreferenceClick(set);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(activity, FlatBatteryPercentService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // From here startActivity throws ActivityNotFoundException for intents no activity
        // resolves, so the change intent can no longer start and the click ends in a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        set.getOnPreferenceClickListener().onPreferenceClick(set);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Sorry on your phone is not possible directly open live wallpaper chooser.",
                ShadowToast.getTextOfLatestToast());

        Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "Chooser";
        // Once an activity resolves the chooser intent, the click starts the chooser instead of
        // toasting.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(chooser, picker);
        set.getOnPreferenceClickListener().onPreferenceClick(set);
        assertEquals(chooser.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Picks the entry of the value in the preference's list dialog. */
    private void choose(ListPreference preference, String value) {
        // performClick opens the list dialog; idling lets it show before it is read.
        preference.performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        // findIndexOfValue maps the value to its entry index, the position clicked in the dialog's
        // list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(preference.findIndexOfValue(value));
        // Idling runs what the choice posts, such as the scheme question dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int button) {
        // A real button click, so the dialog's listener runs and the dialog dismisses.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterColor(ColorPickerPreference picker, String entry) {
        picker.performClick(fragment.getPreferenceScreen());
        // The picker builds and shows its dialog inside onClick, so it is the latest at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(entry);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private void assertColors(int background, int min, int med, int max, int text) {
        // The five keys ColorScheme.saveTo writes, in its constructor's order; a missing key reads
        // as 0.
        assertEquals(background, prefs.getInt("prefColorBG", 0));
        assertEquals(min, prefs.getInt("prefColorBatteryBarMin", 0));
        assertEquals(med, prefs.getInt("prefColorBatteryBarMed", 0));
        assertEquals(max, prefs.getInt("prefColorBatteryBarMax", 0));
        assertEquals(text, prefs.getInt("prefColorText", 0));
    }
}
