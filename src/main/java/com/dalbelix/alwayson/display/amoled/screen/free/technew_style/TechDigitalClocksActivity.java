/*
 * Runs the screen where the user picks a digital clock style from a pager, sets hour, minute and
 * date colors and an optional clock text, previews the style on the lock-screen activity, and
 * applies it. All choices live in the shared BlockerPrefs object, and the activity temporarily
 * overwrites the stored style. The style read at entry (savedIndex) is written back in onResume,
 * and also in onPause unless apply or preview set appliedFlag. Applying passes up to three gates:
 * phone-state permission, overlay permission on Android O and later, and a subscription check for
 * pager pages above 6. Only then is the pager position mapped to a stored style id. A one-second
 * ticker repaints the three color buttons from the preferences, and ClockController reports
 * keyboard height so the text panel can sit above the keyboard.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockController;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PermissionDialog;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.SizeChangeListener;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;

import app.clock.fragment.ClockPagerAdapter3;
import app.clock.fragment.ColorGridAdapter;
import app.prefs.BlockerPrefs;

import app.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements SizeChangeListener so ClockController can report keyboard height changes; the
 * listener is registered in onResume and cleared in onPause, so callbacks arrive only while the
 * screen is in the foreground.
 */
public class TechDigitalClocksActivity extends AppCompatActivity implements SizeChangeListener {
    BlockerPrefs clockSettings;
    ViewPager clockPager;
    ClockPagerAdapter3 pagerAdapter;
    RelativeLayout s7Panel;
    RelativeLayout s8Panel;
    RelativeLayout digiPanel;
    RelativeLayout digiBluePanel;
    RelativeLayout colorPanel;
    RelativeLayout writePanel;
    RelativeLayout colorsPanel;
    RelativeLayout colorPlate;
    RelativeLayout batteryPanel;
    LinearLayout previewLayout;
    LinearLayout clockLayout;
    LinearLayout clockContainer;
    LinearLayout popupTrigger;
    private TextView cancelButton;
    private TextView applyButton;
    TextView cancelWriteLabel;
    TextView applyWriteLabel;
    TextView previewLabel;
    TextView dateLabel;
    private TextView writeLabel;
    private TextView colorLabel;
    FloatingActionButton hourColorButton;
    FloatingActionButton minColorButton;
    FloatingActionButton dateColorButton;
    private GridView colorGrid;
    PermissionDialog overlayDialog;
    ColorGridAdapter colorAdapter;
    private Typeface regularFont;
    private Typeface labelFont;
    /**
     * Request code that onActivityResult responds to; results carrying any other code are ignored
     * there.
     */
    private static int overlayRequestCode = 549;
    /**
     * Clock color read in onCreate; the back and cancel paths write it back, so leaving without
     * applying discards color changes.
     */
    int savedClock = -1;
    /**
     * Style id last chosen. Panel taps set it to 0 through 3, and apply and preview overwrite it
     * from the pager position before use.
     */
    int selectedIndex = 1;
    /**
     * 0 means nothing applied, so onPause restores savedIndex. Apply sets 1 and preview sets 2,
     * and both skip that restore. onDestroy sets it back to 0.
     */
    int appliedFlag = 0;
    /**
     * Part of the clock the color grid edits: "hr", "mnt" or "date"; it is handed to each new
     * ColorGridAdapter.
     */
    String targetType = "hr";
    /**
     * Tracks whether popupTrigger last opened the colors panel, so its next tap closes it.
     */
    boolean colorPanelOpen = false;
    private EditText textInput;
    private Handler tickHandler;
    /**
     * Checked at the start of every tick; once onDestroy sets it, the pending tick returns without
     * rescheduling itself, which ends the loop.
     */
    private boolean isDestroyed = false;
    private Runnable tickRunnable;
    private ClockController clockController;

    /**
     * Hides the soft keyboard using the given view's window token. It does nothing for a null view
     * or when the input method manager reports it is not active.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && !inputMethodManager.isActive()) {
            return;
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * First gate of the apply button; applying never proceeds while READ_PHONE_STATE is denied.
     */
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Clears the charge-service flag before applying. The analytics event still logs after
     * applySelectedClock calls finish(), because finish only schedules the activity's end.
     */
    private void applyDigitalClock() {
        clockSettings.setChargService(Boolean.FALSE);
        applySelectedClock();
        logAnalyticsEvent("29", "Digital clock applied", "apply button");
    }

