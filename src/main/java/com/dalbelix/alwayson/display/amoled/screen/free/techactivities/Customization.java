/*
 * Settings screen for the overlay, which stores each choice in a BlockerPrefs instance as soon as
 * its control is used, with no separate save step. onCreate sets the layout, then initViews
 * creates the preference store and wires the toolbar and feature checkboxes, and setupListeners
 * wires everything else; that order matters because every handler reads the store. The brightness
 * panel and both charging panels look up their controls and attach listeners each time they are
 * toggled, so they always show the stored values. Schedule times pass through a custom dialog and
 * separate time pickers that call back into onTimeSet, which stores the time and arms an exact
 * alarm. onResume restarts the overlay service when it was left enabled.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.SetScheduleTimeReceiver;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.SetStartScheduleTimeReceiver;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.TechOverlayService;

import java.util.Calendar;

public class Customization extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, RadioSheetDialog.RadioListener {
    /**
     * Preference store created in initViews. Each toggle, level and time on this screen is read
     * from it when shown and written back when changed, so it must exist before setupListeners
     * runs.
     */
    BlockerPrefs settings;
    Button chargeOptionsButton, showShortcutsButton,brightnessButton,chargeOptButton,autoBrightnessButton,pocketControlButton,scheduleToggleButton;
    RelativeLayout shortcutsTrayLayout,stopOnBelowChargeLayout,chargingOptionsLayout,onScreenShortcutsLayout,delayTimeLayout,setScheduleLayout,brightnessLayout,chargeOptLayout,
            chargeContLayout,brightContLayout;
    /**
     * Expanded state of the four collapsible panels, all starting collapsed. isStartTime is set by
     * the start and end time fields just before they open a picker, so onTimeSet knows which half
     * of the schedule the picked time belongs to.
     */
    boolean brightnessExpanded = false, chargeOptExpanded = false, shortcutsExpanded = false, chargingOptionsExpanded = false, isStartTime = true;
    /**
     * Looked up only when the brightness panel is expanded, in setupBrightnessSeekBar.
     */
    SeekBar brightnessSeekBar;
    TextView autoBrightnessText,brightnessPercentText,startTimeText,endTimeText,setTimeText,cancelText,startLabel,endLabel;
    /**
     * Most recently built schedule dialog. showScheduleDialog replaces it on each call, and
     * onTimeSet and onDestroy dismiss it through this field.
     */
    AlertDialog scheduleDialog;
    Toolbar toolbar;
    /**
     * Last seek bar position as a percent from 0 to 100. It changes on every drag step, but it is
     * applied to the window and saved only when the thumb is released.
     */
    private int brightnessValue;
    ContentResolver contentResolver;
    /**
     * Activity window whose attributes carry the per-window screen brightness. It is fetched in
     * setupBrightnessSeekBar before the listeners that use it are attached.
     */
    private Window window;
    /**
     * Charge mode last chosen in the charge options panel, 1 to 3. It starts at 1 and only the
     * click handlers set it. The initial checkbox state comes from preferences instead.
     */
    int chargeMode = 1;

    /**
     * Initializes all views and toggles.
     */
    private void initViews() {
        // Created first because setupFeatureToggles at the end of this method reads it, and so
        // does everything in setupListeners.
        settings=new BlockerPrefs(this);
        showShortcutsButton = findViewById(R.id.show_shortcuts);
        chargeOptionsButton = findViewById(R.id.btn_show_charge_options);
        shortcutsTrayLayout =  findViewById(R.id.rel_show_shortcuts_tray);
        stopOnBelowChargeLayout =  findViewById(R.id.rel_to_stop_onbelow_charge);
        chargingOptionsLayout =  findViewById(R.id.rel_charging_options);
        onScreenShortcutsLayout =  findViewById(R.id.rel_on_screen_shortcuts);
        delayTimeLayout =  findViewById(R.id.rel_delay_time);
        setScheduleLayout =  findViewById(R.id.rel_set_schedule);
        pocketControlButton = findViewById(R.id.pocket_ctrl);

        autoBrightnessButton = findViewById(R.id.auto_brightness_handle);
        chargeOptLayout = findViewById(R.id.rel_charg_opt);
        chargeContLayout = findViewById(R.id.rel_charg_cont);
        brightContLayout = findViewById(R.id.rel_bright_cont);
        brightnessLayout = findViewById(R.id.rel_brightness);
        brightnessButton = findViewById(R.id.btn_brightness);
        chargeOptButton = findViewById(R.id.btn_charg_opt);
        autoBrightnessText = findViewById(R.id.auto_brighness_text);
        toolbar = findViewById(R.id.customToolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, hence the guard. When an action bar is present it
        // shows the up arrow, whose clicks are handled just below.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The up arrow closes this screen directly instead of navigating to a declared parent
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The flashlight, calculator and home icon checkboxes are wired here, during view setup.
        // The panel contents are wired only when their panel is toggled.
        setupFeatureToggles();

    }

    /**
     * Starts the TechOverlayService in the foreground or background based on Android version.
     */
    private void startOverlayService() {
        // From Android 8 on, startForegroundService is used, which obliges the service to call
        // startForeground within a few seconds of starting. Older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, TechOverlayService.class);
            startForegroundService(intent);
        } else {
            startService(new Intent(this, TechOverlayService.class));
        }
        // Recording the service as enabled makes onResume start it again on later visits to this
        // screen.
        settings.setServiceEnabled(true);
    }

    /**
     * Sets up listeners for all main toggles and expandable layouts.
     */
    private void setupListeners() {
        // Paints the pocket mode switch from the stored flag before its handler is attached.
        if (settings.isPocketMode()) {
            pocketControlButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            pocketControlButton.setBackgroundResource(R.drawable.toggle_off);
        }
        pocketControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler decides from the stored flag, not the drawable, so the switch image
                // and the preference stay in step however often it is tapped.
                if (settings.isPocketMode()) {
                    pocketControlButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setPocketMode(false);
                } else {
                    pocketControlButton.setBackgroundResource(R.drawable.toggle_on);
                    settings.setPocketMode(true);
                }
            }
        });
        // The arrow button and the whole row below share the same logic and the same
        // shortcutsExpanded flag, so tapping either one toggles the tray.
        showShortcutsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutsExpanded) {
                    showShortcutsButton.setBackgroundResource(R.drawable.down);
                    shortcutsExpanded = false;
                    // Collapsing fades the tray to transparent over 500 ms and removes it from the
                    // layout only when the fade ends, so the fade stays visible.
                    shortcutsTrayLayout.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shortcutsTrayLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // A view property animator keeps its last listener, so this branch installs
                    // its own. Without it, the collapse listener would set GONE again when the
                    // fade-in ended. VISIBLE is set at the start so the fade-in can be seen, and
                    // again at the end.
                    shortcutsTrayLayout.animate().alpha(1f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shortcutsTrayLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            shortcutsTrayLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    showShortcutsButton.setBackgroundResource(R.drawable.up_arrow);
                    shortcutsExpanded = true;
                }
            }
        });
        // Same toggle as the arrow button above, reached by tapping the row itself.
        onScreenShortcutsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutsExpanded) {
                    showShortcutsButton.setBackgroundResource(R.drawable.down);
                    shortcutsExpanded = false;
                    shortcutsTrayLayout.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shortcutsTrayLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    shortcutsTrayLayout.animate().alpha(1f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shortcutsTrayLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            shortcutsTrayLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    showShortcutsButton.setBackgroundResource(R.drawable.up_arrow);
                    shortcutsExpanded = true;
                }
            }
        });
        // Expanding calls setupPercentButtons, which re-reads the stored battery level, so the
        // panel shows the current choice each time it opens. Collapsing only hides it.
        chargeOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chargingOptionsExpanded) {
                    chargingOptionsLayout.setVisibility(View.GONE);
                    chargeOptionsButton.setBackgroundResource(R.drawable.down);
                    chargingOptionsExpanded = false;
                } else {
                    chargingOptionsLayout.setVisibility(View.VISIBLE);
                    chargeOptionsButton.setBackgroundResource(R.drawable.up_arrow);
                    setupPercentButtons();
                    chargingOptionsExpanded = true;
                }
            }
        });
        // Tapping the row does the same as the arrow button above.
        stopOnBelowChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chargingOptionsExpanded) {
                    chargingOptionsLayout.setVisibility(View.GONE);
                    chargeOptionsButton.setBackgroundResource(R.drawable.down);
                    chargingOptionsExpanded = false;
                } else {
                    chargingOptionsLayout.setVisibility(View.VISIBLE);
                    chargeOptionsButton.setBackgroundResource(R.drawable.up_arrow);
                    setupPercentButtons();
                    chargingOptionsExpanded = true;
                }
            }
        });
        delayTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is built with this activity, which implements its radio listener, so
                // the chosen delay comes back through onRadioSelected.
                RadioSheetDialog bottomSheet = new RadioSheetDialog(Customization.this);
                bottomSheet.show(Customization.this.getSupportFragmentManager(), "exampleBottomSheet");
            }
        });

        setScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap, so it always reflects the stored schedule.
                showScheduleDialog();
            }
        });

        // The arrow and its container both toggle the brightness panel through the same method.
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrightness();
            }
        });
        brightContLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrightness();
            }
        });
        // The arrow and its container both toggle the charge mode panel through the same method.
        chargeOptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChargeOptions();
            }
        });
        chargeContLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChargeOptions();
            }
        });

    }

    /**
     * Displays a dialog for setting the schedule start and end times.
     */
    private void showScheduleDialog() {
        // Failures are caught at two levels. Any exception while building or showing the dialog is
        // printed and swallowed, and then no dialog appears.
        try {
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (null != factory) {
                View v = factory.inflate(R.layout.set_schedule_dialoge, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // A non-cancelable dialog ignores back presses and outside taps, so only the set
                // and cancel labels close it.
                builder.setCancelable(false);
                if (null != v) {
                    try {
                        builder.setView(v);
                        scheduleDialog = builder.create();
                        if (scheduleDialog.getWindow() != null){
                            // A transparent window background lets the inflated layout's own shape
                            // show instead of the default dialog frame.
                            scheduleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        }
                        // These fields are reassigned on every call, so handlers elsewhere, such
                        // as onTimeSet, act on the views of the newest dialog.
                        startTimeText = v.findViewById(R.id.starttime);
                        startLabel = v.findViewById(R.id.start_text);
                        endLabel = v.findViewById(R.id.end_text);
                        endTimeText = v.findViewById(R.id.endtime);
                        setTimeText = v.findViewById(R.id.settime);
                        scheduleToggleButton = v.findViewById(R.id.on_scheduling_time);
                        cancelText = v.findViewById(R.id.cancel);
                        // Hours and minutes are read fresh from preferences each time the dialog
                        // is built.
                        int startHour = settings.getStartHour();
                        int startMin = settings.getStartMins();
                        int endHour = settings.getEndHour();
                        int endMin = settings.getEndMins();
                        // Times are shown as plain hour:minute without zero padding, so a stored 9
                        // and 5 appear as 9:5.
                        startTimeText.setText(startHour + ":" + startMin);
                        endTimeText.setText(endHour + ":" + endMin);
                        // When scheduling is off, both time fields and the set label are disabled
                        // and dimmed to 0.4, with their captions at 0.5. When it is on, everything
                        // is enabled at full opacity.
                        if (settings.isSchedule()) {
                            scheduleToggleButton.setBackgroundResource(R.drawable.toggle_on);
                            startTimeText.setEnabled(true);
                            endTimeText.setEnabled(true);
                            startTimeText.setAlpha(1f);
                            endTimeText.setAlpha(1f);
                            startLabel.setAlpha(1f);
                            endLabel.setAlpha(1f);
                            setTimeText.setAlpha(1f);
                            setTimeText.setEnabled(true);
                        } else {
                            scheduleToggleButton.setBackgroundResource(R.drawable.toggle_off);
                            startTimeText.setEnabled(false);
                            endTimeText.setEnabled(false);
                            startTimeText.setAlpha(0.4f);
                            endTimeText.setAlpha(0.4f);
                            startLabel.setAlpha(0.5f);
                            endLabel.setAlpha(0.5f);
                            setTimeText.setAlpha(0.4f);
                            setTimeText.setEnabled(false);
                        }
                        scheduleToggleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean enabled;
                                float alpha;
                                // The new state is stored at once, before set is pressed, so
                                // closing with cancel does not undo a toggle.
                                if (settings.isSchedule()) {
                                    scheduleToggleButton.setBackgroundResource(R.drawable.toggle_off);
                                    settings.setSchedule(false);
                                    enabled = false;
                                    startTimeText.setEnabled(false);
                                    endTimeText.setEnabled(false);
                                    alpha = 0.4f;
                                    startTimeText.setAlpha(0.4f);
                                    endTimeText.setAlpha(0.4f);
                                    startLabel.setAlpha(0.5f);
                                    endLabel.setAlpha(0.5f);
                                } else {
                                    scheduleToggleButton.setBackgroundResource(R.drawable.toggle_on);
                                    settings.setSchedule(true);
                                    enabled = true;
                                    startTimeText.setEnabled(true);
                                    endTimeText.setEnabled(true);
                                    alpha = 1f;
                                    startTimeText.setAlpha(1f);
                                    endTimeText.setAlpha(1f);
                                    startLabel.setAlpha(1f);
                                    endLabel.setAlpha(1f);
                                }
                                // The set label follows the toggle through the enabled and alpha
                                // values computed in each branch.
                                setTimeText.setEnabled(enabled);
                                setTimeText.setAlpha(alpha);
                            }
                        });
                        startTimeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag must be set before the picker opens. The picked time
                                // arrives later in onTimeSet on this activity, which tells start
                                // from end only by this flag.
                                isStartTime = true;
                                StartTimePickerDialog timePicker = new StartTimePickerDialog();
                                timePicker.show(Customization.this.getSupportFragmentManager(), "starttime");

                            }
                        });
                        endTimeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the flag routes the next picked time to the end time
                                // fields and alarm.
                                isStartTime = false;
                                EndTimePickerDialog timePicker = new EndTimePickerDialog();
                                timePicker.show(Customization.this.getSupportFragmentManager(), "endtime");
                            }
                        });
                        setTimeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only closes the dialog. Each time was already stored and its
                                // alarm set in onTimeSet when its picker returned.
                                scheduleDialog.dismiss();
                            }
                        });
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("cancelling", "i am cancelling");
                                // Like set, this only dismisses. Anything changed while the dialog
                                // was open stays stored.
                                scheduleDialog.dismiss();
                            }
                        });

                        scheduleDialog.show();
                    } catch (Exception e) {
                        // Exceptions from building or showing the dialog end up here and are only
                        // printed.
                        e.printStackTrace();
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules an alarm for the end time of the schedule.
     */
    private void scheduleEndAlarm(Calendar calendar) {

        // Alarm for the end of the schedule, delivered as a broadcast to SetScheduleTimeReceiver.
        AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, SetScheduleTimeReceiver.class);
        // Request code 1 is shared with the start alarm. The two intents target different
        // receivers, so their PendingIntents stay distinct. Picking a new end time gets this same
        // PendingIntent again, and setExact then replaces the earlier end alarm instead of adding
        // a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);

        // Mutates the caller's calendar. A time already past today moves to tomorrow: picking 7:30
        // at 22:00 gives tomorrow at 7:30, while 23:15 stays today.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }

        // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep. setExact asks
        // for delivery at that instant rather than within a batched window.
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

    }

    /**
     * Schedules an alarm for the start time of the schedule.
     */
    private void scheduleStartAlarm(Calendar calendar) {
        // Alarm for the start of the schedule, delivered as a broadcast to
        // SetStartScheduleTimeReceiver.
        AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, SetStartScheduleTimeReceiver.class);
        // Same request code as the end alarm but a different receiver, so the two alarms do not
        // replace each other. A repeated start time replaces only the earlier start alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);

        // Moves a past time to the next day, the same way the end alarm does.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }

        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

    }

    /**
     * Toggles the visibility and state of the brightness settings layout.
     */
    public  void toggleBrightness() {
        // Expanding re-runs setupBrightnessSeekBar, which reloads the saved percent and auto flag
        // and re-attaches the listeners. Collapsing only hides the panel.
        if (brightnessExpanded) {
            brightnessLayout.setVisibility(View.GONE);
            brightnessButton.setBackgroundResource(R.drawable.down);
            brightnessExpanded = false;
        } else {
            brightnessLayout.setVisibility(View.VISIBLE);
            brightnessButton.setBackgroundResource(R.drawable.up_arrow);
            brightnessExpanded = true;
            setupBrightnessSeekBar();

        }
    }

    /**
     * Sets up the charging option checkboxes and their listeners.
     */
    public void setupChargeRadios(){
        CheckBox charge1Box,charge2Box,charge3Box;
        RelativeLayout charge1Layout,charge2Layout,charge3Layout;

        // findViewById finds these views even while the panel is GONE, which lets
        // toggleChargeOptions run this setup before the panel is shown.
        charge1Box = findViewById(R.id.btn_charge1);
        charge2Box = findViewById(R.id.btn_charge2);
        charge3Box = findViewById(R.id.btn_charge3);
        charge1Layout = findViewById(R.id.rel_charge1);
        charge2Layout = findViewById(R.id.rel_charge2);
        charge3Layout = findViewById(R.id.rel_charge3);
        // Checks exactly one box for stored modes 1 to 3. Any other stored value leaves the boxes
        // in their layout state.
        if (settings.getChargOptions()==1){
            charge2Box.setChecked(false);
            charge3Box.setChecked(false);
            charge1Box.setChecked(true);
        }
        else if (settings.getChargOptions()==2){
            charge2Box.setChecked(true);
            charge3Box.setChecked(false);
            charge1Box.setChecked(false);
        }
        else if (settings.getChargOptions()==3){
            charge2Box.setChecked(false);
            charge3Box.setChecked(true);
            charge1Box.setChecked(false);
        }
        // A CheckBox flips its own state before its click listener runs. Forcing the clicked box
        // back to checked means a second tap on the selected option keeps it selected, which gives
        // radio-button behaviour.
        charge1Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 chargeMode = 1;
                charge2Box.setChecked(false);
                charge3Box.setChecked(false);
                charge1Box.setChecked( true);
                settings.setChargOptions(chargeMode);
            }
        });
        // The row selects mode 1 exactly as its checkbox does.
        charge1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 1;
                charge2Box.setChecked(false);
                charge3Box.setChecked(false);
                charge1Box.setChecked( true);
                settings.setChargOptions(chargeMode);
            }
        });
        // Selects mode 2 and clears the other two boxes, the same way as mode 1.
        charge2Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 2;
                charge2Box.setChecked(true);
                charge3Box.setChecked(false);
                charge1Box.setChecked(false);
                settings.setChargOptions(chargeMode);

            }
        });
        charge2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 2;
                charge2Box.setChecked(true);
                charge3Box.setChecked(false);
                charge1Box.setChecked(false);
                settings.setChargOptions(chargeMode);

            }
        });
        // Selects mode 3 and clears the other two boxes, the same way as mode 1.
        charge3Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 3;
                charge2Box.setChecked(false);
                charge3Box.setChecked(true);
                charge1Box.setChecked(false);
                settings.setChargOptions(chargeMode);
            }
        });
        charge3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMode = 3;
                charge2Box.setChecked(false);
                charge3Box.setChecked(true);
                charge1Box.setChecked(false);
                settings.setChargOptions(chargeMode);
            }
        });

    }

    /**
     * Toggles the visibility of the charging options settings.
     */
    public  void toggleChargeOptions() {
        // The previous state is captured first. setupChargeRadios runs on both expand and
        // collapse, re-reading the stored mode and re-attaching listeners.
        boolean isVisible = chargeOptExpanded;
        setupChargeRadios();
        if (isVisible) {
            chargeOptButton.setBackgroundResource(R.drawable.down);
            chargeOptLayout.setVisibility(View.GONE);
            chargeOptExpanded = false;
        } else {
            chargeOptButton.setBackgroundResource(R.drawable.up_arrow);
            chargeOptExpanded = true;
            chargeOptLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the brightness seek bar, its listeners, and auto-brightness toggle.
     */
    public void setupBrightnessSeekBar() {
        // Looked up here rather than in initViews, so these views are first touched when the panel
        // is expanded.
        brightnessSeekBar = findViewById(R.id.seekBar);
        brightnessPercentText = findViewById(R.id.txtPercentage);
        // The percent label starts hidden and is shown again below only in manual mode.
        brightnessPercentText.setVisibility(View.INVISIBLE);
        TextView seekBarText = findViewById(R.id.txt_bright_seekbar);
        contentResolver = getContentResolver();
        window = getWindow();
        // The range is 0 to 100 with single-step key moves, so progress reads directly as a
        // percent.
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setKeyProgressIncrement(1);
        // The saved percent sets both the bar and its label each time the panel opens.
        brightnessValue = settings.getBrightnessPercent();
        brightnessSeekBar.setProgress(brightnessValue);
        brightnessPercentText.setText(brightnessValue + " %");
        // The seek listener is attached on every expand, so it also works when the panel
        // opens already in manual mode.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag. Nothing is applied or stored until the thumb is
                // released.
                brightnessValue = progress;
                brightnessPercentText.setText(brightnessValue + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Converts the percent to the 0.0 to 1.0 range of screenBrightness: 60 becomes
                // 0.6. This overrides brightness only for this activity's window, not the system
                // setting.
                layoutParams.screenBrightness = brightnessValue / (float) 100;
                window.setAttributes(layoutParams);
                // Saved only here on release, not on each progress step.
                settings.setBrightnessPercent(brightnessValue);
            }
        });
        // In auto mode the bar is disabled and dimmed and the percent is hidden. In manual mode
        // all three are enabled at full opacity.
        if (settings.isAutoBrightness()) {
            autoBrightnessButton.setBackgroundResource(R.drawable.toggle_on);
            autoBrightnessText.setAlpha(1f);
            brightnessSeekBar.setEnabled(false);
            brightnessPercentText.setVisibility(View.INVISIBLE);
            brightnessPercentText.setAlpha(0.4f);
            brightnessSeekBar.setAlpha(0.4f);
            seekBarText.setAlpha(0.4f);

        } else {
            autoBrightnessButton.setBackgroundResource(R.drawable.toggle_off);
            autoBrightnessText.setAlpha(0.4f);
            seekBarText.setAlpha(1f);
            brightnessSeekBar.setEnabled(true);
            brightnessPercentText.setVisibility(View.VISIBLE);
            brightnessPercentText.setAlpha(1f);
            brightnessSeekBar.setAlpha(1f);
        }
        autoBrightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auto and manual flags are stored as a pair, and this handler always sets
                // them opposite to each other.
                if (settings.isAutoBrightness()) {
                    autoBrightnessButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setAutoBrightness(false);
                    settings.setManualBrightness(true);
                    autoBrightnessText.setAlpha(0.4f);
                    brightnessSeekBar.setEnabled(true);
                    brightnessPercentText.setAlpha(1f);
                    brightnessSeekBar.setAlpha(1f);
                    seekBarText.setAlpha(1f);
                    brightnessPercentText.setVisibility(View.VISIBLE);
                } else {
                    // Switching to auto stores the pair of flags first, then dims and disables the
                    // manual controls.
                    settings.setAutoBrightness(true);
                    settings.setManualBrightness(false);
                    autoBrightnessButton.setBackgroundResource(R.drawable.toggle_on);
                    autoBrightnessText.setAlpha(1f);
                    brightnessSeekBar.setEnabled(false);
                    seekBarText.setAlpha(0.4f);
                    brightnessPercentText.setAlpha(0.4f);
                    brightnessSeekBar.setAlpha(0.4f);
                    brightnessPercentText.setVisibility(View.INVISIBLE);
                    contentResolver = getContentResolver();
                    window = getWindow();
                    // Turning auto on applies a fixed 35 percent, 0.35, to the window and keeps it
                    // in brightnessValue. The stored percent is not written here, so the bar shows
                    // the previously saved value the next time the panel opens.
                    brightnessValue = 35;
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = brightnessValue / (float) 100;
                    window.setAttributes(layoutParams);
                }

            }
        });

    }

    /**
     * Sets up the percentage buttons for the battery level options.
     */
    public void setupPercentButtons() {

        RelativeLayout fifteenLayout, thirtyLayout, fortyLayout, fiftyLayout;
        Button thirtyPerButton, fortyPerButton, fiftyPerButton, fifteenPerButton;
        thirtyPerButton = findViewById(R.id.thirty_per);
        fortyPerButton = findViewById(R.id.forty_per);
        fiftyPerButton = findViewById(R.id.fifty_per);
        fifteenPerButton = findViewById(R.id.fifteen_per);
        fifteenLayout = findViewById(R.id.fifteen_relay);
        thirtyLayout = findViewById(R.id.thirty_relay);
        fortyLayout = findViewById(R.id.forty_relay);
        fiftyLayout = findViewById(R.id.fifty_relay);

        // Marks the stored battery level among 15, 30, 40 and 50. The checks are separate ifs, and
        // any other stored value leaves the drawables as the layout defines them.
        if (settings.getNewBatteryLevel() == 15) {
            thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
            fortyPerButton.setBackgroundResource(R.drawable.cb_off);
            fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
            fifteenPerButton.setBackgroundResource(R.drawable.cb_on);
        }
        if (settings.getNewBatteryLevel() == 30) {
            thirtyPerButton.setBackgroundResource(R.drawable.cb_on);
            fortyPerButton.setBackgroundResource(R.drawable.cb_off);
            fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
            fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
        }
        if (settings.getNewBatteryLevel() == 40) {
            fortyPerButton.setBackgroundResource(R.drawable.cb_on);
            thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
            fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
            fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
        }
        if (settings.getNewBatteryLevel() == 50) {
            fiftyPerButton.setBackgroundResource(R.drawable.cb_on);
            thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
            fortyPerButton.setBackgroundResource(R.drawable.cb_off);
            fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
        }
        // Each level has a button and a row with the same handler. It clears the other three
        // marks, marks its own and stores the level, so one level is marked after any tap.
        fifteenPerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
                fortyPerButton.setBackgroundResource(R.drawable.cb_off);
                fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
                fifteenPerButton.setBackgroundResource(R.drawable.cb_on);
                settings.setNewBatteryLevel(15);
            }
        });
        fifteenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
                fortyPerButton.setBackgroundResource(R.drawable.cb_off);
                fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
                fifteenPerButton.setBackgroundResource(R.drawable.cb_on);
                settings.setNewBatteryLevel(15);
            }
        });
        thirtyPerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirtyPerButton.setBackgroundResource(R.drawable.cb_on);
                fortyPerButton.setBackgroundResource(R.drawable.cb_off);
                fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
                fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
                settings.setNewBatteryLevel(30);
            }
        });
        thirtyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirtyPerButton.setBackgroundResource(R.drawable.cb_on);
                fortyPerButton.setBackgroundResource(R.drawable.cb_off);
                fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
                fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
                settings.setNewBatteryLevel(30);
            }
        });
        fortyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fortyPerButton.setBackgroundResource(R.drawable.cb_on);
                thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
                fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
                fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
                settings.setNewBatteryLevel(40);
            }
        });
        fortyPerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fortyPerButton.setBackgroundResource(R.drawable.cb_on);
                thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
                fiftyPerButton.setBackgroundResource(R.drawable.cb_off);
                fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
                settings.setNewBatteryLevel(40);
            }
        });
        fiftyPerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fiftyPerButton.setBackgroundResource(R.drawable.cb_on);
                thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
                fortyPerButton.setBackgroundResource(R.drawable.cb_off);
                fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
                settings.setNewBatteryLevel(50);
            }
        });
        fiftyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fiftyPerButton.setBackgroundResource(R.drawable.cb_on);
                thirtyPerButton.setBackgroundResource(R.drawable.cb_off);
                fortyPerButton.setBackgroundResource(R.drawable.cb_off);
                fifteenPerButton.setBackgroundResource(R.drawable.cb_off);
                settings.setNewBatteryLevel(50);
            }
        });

    }

    /**
     * Sets up the feature toggles for flashlight, calculator, and home icon.
     */
    public void setupFeatureToggles() {
        RelativeLayout flashLayout, calLayout, homeLayout;
        Button flashLightButton, calculatorButton, showHomeButton;

        flashLightButton = findViewById(R.id.flash_light);
        calculatorButton = findViewById(R.id.calculator);
        showHomeButton = findViewById(R.id.home_icon);
        homeLayout = findViewById(R.id.home_rel);
        calLayout = findViewById(R.id.cal_rel);
        flashLayout = findViewById(R.id.flash_rel);

        // The initial check marks come from preferences, one flag per feature.
        if (settings.isFlashLight()) {
            flashLightButton.setBackgroundResource(R.drawable.cb_on);
        } else {
            flashLightButton.setBackgroundResource(R.drawable.cb_off);
        }

        if (settings.isCalculator()) {
            calculatorButton.setBackgroundResource(R.drawable.cb_on);
        } else {
            calculatorButton.setBackgroundResource(R.drawable.cb_off);
        }

        if (settings.isShowHomeIcon()) {
            showHomeButton.setBackgroundResource(R.drawable.cb_on);
        } else {
            showHomeButton.setBackgroundResource(R.drawable.cb_off);
        }

        flashLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag, not the drawable, decides the new state. The button and its row
                // share this logic, so they stay in agreement.
                if (settings.isFlashLight()) {
                    flashLightButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setFlashLight(false);
                } else {
                    flashLightButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setFlashLight(true);
                }
            }
        });
        flashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isFlashLight()) {
                    flashLightButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setFlashLight(false);
                } else {
                    flashLightButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setFlashLight(true);
                }
            }
        });
        showHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon toggle follows the same pattern: the stored flag decides and the
                // drawable follows it.
                if (settings.isShowHomeIcon()) {
                    showHomeButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setShowHomeIcon(false);
                } else {
                    showHomeButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setShowHomeIcon(true);
                }
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isShowHomeIcon()) {
                    showHomeButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setShowHomeIcon(false);
                } else {
                    showHomeButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setShowHomeIcon(true);
                }
            }
        });
        calculatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calculator toggle follows the same pattern for the button and its row.
                if (settings.isCalculator()) {
                    calculatorButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setCalculator(false);
                } else {
                    calculatorButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setCalculator(true);
                }
            }
        });
        calLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isCalculator()) {
                    calculatorButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setCalculator(false);
                } else {
                    calculatorButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setCalculator(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setupListeners because it creates the preference store that
        // setupListeners reads on its first line.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);
        initViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Dismissing an open dialog before the activity is destroyed avoids Android's
        // leaked-window error.
        if (scheduleDialog!=null){
            scheduleDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the overlay only if it was enabled earlier. On Android 8 and later it also
        // needs overlay permission. The version test short-circuits, so canDrawOverlays is not
        // reached on older systems.
        if (settings.getServiceEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Settings.canDrawOverlays(this)) {
                startOverlayService();
            }
        }
    }
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Picked times are ignored entirely while scheduling is off.
        if(settings.isSchedule()) {
            // The schedule dialog is torn down and rebuilt, which reloads its fields from
            // preferences. Those still hold the old time at this point, so the setText below is
            // what shows the new one.
            if (scheduleDialog != null) {
                scheduleDialog.dismiss();
            }
            showScheduleDialog();
        if (isStartTime){
            Log.d("startTime","yes setting start time");
            // Writes to the text view of the dialog just rebuilt, then stores the hour and minute.
            startTimeText.setText(hourOfDay+":"+minute);
            settings.setStartHour(hourOfDay);
            settings.setStartMins(minute);
            // Builds today's date at the picked hour and minute with seconds zeroed.
            // scheduleStartAlarm may then move it to tomorrow.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            scheduleStartAlarm(calendar);
        }else{
            Log.d("startTime","no this not start time setting start time");
            // The end branch mirrors the start branch but updates the end fields and arms the end
            // alarm.
            endTimeText.setText(hourOfDay+":"+minute);
            settings.setEndHour(hourOfDay);
            settings.setEndMins(minute);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            scheduleEndAlarm(calendar);
        }
        }
    }
    @Override
    public void onRadioSelected(int delaySeconds) {
       // Called by the delay bottom sheet opened from the delay time row, with the value the user
       // picked there.
       Log.d("radiovalue","Here is radio value "+delaySeconds);
       // The sheet hands over the delay in seconds (whole minutes), which TechOverlayService reads.
       settings.setDelayTime(delaySeconds);
    }

}
