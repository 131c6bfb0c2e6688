/*
 * Lets the user pick an emoji clock style from a swipeable pager, edit a custom clock text and
 * open a color panel, then either preview or apply the chosen style. The pager position is mapped
 * to a stored style number and written through BlockerPrefs. Preview then opens the lock-screen
 * activity, and apply finishes the screen. Applying first needs the phone-state permission and,
 * from Android O on, overlay drawing rights; otherwise a PermissionDialog is shown, and the
 * permission and settings callbacks resume the apply. The stored style is reset to the value read
 * at creation on resume, and on pause unless applyState was set.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockController;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PermissionDialog;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.SizeChangeListener;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;
import app.clock.fragment.ClockPagerAdapter;
import app.clock.fragment.ColorGridAdapter;

import org.greenrobot.eventbus.EventBus;

public class TechEmojiClockActivity extends AppCompatActivity implements SizeChangeListener {

    ClockPagerAdapter pagerAdapter;
    ViewPager viewPager;
    LinearLayout clockLayout;
    LinearLayout previewLayout;
    LinearLayout showPopupLayout;
    private TextView cancelDigiText;
    private TextView applyDigiText;
    private TextView writeTabText;
    private TextView colorText;
    private Typeface regularFont;
    private Typeface boldFont;
    /**
     * Clock color read from settings at creation; the cancel button writes it back before
     * finishing.
     */
    int savedIndex = -1;
    RelativeLayout colorLayout;
    RelativeLayout writeLayout;
    LinearLayout clockBox;
    TextView cancelWriteText;
    TextView applyWriteText;
    private EditText writeEditText;
    private ClockController overlayHelper;
    BlockerPrefs settings;
    TextView previewText;
    PermissionDialog overlayDialog;
    /**
     * Request code matched in onActivityResult; results with any other code are ignored there.
     */
    private static int overlayRequestCode = 549;
    private FirebaseAnalytics analytics;
    public SharedPreferences billingPrefs;
    private GridView colorGrid;
    ColorGridAdapter colorAdapter;
    /**
     * Style number derived from the pager position by the mapping shared by preview and apply.
     */
    int currentIndex = 1;
    /**
     * 0 means nothing chosen, 1 after apply and 2 after preview; only 0 makes onPause restore
     * originalIndex, and onDestroy sets it back to 0.
     */
    int applyState = 0;
    /**
     * Clock style stored when the screen opened; onResume, and onPause while applyState is 0,
     * write it back.
     */
    int originalIndex = 0;

    /**
     * Receives keyboard height in pixels from the ClockController while the activity is resumed.
     * Zero or negative heights reset the write panel's bottom margin to 0. A positive height hides
     * the panel, lifts it above the keyboard and shows it again with the slide animation.
     */
    @Override
    public void onSizeChange(int height, int orientation) {
        String orientationName = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape";
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + height + " " + orientationName);
        if (height == 0 || height < 0) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            writeLayout.setLayoutParams(layoutParams);
        } else if (height > 0) {
            writeLayout.setVisibility(View.GONE);
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_animation);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            // For a keyboard 800 pixels high the margin becomes 800 - 170 = 630.
            layoutParams.bottomMargin = height - 170;
            writeLayout.setLayoutParams(layoutParams);
            writeLayout.setVisibility(View.VISIBLE);
            writeLayout.setAnimation(animation);
        }
    }

    /**
     * Builds a title-less, full-screen window with the keyboard hidden and wires every panel and
     * button; requestWindowFeature must run before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_emoji_clock);
        settings = new BlockerPrefs(this);
        billingPrefs = getSharedPreferences("billingPref", MODE_PRIVATE);
        overlayHelper = new ClockController(this);
        analytics = FirebaseAnalytics.getInstance(this);
        clockLayout = (LinearLayout) findViewById(R.id.linear_clock);
        // Posting defers start() until the view's message queue runs it, after onCreate has
        // returned.
        clockLayout.post(new Runnable() {
            public void run() {
                overlayHelper.start();

            }
        });
        savedIndex = settings.getClockColor();
        TextView clockDate = (TextView) findViewById(R.id.tv_date);

        clockBox = (LinearLayout) findViewById(R.id.ll_clock);
        LinearLayout clocklayout = (LinearLayout) findViewById(R.id.ll_clocks);

        showPopupLayout = (LinearLayout) findViewById(R.id.ll_show_popup);

        settings = new BlockerPrefs(this);
        writeLayout = (RelativeLayout) findViewById(R.id.rel_write);
        cancelWriteText = (TextView) findViewById(R.id.cancelWriteText);
        applyWriteText = (TextView) findViewById(R.id.applyWriteText);
        writeEditText = (EditText) findViewById(R.id.writeText);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_color);
        // Read before any preview changes the stored style, so it can be restored later.
        originalIndex = settings.getClockStyle();
        RelativeLayout activityClockLayout = (RelativeLayout) findViewById(R.id.topcA);

        // Pre-fills the editor with the saved clock text, if there is any.
        if (!settings.getClockText().isEmpty()) {
            writeEditText.setText(settings.getClockText());
        }
        cancelWriteText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the panel and keyboard; nothing is saved.
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                    hideKeyboard(TechEmojiClockActivity.this, clockLayout);
                }
            }
        });
        applyWriteText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Non-empty input is trimmed, saved and posted on the default EventBus as a
                // MessageEvent title, so "  hi " is stored as "hi". Whitespace-only input also
                // takes this branch and is saved as an empty string after trimming.
                if (writeEditText.getText().length() > 0) {
                    String text = writeEditText.getText().toString();
                    text = text.trim();
                    settings.setClockText(text);

                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setTitle(text);
                    EventBus.getDefault().post(messageEvent);

                } else if (writeEditText.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: empty");
                    settings.setClockText("");

                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setTitle("");
                    EventBus.getDefault().post(messageEvent);

                }
                // The field is cleared after either branch; tapping the clock refills it from
                // settings when the panel reopens.
                writeEditText.setText("");
                writeLayout.setVisibility(View.INVISIBLE);
                hideKeyboard(TechEmojiClockActivity.this, clockLayout);
            }
        });
        regularFont = Typeface.createFromAsset(getAssets(), "regular_4.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "regular5.otf");
        previewLayout = (LinearLayout) findViewById(R.id.ll_clockPreview);
        previewText = (TextView) findViewById(R.id.txtWPre);
        previewText.setTypeface(boldFont);
        // Preview sets applyState to 2 so onPause keeps the previewed style. It then stores the
        // mapped style with the previewing flag and opens the lock activity to show it.
        previewLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                applyState = 2;
                currentIndex = viewPager.getCurrentItem();
                // Pager positions 0 to 4 map to 46 down to 42, 5 to 13 map to 19 down to 11, and
                // 14 to 18 map to 61 up to 65. For example, position 7 gives 17. A position above
                // 18 is kept as the raw position.
                if (currentIndex == 0) {
                    currentIndex = 46;
                } else if (currentIndex == 1) {
                    currentIndex = 45;
                } else if (currentIndex == 2) {
                    currentIndex = 44;
                } else if (currentIndex == 3) {
                    currentIndex = 43;
                } else if (currentIndex == 4) {
                    currentIndex = 42;
                } else if (currentIndex == 5) {
                    currentIndex = 19;
                } else if (currentIndex == 6) {
                    currentIndex = 18;
                } else if (currentIndex == 7) {
                    currentIndex = 17;
                } else if (currentIndex == 8) {
                    currentIndex = 16;
                } else if (currentIndex == 9) {
                    currentIndex = 15;
                } else if (currentIndex == 10) {
                    currentIndex = 14;
                } else if (currentIndex == 11) {
                    currentIndex = 13;
                } else if (currentIndex == 12) {
                    currentIndex = 12;
                } else if (currentIndex == 13) {
                    currentIndex = 11;
                } else if (currentIndex == 14) {
                    currentIndex = 61;
                } else if (currentIndex == 15) {
                    currentIndex = 62;
                } else if (currentIndex == 16) {
                    currentIndex = 63;
                } else if (currentIndex == 17) {
                    currentIndex = 64;
                } else if (currentIndex == 18) {
                    currentIndex = 65;
                }
                settings.setPreviewing(true);
                settings.setClockStyle(currentIndex);
                startActivity(new Intent(TechEmojiClockActivity.this, DalbelixOnLockActivity.class));

            }
        });
        cancelDigiText = (TextView) findViewById(R.id.cancelDigi);
        applyDigiText = (TextView) findViewById(R.id.applyDg);
        // Checks run in order: phone-state permission first, then overlay rights (required only
        // from Android O), then the isOneSubscribed preference for pager positions above 13, which
        // are the styles mapped to 61 to 65.
        applyDigiText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasPhoneStatePermission()) {
                    // A new dialog is built only when none exists or the current one is not
                    // showing, so repeated taps don't stack dialogs.
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new PermissionDialog(TechEmojiClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Settings.canDrawOverlays(TechEmojiClockActivity.this)) {
                    if (viewPager.getCurrentItem() > 13) {
                        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
                            // Without the isOneSubscribed preference set, the ProDailogActivity
                            // screen and a toast appear instead of applying.
                            startActivity(new Intent(TechEmojiClockActivity.this, ProDailogActivity.class));
                            Toast.makeText(TechEmojiClockActivity.this, "This is Paid Emoji Clock", Toast.LENGTH_SHORT).show();
                        } else {
                            applySelection();
                        }
                    } else {
                        applySelection();
                    }
                } else if (overlayDialog == null || !overlayDialog.isShowing()) {
                    overlayDialog = new PermissionDialog(TechEmojiClockActivity.this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    overlayDialog.setCancelable(false);
                    overlayDialog.show();
                }
            }
        });
        cancelDigiText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the color read at creation and closes; the stored style is then reset
                // by onPause when applyState is still 0.
                settings.setClockColor(savedIndex);
                finish();
            }
        });
        cancelDigiText.setTypeface(regularFont);
        applyDigiText.setTypeface(regularFont);
        writeTabText = (TextView) findViewById(R.id.txtW);
        colorText = (TextView) findViewById(R.id.txtC);
        writeTabText.setTypeface(boldFont);
        colorText.setTypeface(boldFont);

        viewPager = (ViewPager) findViewById(R.id.container);
        // Pager pages come from a ClockPagerAdapter backed by the support fragment manager.
        pagerAdapter = new ClockPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setupColorGrid();
        savedIndex = settings.getClockColor();


        // Tapping the clock closes the color panel and toggles the write panel, reloading the
        // saved text when it opens.
        clockBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                colorLayout.setVisibility(View.GONE);
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                if (!settings.getClockText().isEmpty()) {
                    writeEditText.setText(settings.getClockText());
                }
                writeLayout.setVisibility(View.VISIBLE);

            }
        });
        // Toggles the color panel after closing the write panel, so after either tap at most one
        // of the two panels is shown.
        showPopupLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                writeLayout.setVisibility(View.INVISIBLE);
                if (colorLayout.isShown()) {
                    colorLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                colorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the soft keyboard using the given view's window token. It does nothing when the view
     * is null, the input method service is missing, or no input method is active.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && !inputMethodManager.isActive()) {
                return;
            }
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return;
            }
            return;
        }
    }

    /**
     * Logs a Firebase Analytics event named from item name and content type, e.g. "Emoji clock
     * applied(apply button)", with all three values as standard parameters.
     */
    public void logSelectEvent(String itemId, String itemName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        this.analytics.logEvent(itemName + "(" + contentType + ")", bundle);
    }

    /**
     * Common end of every apply path: logs the event, turns the charging-service flag off and the
     * service flag on, stores the mapped style through applyPagerSelection, then finishes.
     */
    private void applySelection() {
        logSelectEvent("30", "Emoji clock applied", "apply button");
            settings.setChargService(false);
            settings.setServiceEnabled(true);
            applyPagerSelection();
        finish();
    }

    /**
     * True only when the READ_PHONE_STATE runtime permission is granted.
     */
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles the return from the overlay settings screen once overlay rights are granted. With
     * the phone-state permission held, a showing dialog is dismissed and the apply completes.
     * Without it, a fresh dialog replaces the old one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == overlayRequestCode && Settings.canDrawOverlays(this)) {
            if (hasPhoneStatePermission()) {
                // The apply runs only while the dialog is still showing, so a return with no open
                // dialog changes nothing.
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                    applySelection();
                    settings.setServiceEnabled(true);
                }
            } else {
                if (overlayDialog != null) overlayDialog.dismiss();
                overlayDialog = new PermissionDialog(this);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                overlayDialog.setCancelable(false);
                overlayDialog.show();
            }
        }
    }

    /**
     * Maps the pager position to a style with the same table as preview and sets applyState to 1
     * so onPause keeps it. It then saves the style, shows a toast and increments the stored
     * main-apply counter.
     */
    public void applyPagerSelection() {
        int currentItem = viewPager.getCurrentItem();
        currentIndex = currentItem;
        if (currentItem == 0) {
            currentIndex = 46;
        } else if (currentItem == 1) {
            currentIndex = 45;
        } else if (currentItem == 2) {
            currentIndex = 44;
        } else if (currentItem == 3) {
            currentIndex = 43;
        } else if (currentItem == 4) {
            currentIndex = 42;
        } else if (currentItem == 5) {
            currentIndex = 19;
        } else if (currentItem == 6) {
            currentIndex = 18;
        } else if (currentItem == 7) {
            currentIndex = 17;
        } else if (currentItem == 8) {
            currentIndex = 16;
        } else if (currentItem == 9) {
            currentIndex = 15;
        } else if (currentItem == 10) {
            currentIndex = 14;
        } else if (currentItem == 11) {
            currentIndex = 13;
        } else if (currentItem == 12) {
            currentIndex = 12;
        } else if (currentItem == 13) {
            currentIndex = 11;
        } else if (currentItem == 14) {
            currentIndex = 61;
        } else if (currentItem == 15) {
            currentIndex = 62;
        } else if (currentItem == 16) {
            currentIndex = 63;
        } else if (currentItem == 17) {
            currentIndex = 64;
        } else if (currentItem == 18) {
            currentIndex = 65;
        }
        applyState = 1;
        this.settings.setClockStyle(currentIndex);
        Toast.makeText(this, "Applied Successfully", Toast.LENGTH_SHORT).show();
        finish();
        // This still runs after finish(), which only schedules the close and does not return from
        // the method.
        settings.setMainApplyClicked(settings.getMainApplyClicked() + 1);
    }

    /**
     * Binds the color grid to a new ColorGridAdapter created with this activity as its context.
     */
    public void setupColorGrid() {
        colorAdapter = new ColorGridAdapter(this, 14, 1, "");

        colorGrid = (GridView) findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });
    }

    /**
     * Stops keyboard-height callbacks, then restores the style stored at creation unless apply or
     * preview set applyState.
     */
    protected void onPause() {
        this.overlayHelper.setSizeChangeListener(null);
        super.onPause();
        if (this.applyState == 0) {
            this.settings.setClockStyle(this.originalIndex);
        }
    }

    /**
     * Back closes the color panel first, then the write panel, and leaves the screen only when
     * neither is shown.
     */
    public void onBackPressed() {
        if (colorLayout.isShown()) {
            colorLayout.setVisibility(View.INVISIBLE);
        } else if (writeLayout.isShown()) {
            writeLayout.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Re-registers for keyboard heights and resets the stored style to originalIndex, which also
     * undoes a previewed style on return from the lock preview.
     */
    protected void onResume() {
        super.onResume();
        this.overlayHelper.setSizeChangeListener(this);
        this.settings.setClockStyle(this.originalIndex);
    }

    /**
     * Continues the apply after a runtime grant for request code 234, checking only the first
     * result. From Android O, missing overlay rights replace the dialog with a new one. When
     * overlay rights are present, or the device is below O, a showing dialog is dismissed and the
     * selection is applied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!Settings.canDrawOverlays(this)) {
                    if (this.overlayDialog != null) this.overlayDialog.dismiss();
                    PermissionDialog dialog = new PermissionDialog(this);
                    this.overlayDialog = dialog;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    this.overlayDialog.setCancelable(false);
                    this.overlayDialog.show();
                } else if (this.overlayDialog != null && this.overlayDialog.isShowing()) {
                    this.overlayDialog.dismiss();
                    applySelection();
                    settings.setServiceEnabled(true);
                }
            } else if (this.overlayDialog != null && this.overlayDialog.isShowing()) {
                this.overlayDialog.dismiss();
                applySelection();
                BlockerPrefs settings2 = this.settings;
                settings2.setServiceEnabled(true);
            }
        }
    }

    /**
     * Resets applyState and closes the ClockController created in onCreate, if one exists.
     */
    @Override
    protected void onDestroy() {
        this.applyState = 0;
        if (overlayHelper != null) {
            overlayHelper.close();
        }
        super.onDestroy();
    }
}