    private FirebaseAnalytics analytics;

    /**
     * The event name joins name and type. For example, the apply path logs "Digital clock
     * applied(apply button)", and the same three values also go in the bundle.
     */
    public void logAnalyticsEvent(String id, String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        bundle.putString("content_type", type);
        analytics.logEvent(name + "(" + type + ")", bundle);

    }

    @Override
    public void onSizeChange(int keyboardHeight, int orientation) {
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + keyboardHeight + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        // Pixels by which the write panel is allowed to sink below the top of the keyboard.
        int panelOverlap = 170;
        if (keyboardHeight == 0 || keyboardHeight < 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writePanel.getLayoutParams();
            params.bottomMargin = 0;
            writePanel.setLayoutParams(params);
        } else {
            if (keyboardHeight > 0) {
                // The panel is hidden while its margin changes, then shown again with the slide
                // animation from move_animation attached.
                writePanel.setVisibility(View.GONE);
                TranslateAnimation slide = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_animation);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writePanel.getLayoutParams();
                params.bottomMargin = keyboardHeight - panelOverlap;
                writePanel.setLayoutParams(params);
                writePanel.setVisibility(View.VISIBLE);
                writePanel.setAnimation(slide);
            }
        }
    }

    /**
     * Maps the pager position to a stored style id: pages 0 to 3 give 41 down to 38, 4 gives 3, 5
     * gives 0, 6 gives 2, and 7 to 10 give 66 to 69. Any other position is stored as its own
     * number, so page 8 stores 67. The same table is repeated in the preview handler, so the two
     * must change together.
     */
    public void applySelectedClock() {
        // Map the pager position to the stored clock style id
        int position = clockPager.getCurrentItem();
        selectedIndex = position;
        if (position == 0) {
            selectedIndex = 41;
        } else if (position == 1) {
            selectedIndex = 40;
        } else if (position == 2) {
            selectedIndex = 39;
        } else if (position == 3) {
            selectedIndex = 38;
        } else if (position == 4) {
            selectedIndex = 3;
        } else if (position == 5) {
            selectedIndex = 0;
        } else if (position == 6) {
            selectedIndex = 2;
        } else if (position == 7) {
            selectedIndex = 66;
        } else if (position == 8) {
            selectedIndex = 67;
        } else if (position == 9) {
            selectedIndex = 68;
        } else if (position == 10) {
            selectedIndex = 69;
        }
        // Marks the style as applied so the onPause that follows finish() does not roll it back to
        // savedIndex.
        appliedFlag = 1;
        clockSettings.setClockStyle(selectedIndex);
        finish();
        // The toast still shows after finish(), since finish does not stop the rest of this
        // method.
        Toast.makeText(TechDigitalClocksActivity.this, "Applied Successfully", Toast.LENGTH_SHORT).show();
        // Counts successful applies in the preferences; each call adds exactly one.
        clockSettings.setMainApplyClicked(clockSettings.getMainApplyClicked() + 1);
    }

    /**
     * Style 0 shows no battery or date, so both views are hidden for it. The battery text is the
     * stored level with a percent sign, for example 57 becomes "57%".
     */
    public void updateBatteryLevel() {
        if (clockSettings.getClockStyle() == 0) {
            batteryPanel.setVisibility(View.GONE);
            dateLabel.setVisibility(View.GONE);
        } else {
            batteryPanel.setVisibility(View.VISIBLE);
            dateLabel.setVisibility(View.VISIBLE);
        }
        TextView level = (TextView) findViewById(R.id.txt_battery);
        level.setText(clockSettings.getBatteryLevel() + "%");
    }

    /**
     * Builds a fresh adapter on every call, so the grid always reflects the current targetType;
     * the color buttons call this after changing targetType.
     */
    public void setupColorGrid() {
        colorAdapter = new ColorGridAdapter(this, 14, 1, targetType);
        colorGrid = (GridView) findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });
    }

    /**
     * Returns all four style panels to the unselected shadow; each panel's click handler calls
     * this first, then marks only itself selected.
     */
    public void resetPreviewBackgrounds() {
        s7Panel.setBackgroundResource(R.drawable.shadow_new);
        s8Panel.setBackgroundResource(R.drawable.shadow_new);
        digiBluePanel.setBackgroundResource(R.drawable.shadow_new);
        digiPanel.setBackgroundResource(R.drawable.shadow_new);
    }

    /**
     * Builds text such as "Tue,05 March" with US month and day names and no space after the comma.
     * The asset font is reloaded on every call.
     */
    public void updateDateLabel() {
        Date currentDate = Calendar.getInstance().getTime();
        String date = new SimpleDateFormat("dd MMMM", Locale.US).format(currentDate);
        String day = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateLabel.setText(day + "," + date);
        dateLabel.setTypeface(Typeface.createFromAsset(getAssets(), "date_font.otf"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != overlayRequestCode || !Settings.canDrawOverlays(this)) {
            return;
        }
        // With both permissions granted, the clock is applied only if the permission dialog is
        // still up, so a stale result cannot apply a second time. applyDigitalClock finishes the
        // activity before the service flag is set, and both still run in order.
        if (hasPhoneStatePermission()) {
            if (overlayDialog != null && overlayDialog.isShowing()) {
                overlayDialog.dismiss();
                applyDigitalClock();
                clockSettings.setServiceEnabled(Boolean.TRUE);
            }
            return;
        }
        // This replaces the dialog when phone-state permission is still missing. overlayDialog is
        // null if the screen was recreated since the apply button showed it.
        if (overlayDialog != null) overlayDialog.dismiss();
        overlayDialog = new PermissionDialog(this);
        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        overlayDialog.setCancelable(false);
        overlayDialog.show();
    }

    @Override
    public void onBackPressed() {
        clockSettings.setClockColor(savedClock);
        finish();
    }

    /**
     * Dismissed in onDestroy if it is showing.
     */
    androidx.appcompat.app.AlertDialog pendingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it precedes the
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_digital_clocks);
        clockController = new ClockController(this);
        billingPrefs = getSharedPreferences("billingPref", 0);
        clockSettings = new BlockerPrefs(this);
        digiBluePanel = (RelativeLayout) findViewById(R.id.rel_digi_blue);
        digiPanel = (RelativeLayout) findViewById(R.id.rel_digi);
        s7Panel = (RelativeLayout) findViewById(R.id.rel_s7);
        s8Panel = (RelativeLayout) findViewById(R.id.rel_s8);
        colorPanel = (RelativeLayout) findViewById(R.id.rel_color);
        colorPlate = (RelativeLayout) findViewById(R.id.color_plate);
        RelativeLayout digiColorPanel = (RelativeLayout) findViewById(R.id.rel_digi_col);
        RelativeLayout digiIconPanel = (RelativeLayout) findViewById(R.id.rel_digi_ic);
        batteryPanel = (RelativeLayout) findViewById(R.id.rel_battery);
        clockLayout = (LinearLayout) findViewById(R.id.linear_clock);
        hourColorButton = (FloatingActionButton) findViewById(R.id.hourcolor);
        minColorButton = (FloatingActionButton) findViewById(R.id.mincolor);
        dateColorButton = (FloatingActionButton) findViewById(R.id.datecolor);
        analytics = FirebaseAnalytics.getInstance(this);
        // Starting the controller is posted to clockLayout, so it runs after onCreate returns and
        // the view hierarchy is attached, not during inflation.
        clockLayout.post(new Runnable() {
            @Override
            public void run() {
                clockController.start();
            }
        });
        TechCustomDigitalClock digitalClock00 = (TechCustomDigitalClock) findViewById(R.id.DigitalClock0);
        dateLabel = (TextView) findViewById(R.id.tv_date);
        ImageView leftArrow = (ImageView) findViewById(R.id.iv_arrow_left);
        ImageView rightArrow = (ImageView) findViewById(R.id.iv_arrow_right);
        clockContainer = (LinearLayout) findViewById(R.id.ll_clock);
        LinearLayout clocksLayout = (LinearLayout) findViewById(R.id.ll_clocks);
        popupTrigger = (LinearLayout) findViewById(R.id.ll_show_popup);
        writePanel = (RelativeLayout) findViewById(R.id.rel_write);
        colorsPanel = (RelativeLayout) findViewById(R.id.colors_fbs);
        cancelWriteLabel = (TextView) findViewById(R.id.cancelWriteText);
        applyWriteLabel = (TextView) findViewById(R.id.applyWriteText);
        textInput = (EditText) findViewById(R.id.writeText);
        // Style stored when the screen opened; onResume, and onPause when nothing was applied,
        // write it back.
        savedIndex = clockSettings.getClockStyle();
        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.topcA);
        // Runs the first tick immediately, which reads the three color buttons and clockSettings,
        // so those must already be assigned above this line.
        startClockTicker();
        // Switches the grid to hour colors, hides the text panel and opens the color plate. Only
        // this button also makes colorPanel visible.
        hourColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetType = "hr";
                writePanel.setVisibility(View.INVISIBLE);
                colorPlate.setVisibility(View.VISIBLE);
                colorsPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                setupColorGrid();
            }
        });
        // Same as the hour button but for minutes, and it leaves colorPanel as it is.
        minColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetType = "mnt";
                writePanel.setVisibility(View.INVISIBLE);
                colorPlate.setVisibility(View.VISIBLE);
                colorsPanel.setVisibility(View.GONE);
                setupColorGrid();
            }
        });
        // Same flow for the date color.
        dateColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetType = "date";
                writePanel.setVisibility(View.INVISIBLE);
                colorPlate.setVisibility(View.VISIBLE);
                colorsPanel.setVisibility(View.GONE);
                setupColorGrid();
            }
        });
        // Tints the buttons once from stored colors; the ticker keeps them updated afterwards.
        int hourColor = clockSettings.getHourColor();
        int minuteColor = clockSettings.getMntsColor();
        int dateColor = clockSettings.getDateColor();
        hourColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(hourColor));
        minColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(minuteColor));
        dateColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(dateColor));
        // Pre-fills the input with any saved clock text so editing starts from the current value.
        if (!clockSettings.getClockText().isEmpty()) {
            textInput.setText(clockSettings.getClockText());
        }
        cancelWriteLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the panel is actually on screen; otherwise the tap does nothing.
                if (writePanel.isShown()) {
                    writePanel.setVisibility(View.GONE);
                    hideKeyboard(TechDigitalClocksActivity.this, clockLayout);
                }
            }
        });
        applyWriteLabel.setOnClickListener(new View.OnClickListener() {
            // Non-empty input is trimmed, saved and broadcast as a MessageEvent on the default
            // EventBus. Empty input saves and broadcasts an empty title. Whitespace-only input
            // such as "   " takes the first branch and becomes "" after trimming. Either way, the
            // field is then cleared and the panel and keyboard hidden.
            @Override
            public void onClick(View v) {
                if (textInput.getText().length() > 0) {
                    String newText = textInput.getText().toString().trim();
                    clockSettings.setClockText(newText);
                    MessageEvent event = new MessageEvent();
                    event.setTitle(newText);
                    EventBus.getDefault().post(event);
                } else if (textInput.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: empty");
                    clockSettings.setClockText("");
                    MessageEvent event = new MessageEvent();
                    event.setTitle("");
                    EventBus.getDefault().post(event);
                } else {
                    return;
                }
                textInput.setText("");
                writePanel.setVisibility(View.INVISIBLE);
                hideKeyboard(TechDigitalClocksActivity.this, clockLayout);
            }
        });
        // Typefaces are loaded once here and reused for the labels and buttons.
        regularFont = Typeface.createFromAsset(getAssets(), "regular_4.otf");
        labelFont = Typeface.createFromAsset(getAssets(), "regular5.otf");
        previewLayout = (LinearLayout) findViewById(R.id.ll_clockPreview);
        previewLabel = (TextView) findViewById(R.id.txtWPre);
        previewLabel.setTypeface(labelFont);
        previewLayout.setOnClickListener(new View.OnClickListener() {
            // Preview uses the same page-to-id table as applySelectedClock, stores the style and
            // the previewing flag, and opens the lock-screen activity. appliedFlag 2 stops onPause
            // from restoring savedIndex while the preview runs, but onResume restores it when the
            // user returns.
            @Override
            public void onClick(View v) {
                appliedFlag = 2;
                selectedIndex = clockPager.getCurrentItem();
                if (selectedIndex == 0) {
                    selectedIndex = 41;
                } else if (selectedIndex == 1) {
                    selectedIndex = 40;
                } else if (selectedIndex == 2) {
                    selectedIndex = 39;
                } else if (selectedIndex == 3) {
                    selectedIndex = 38;
                } else if (selectedIndex == 4) {
                    selectedIndex = 3;
                } else if (selectedIndex == 5) {
                    selectedIndex = 0;
                } else if (selectedIndex == 6) {
                    selectedIndex = 2;
                } else if (selectedIndex == 7) {
                    selectedIndex = 66;
                } else if (selectedIndex == 8) {
                    selectedIndex = 67;
                } else if (selectedIndex == 9) {
                    selectedIndex = 68;
                } else if (selectedIndex == 10) {
                    selectedIndex = 69;
                }
                // The previewing flag and the style are written before the lock-screen activity
                // starts, so it reads them on launch.
                clockSettings.setPreviewing(Boolean.TRUE);
                clockSettings.setClockStyle(selectedIndex);
                Intent previewIntent = new Intent(TechDigitalClocksActivity.this, DalbelixOnLockActivity.class);
                startActivity(previewIntent);
            }
        });
        cancelButton = (TextView) findViewById(R.id.cancelDigi);
        applyButton = (TextView) findViewById(R.id.applyDg);
        cancelButton.setTypeface(regularFont);
        applyButton.setTypeface(regularFont);
        applyButton.setOnClickListener(new View.OnClickListener() {
            // A new permission dialog is created only when none is showing, so repeated taps never
            // stack dialogs. The overlay check applies only from Android O onward.
            @Override
            public void onClick(View v) {
                if (!hasPhoneStatePermission()) {
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new PermissionDialog(TechDigitalClocksActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(TechDigitalClocksActivity.this)) {
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new PermissionDialog(TechDigitalClocksActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else {
                    int pageposition = clockPager.getCurrentItem();
                    // Pages 7 to 10 are paid styles. Without the "isOneSubscribed" flag, the
                    // purchase screen opens and nothing is applied, so page 8 without a
                    // subscription stays unapplied.
                    if (pageposition > 6) {
                        boolean i = billingPrefs.getBoolean("isOneSubscribed", false);
                        if (!i) {
                            startActivity(new Intent(TechDigitalClocksActivity.this, ProDailogActivity.class));
                            Toast.makeText(TechDigitalClocksActivity.this, "This is Paid Emoji Clock", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            applyDigitalClock();
                        }
                    } else {
                        applyDigitalClock();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            // Cancel behaves like back: it restores the entry color and closes the screen.
            @Override
            public void onClick(View v) {
                clockSettings.setClockColor(savedClock);
                finish();
            }
        });
        writeLabel = (TextView) findViewById(R.id.txtW);
        colorLabel = (TextView) findViewById(R.id.txtC);
        writeLabel.setTypeface(labelFont);
        colorLabel.setTypeface(labelFont);
        // clockPager is read only from click handlers, which can run only after onCreate has
        // assigned it here.
        clockPager = (ViewPager) findViewById(R.id.container);
        pagerAdapter = new ClockPagerAdapter3(getSupportFragmentManager());
        clockPager.setAdapter(pagerAdapter);
        TextView minuteTextS8 = (TextView) findViewById(R.id.txt_digital_min_s8);
        TextView hourTextS8 = (TextView) findViewById(R.id.digital_hour_s8);
        TextView minuteTextS7 = (TextView) findViewById(R.id.txt_digital_mins7);
        setupColorGrid();
        updateDateLabel();
        // Captured after the grid and date setup but before any user interaction, so it holds the
        // color stored on entry.
        savedClock = clockSettings.getClockColor();
        updateBatteryLevel();
        clockContainer.setOnClickListener(new View.OnClickListener() {
            // Always closes the color plate and colors panel, then toggles the text panel. When
            // opening, it refills the input from the saved text.
            @Override
            public void onClick(View v) {
                colorPlate.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                if (writePanel.isShown()) {
                    writePanel.setVisibility(View.INVISIBLE);
                } else {
                    if (!clockSettings.getClockText().isEmpty()) {
                        textInput.setText(clockSettings.getClockText());
                    }
                    writePanel.setVisibility(View.VISIBLE);
                }
            }
        });
        popupTrigger.setOnClickListener(new View.OnClickListener() {
            // Toggles the colors panel using colorPanelOpen rather than the view's visibility.
            // bringToFront keeps the panel above sibling views when it opens.
            @Override
            public void onClick(View v) {
                writePanel.setVisibility(View.INVISIBLE);
                if (colorPanelOpen) {
                    colorPlate.setVisibility(View.GONE);
                    colorsPanel.setVisibility(View.GONE);
                    colorPanelOpen = false;
                } else {
                    colorsPanel.setVisibility(View.VISIBLE);
                    colorsPanel.bringToFront();
                    colorPanelOpen = true;
                }
            }
        });
        digiBluePanel.setOnClickListener(new View.OnClickListener() {
            // Each style panel marks itself selected and sets selectedIndex. Apply and preview
            // re-read the pager, so these values affect only the current preview.
            @Override
            public void onClick(View v) {
                resetPreviewBackgrounds();
                digiBluePanel.setBackgroundResource(R.drawable.shadow_new_sel);
                selectedIndex = 3;
                batteryPanel.setVisibility(View.VISIBLE);
                dateLabel.setVisibility(View.VISIBLE);
            }
        });
        digiPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPreviewBackgrounds();
                digiPanel.setBackgroundResource(R.drawable.shadow_new_sel);
                selectedIndex = 2;
                batteryPanel.setVisibility(View.VISIBLE);
                dateLabel.setVisibility(View.VISIBLE);
            }
        });
        s7Panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPreviewBackgrounds();
                s7Panel.setBackgroundResource(R.drawable.shadow_new_sel);
                // Style 0 hides battery and date, matching what updateBatteryLevel does for stored
                // style 0.
                selectedIndex = 0;
                batteryPanel.setVisibility(View.GONE);
                dateLabel.setVisibility(View.GONE);
            }
        });
        s8Panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPreviewBackgrounds();
                s8Panel.setBackgroundResource(R.drawable.shadow_new_sel);
                selectedIndex = 1;
                batteryPanel.setVisibility(View.VISIBLE);
                dateLabel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Style id stored on entry, assigned in onCreate and written back by onResume and onPause.
     */
    int savedIndex = 0;

    @Override
    protected void onDestroy() {
        if (colorGrid != null) {
            colorGrid.setAdapter(null);
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        appliedFlag = 0;
        if (clockController != null) {
            clockController.close();
        }
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        clockController.setSizeChangeListener(null);
        super.onPause();
        if (appliedFlag == 0) {
            clockSettings.setClockStyle(savedIndex);
        }
    }

    /**
     * The "billingPref" preferences opened in onCreate; the apply button reads "isOneSubscribed"
     * from it.
     */
    public SharedPreferences billingPrefs;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!Settings.canDrawOverlays(this)) {
                    if (overlayDialog != null) overlayDialog.dismiss();
                    overlayDialog = new PermissionDialog(TechDigitalClocksActivity.this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    overlayDialog.setCancelable(false);
                    overlayDialog.show();
                    return;
                } else if (overlayDialog == null || !overlayDialog.isShowing()) {
                    return;
                }
            } else if (overlayDialog == null || !overlayDialog.isShowing()) {
                return;
            }
            overlayDialog.dismiss();
            applyDigitalClock();
            clockSettings.setServiceEnabled(Boolean.TRUE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writing savedIndex here undoes any style a preview stored while the lock-screen activity
        // was in front.
        clockController.setSizeChangeListener(this);
        clockSettings.setClockStyle(savedIndex);
    }

    /**
     * Repaints the color buttons from the preferences once per wall-clock second, so colors
     * changed through the grid show up on the buttons. The handler is created on the calling
     * thread's looper, the main thread when called from onCreate.
     */
    public void startClockTicker() {
        isDestroyed = false;
        tickHandler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                // Refresh the color buttons, rescheduled at the start of the next second
                long uptime = SystemClock.uptimeMillis();
                // Aligns the next tick to the wall-clock second. If the time ends in 250 ms, this
                // gives 750, added to uptime because postAtTime uses the uptime clock.
                long untilNextSecond = 1000 - System.currentTimeMillis() % 1000;
                long targetMillis = uptime + untilNextSecond;
                hourColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(clockSettings.getHourColor()));
                minColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(clockSettings.getMntsColor()));
                dateColorButton.setSupportBackgroundTintList(ColorStateList.valueOf(clockSettings.getDateColor()));
                tickHandler.postAtTime(tickRunnable, targetMillis);
            }
        };
        // The first tick runs synchronously; each later tick schedules the next one until
        // isDestroyed is set.
        tickRunnable.run();
    }

}
