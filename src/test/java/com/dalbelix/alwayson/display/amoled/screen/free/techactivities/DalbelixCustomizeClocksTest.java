/*
 * Robolectric tests for DalbelixCustomizeClocks. They cover the switch toggles and what they store
 * in BlockerPrefs, the notification switch that needs listener access, and the language dialog.
 * toggle flips a SwitchButton to the opposite of its current state, so what it stores depends on
 * the default shown at launch. The language test also starts DalbelixFirstActivity to follow the
 * relaunch that happens after a language is set.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.BlockerPrefs;

@RunWith(RobolectricTestRunner.class)
public class DalbelixCustomizeClocksTest {

    private static DalbelixCustomizeClocks open() {
        return Robolectric.buildActivity(DalbelixCustomizeClocks.class).setup().get();
    }

    private static void toggle(DalbelixCustomizeClocks activity, int id) {
        SwitchButton button = activity.findViewById(id);
        // Flips the switch whatever its current state; setChecked fires the switch's listener,
        // which writes the preference.
        button.setChecked(!button.isChecked());
    }

    @Test
    public void gestureLockAndMusicSwitchesAreStored() {
        DalbelixCustomizeClocks activity = open();
        BlockerPrefs prefs = new BlockerPrefs(activity);
        // Reports the notification listener as running before any switch is toggled.
        prefs.setNLServiceRunning(true);
        toggle(activity, R.id.btn_single_tap);
        toggle(activity, R.id.btn_double_tap);
        toggle(activity, R.id.btn_filing);
        toggle(activity, R.id.btn_locked);
        toggle(activity, R.id.btn_music_controll);
        // Double tap and secure lock start on, the others off.
        assertTrue(prefs.isSingleTapClose() && prefs.isSwipeClose() && prefs.isMusicControl());
        assertFalse(prefs.isDoubleTapClose() || prefs.isLocked());

        // A second flip turns double tap back on.
        toggle(activity, R.id.btn_double_tap);
        assertTrue(prefs.isDoubleTapClose());
    }

    @Test
    public void notificationSwitchNeedsListenerAccess() {
        DalbelixCustomizeClocks activity = open();
        BlockerPrefs prefs = new BlockerPrefs(activity);
        // Without listener access, the switch stores nothing and opens a dialog; its allow button
        // opens the listener settings screen.
        toggle(activity, R.id.btn_noti);
        assertFalse(prefs.isShowNotifications());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.notificationAllow).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Once the listener reports access, the poll restarts the screen and the switch stores.
        prefs.setNLServiceRunning(true);
        // 300 ms of looper time are enough for the poll to see the access flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
        assertEquals(DalbelixCustomizeClocks.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh instance stands for the restarted screen, and its switch now stores true.
        DalbelixCustomizeClocks again = open();
        toggle(again, R.id.btn_noti);
        assertTrue(prefs.isShowNotifications());
    }

    /**
     * Clicks the language row and returns the dialog it shows.
     */
    private static Dialog languageDialog(DalbelixCustomizeClocks activity) {
        activity.findViewById(R.id.rel_set_lang).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chosenLanguageIsStoredAndSetRestartsTheMainScreen() {
        DalbelixCustomizeClocks activity = open();
        BlockerPrefs prefs = new BlockerPrefs(activity);
        Dialog dialog = languageDialog(activity);
        // Choosing German stores "german" at once and sets the app's language code to "de", before
        // Set is pressed.
        dialog.findViewById(R.id.german).performClick();
        assertEquals("german", prefs.getChosenLanguage());
        assertEquals("de", ApplicationTech.language);
        // Set keeps the choice, records that it came from the language dialog, and closes the
        // screen.
        dialog.findViewById(R.id.setlang).performClick();
        assertEquals("german", prefs.getChosenLanguage());
        assertTrue(prefs.isFromLangDialog());
        assertTrue(activity.isFinishing());

        // The main screen under it relaunches itself in the chosen language.
        DalbelixFirstActivity main = Robolectric.buildActivity(DalbelixFirstActivity.class).setup().get();
        // With that flag stored, the main screen starts a relaunch intent; built from that intent,
        // it shows the digital clock label in German.
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        DalbelixFirstActivity relaunched = Robolectric.buildActivity(DalbelixFirstActivity.class, relaunch).setup().get();
        assertEquals("Digitaluhr", ((TextView) relaunched.findViewById(R.id.dgClock)).getText().toString());
    }

    @Test
    public void setWithoutAChoiceKeepsTheStoredLanguage() {
        DalbelixCustomizeClocks activity = open();
        BlockerPrefs prefs = new BlockerPrefs(activity);
        // With "persian" stored, the dialog opens with that radio button checked, and pressing Set
        // without a new choice keeps it.
        prefs.setChosenLanguage("persian");
        Dialog dialog = languageDialog(activity);
        assertTrue(((RadioButton) dialog.findViewById(R.id.persian)).isChecked());
        dialog.findViewById(R.id.setlang).performClick();
        assertEquals("persian", prefs.getChosenLanguage());
    }
}
