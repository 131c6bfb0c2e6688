/*
 * Robolectric tests for the Customization screen. @Before opens the activity fresh for each test;
 * the tests click views by id, idle the main looper so posted work finishes, and check what
 * BlockerPrefs stored. They cover toggles and shortcut checkboxes, battery cut-off and charging
 * options, a delay sheet, schedule time pickers with their alarms, and manual brightness.
 * BlockerPrefs is built over the activity, so it reads the values the screen writes.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.SetScheduleTimeReceiver;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.SetStartScheduleTimeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import app.prefs.BlockerPrefs;

@RunWith(RobolectricTestRunner.class)
public class CustomizationTest {

    private Customization activity;
    private BlockerPrefs prefs;

    @Before
    public void open() {
        // setup() runs the activity through create, start and resume before each test.
        activity = Robolectric.buildActivity(Customization.class).setup().get();
        prefs = new BlockerPrefs(activity);
    }

    /**
     * Clicks, then idles, so handlers that post to the main looper have run before the test
     * asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void togglesAndShortcutCheckboxesStoreTheirValue() {
        // Two clicks on pocket_ctrl turn pocket mode on and then back off.
        click(R.id.pocket_ctrl);
        assertTrue(prefs.isPocketMode());
        click(R.id.pocket_ctrl);
        assertFalse(prefs.isPocketMode());

        // Opens the shortcuts before clicking the flash, calculator and home options, each of
        // which turns its setting on.
        click(R.id.show_shortcuts);
        click(R.id.flash_light);
        click(R.id.cal_rel);
        click(R.id.home_icon);
        assertTrue(prefs.isFlashLight() && prefs.isCalculator() && prefs.isShowHomeIcon());
        // A click on flash_rel turns the flash-light setting back off.
        click(R.id.flash_rel);
        assertFalse(prefs.isFlashLight());
    }

    @Test
    public void stopBelowPercentageAndChargingOptionAreStored() {
        // After the charge options are opened, the stored level follows the latest choice: 40,
        // then 50.
        click(R.id.btn_show_charge_options);
        click(R.id.forty_per);
        assertEquals(40, prefs.getNewBatteryLevel());
        click(R.id.fifty_relay);
        assertEquals(50, prefs.getNewBatteryLevel());

        // The charging option follows the latest click in the same way: 3, then 2.
        click(R.id.btn_charg_opt);
        click(R.id.btn_charge3);
        assertEquals(3, prefs.getChargOptions());
        click(R.id.rel_charge2);
        assertEquals(2, prefs.getChargOptions());
        CheckBox one = activity.findViewById(R.id.btn_charge1);
        CheckBox two = activity.findViewById(R.id.btn_charge2);
        CheckBox three = activity.findViewById(R.id.btn_charge3);
        // The three boxes act as one choice: after 2 is picked, only btn_charge2 stays checked.
        assertTrue(two.isChecked() && !one.isChecked() && !three.isChecked());
    }

    @Test
    public void delaySheetHandsOverSecondsAndShowsTheStoredChoice() {
        click(R.id.rel_delay_time);
        // The sheet is found by its fragment tag exampleBottomSheet.
        RadioSheetDialog sheet = (RadioSheetDialog) activity.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet");
        RadioGroup options = sheet.getView().findViewById(R.id.delay_group);
        // The third radio button is the five-minute choice, stored as 5 × 60 = 300.
        RadioButton fiveMinutes = (RadioButton) options.getChildAt(2);
        fiveMinutes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // TechOverlayService reads the value as seconds: getDelayTime() / 60 minutes.
        assertEquals(300, prefs.getDelayTime());

        // Reopening the sheet must show the stored choice checked and the first option unchecked.
        click(R.id.rel_delay_time);
        sheet = (RadioSheetDialog) activity.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet");
        options = sheet.getView().findViewById(R.id.delay_group);
        assertTrue(((RadioButton) options.getChildAt(2)).isChecked());
        assertFalse(((RadioButton) options.getChildAt(0)).isChecked());
    }

    /**
     * Finds the picker fragment by tag, sets the time on its dialog and presses OK. It then idles
     * so the listener's writes and alarm setup have run.
     */
    private void pick(String tag, int hour, int minute) {
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleStoresBothTimesAndArmsTheirAlarms() {
        // An end hour of 23 stored beforehand lets the test check that the end picker opens on the
        // stored value.
        prefs.setEndHour(23);
        click(R.id.rel_set_schedule);
        activity.scheduleToggleButton.performClick();
        assertTrue(prefs.isSchedule());

        activity.startTimeText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment startPicker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("starttime");
        // The start picker opens on the stored start hour.
        assertEquals(prefs.getStartHour(), shadowOf((TimePickerDialog) startPicker.getDialog()).getHourOfDay());
        pick("starttime", 6, 45);
        activity.endTimeText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment endPicker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("endtime");
        assertEquals(23, shadowOf((TimePickerDialog) endPicker.getDialog()).getHourOfDay());
        pick("endtime", 22, 5);

        assertEquals(6, prefs.getStartHour());
        assertEquals(45, prefs.getStartMins());
        assertEquals(22, prefs.getEndHour());
        assertEquals(5, prefs.getEndMins());
        // The start label shows 6:45, with no leading zero on the hour.
        assertEquals("6:45", activity.startTimeText.getText().toString());
        List<String> receivers = new ArrayList<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Every scheduled alarm must lie in the future, and together the alarms must target both
        // the start receiver and the end receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(receivers.contains(SetStartScheduleTimeReceiver.class.getName()));
        assertTrue(receivers.contains(SetScheduleTimeReceiver.class.getName()));
    }

    @Test
    public void manualBrightnessStoresTheSeekBarValueAndAppliesIt() {
        // Opens the brightness settings and switches auto brightness off, which turns manual
        // brightness on.
        click(R.id.btn_brightness);
        click(R.id.auto_brightness_handle);
        assertFalse(prefs.isAutoBrightness());
        assertTrue(prefs.isManualBrightness());

        SeekBar bar = activity.findViewById(R.id.seekBar);
        bar.setProgress(60);
        // setProgress does not call onStopTrackingTouch, so the test calls it on the listener. The
        // value 60 is stored and applied to the window as 60 / 100 = 0.6.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(60, prefs.getBrightnessPercent());
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // Opened again in manual mode, the bar starts at the stored value and still stores.
        open();
        click(R.id.btn_brightness);
        bar = activity.findViewById(R.id.seekBar);
        // The bar starts at the 60 stored above.
        assertEquals(60, bar.getProgress());
        bar.setProgress(25);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(25, prefs.getBrightnessPercent());
    }
}
