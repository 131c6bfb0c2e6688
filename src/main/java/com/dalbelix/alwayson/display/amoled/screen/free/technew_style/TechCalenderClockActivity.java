/*
 * Screen for editing, previewing and applying the calendar clock, which is stored as clock style
 * 20 in BlockerPrefs. The user can open a text panel to save a custom clock caption, which is also
 * posted on EventBus as a MessageEvent. A color panel hosts ColorPickerFragment, and a preview
 * starts the lock-screen activity. Applying first checks the phone-state permission and, on API
 * 26+, the overlay permission, then either shows an ad or finishes. The fields savedStyle and
 * applied decide whether onResume and onPause write the earlier style back to prefs, so leaving
 * without applying keeps the user's previous clock.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockController;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PermissionDialog;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.SizeChangeListener;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;
import app.clock.fragment.ColorPickerFragment;
import app.clock.fragment.ColorGridAdapter;
import app.ads.AdHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the ClockController's SizeChangeListener, and registers itself only between onResume and
 * onPause, so keyboard-height changes reach onSizeChange only while this screen is in the
 * foreground.
 */
public class TechCalenderClockActivity extends AppCompatActivity implements SizeChangeListener {
    GridView colorGridView;
    TextView previewTextView;
    TextView colorTab;
    TextView writeTab;
    TextView cancelDigitalButton,applyDigitalButton;
    TextView cancelWriteText,applyWriteText;
    LinearLayout llClock;
    LinearLayout clockPreviewLayout;
    LinearLayout clockLayout;
    LinearLayout showPopupLayout;
    RelativeLayout colorLayout,writeLayout;
    ColorGridAdapter colorAdapter;
    Typeface regularTypeface,secondaryTypeface;
    BlockerPrefs prefs;
    ClockController clockHelper;
    /**
     * Clock color read from prefs at creation. Cancel writes it back, so a color stored while this
     * screen was open is discarded.
     */
    int originalClock = -1;
    int selectedStyle = 1;
    private EditText writeEditText;
    /**
     * Compared in onActivityResult to recognise the result coming back from the overlay-permission
     * flow.
     */
    private static int overlayRequestCode = 549;
    PermissionDialog permissionDialog;
    public android.content.SharedPreferences billingPrefs;
    /**
     * Apply state. 0 means nothing applied, so onPause restores savedStyle. applyClock and
     * applyAndFinish set it to 1, and the preview sets it to 2. Any nonzero value keeps onPause
     * from restoring, and onDestroy resets it to 0.
     */
    int applied = 0;
    /**
     * Style restored in onResume, and in onPause when applied is 0. It is read from prefs in
     * onCreate and replaced with 20 when applying through the ad path.
     */
    int savedStyle = 0;
    androidx.appcompat.app.AlertDialog subscribeDialog = null;

    private FirebaseAnalytics analytics;

    /**
     * The logged event name joins the name and content type. For example, ("28", "calender clock
     * applied", "apply button") logs "calender clock applied(apply button)", with all three values
     * also sent as parameters.
     */
    public void logEvent(String itemId, String eventName, String contentType) {
        Bundle params = new Bundle();
        params.putString("item_id", itemId);
        params.putString("item_name", eventName);
        params.putString("content_type", contentType);
        analytics.logEvent(eventName+"("+contentType+")", params);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open color panel first, then an open text panel, and finishes only when
        // neither is shown. isShown also requires every ancestor to be visible.
        if (colorLayout.isShown()) {
            colorLayout.setVisibility(View.INVISIBLE);
        } else if (writeLayout.isShown()) {
            writeLayout.setVisibility(View.INVISIBLE);
        }else {
            finish();
        }

    }

    @Override
    public void onSizeChange(int height, int orientation) {
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + height + " " + (orientation
                == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        // A zero or negative height means the keyboard is gone, so the text panel's bottom margin
        // returns to 0.
        if (height == 0 || height < 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            params.bottomMargin = 0;
            writeLayout.setLayoutParams(params);
        } else {
            if (height > 0) {
                // Lift the text panel above the keyboard
                writeLayout.setVisibility(View.GONE);
                // The panel is hidden, its margin changed, then shown again with move_animation,
                // so it slides into its new position rather than jumping there.
                TranslateAnimation animate = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_animation);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
                // The margin is the keyboard height minus 170 px. For example, an 800 px keyboard
                // gives a 630 px margin, and heights under 170 px give a negative margin.
                params.bottomMargin = height-170;
                writeLayout.setLayoutParams(params);
                writeLayout.setVisibility(View.VISIBLE);
                writeLayout.setAnimation(animate);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_calender_clock);
        billingPrefs = getSharedPreferences("billingPref", Context.MODE_PRIVATE);

        prefs = new BlockerPrefs(this);

        clockLayout = (LinearLayout) findViewById(R.id.linear_clock);
        clockHelper = new ClockController(this);

        // start() is queued on the view's message queue, so it runs after onCreate returns and the
        // layout is attached rather than in the middle of setup.
        clockLayout.post(new Runnable() {
            @Override
            public void run() {
                clockHelper.start();
            }
        });

        // Snapshot used by the cancel button to undo color changes.
        originalClock = prefs.getClockColor();

        analytics = FirebaseAnalytics.getInstance(this);

        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topcA);
        llClock =  (LinearLayout) findViewById(R.id.ll_clock);
        LinearLayout llClocks = (LinearLayout) findViewById(R.id.ll_clocks);
        showPopupLayout =  (LinearLayout) findViewById(R.id.ll_show_popup);

        prefs = new BlockerPrefs(this);
        writeLayout = (RelativeLayout) findViewById(R.id.rel_write);
        cancelWriteText = (TextView) findViewById(R.id.cancelWriteText);
        applyWriteText = (TextView) findViewById(R.id.applyWriteText);
        writeEditText = (EditText) findViewById(R.id.writeText);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_color);
        LinearLayout viewPager = (LinearLayout) findViewById(R.id.viewPager);

        // The color picker is added to the container whose id is viewPager. commit() is
        // asynchronous, so the fragment attaches after onCreate continues.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.viewPager , new ColorPickerFragment() );
        transaction.commit();

        // Both panels are raised above the clock. The color panel is raised last, so it draws on
        // top if both are visible.
        writeLayout.bringToFront();
        colorLayout.bringToFront();
        savedStyle = prefs.getClockStyle();

        if (!prefs.getClockText().isEmpty()) {
            writeEditText.setText(prefs.getClockText());
        }
        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                    hideKeyboard(TechCalenderClockActivity.this,clockLayout);
                }
            }
        });
        applyWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before saving, so "  Hi " is stored and posted as "Hi", and
                // whitespace-only input is saved as an empty string. EventBus subscribers receive
                // the same text in the MessageEvent title.
                if (writeEditText.getText().length() > 0) {
                    String text = writeEditText.getText().toString().trim();
                    prefs.setClockText(text);
                    MessageEvent event = new MessageEvent();
                    event.setTitle(text);
                    EventBus.getDefault().post(event);
                } else {
                    // Empty input clears the stored caption and posts an empty title, so
                    // subscribers drop the old text.
                    if(!writeEditText.getText().toString().isEmpty()) return;
                    Log.i("empty" , "onClick: empty");
                    prefs.setClockText("");
                    MessageEvent event = new MessageEvent();
                    event.setTitle("");
                    EventBus.getDefault().post(event);
                }
                // The box is cleared after applying. Opening the panel again through llClock
                // refills it from prefs.
                writeEditText.setText("");
                writeLayout.setVisibility(View.INVISIBLE);
                hideKeyboard(TechCalenderClockActivity.this,clockLayout);
            }
        });

        regularTypeface = Typeface.createFromAsset(getAssets(), "regular_4.otf");
        secondaryTypeface = Typeface.createFromAsset(getAssets(), "regular5.otf");
        clockPreviewLayout = (LinearLayout) findViewById(R.id.ll_clockPreview);
        previewTextView = (TextView) findViewById(R.id.txtWPre);
        previewTextView.setTypeface(secondaryTypeface);
        clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Style 20 is written so the lock activity shows this clock. applied = 2 keeps
                // onPause from reverting it while that activity is on top. onResume later writes
                // savedStyle back, ending the preview.
                applied = 2;
                prefs.setPreviewing(true);
                prefs.setClockStyle(20);
                startActivity(new Intent(TechCalenderClockActivity.this, DalbelixOnLockActivity.class));
            }
        });
        cancelDigitalButton = (TextView) findViewById(R.id.cancelDigi);
        applyDigitalButton = (TextView) findViewById(R.id.applyDg);

        cancelDigitalButton.setTypeface(regularTypeface);
        applyDigitalButton.setTypeface(regularTypeface);

        applyDigitalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: phone-state permission first, then, on API 26+, overlay
                // permission. applyClock runs only when both hold. Either failure shows a
                // non-cancelable PermissionDialog unless one is already showing. The
                // permission-result callbacks below finish the apply while that dialog is showing.
                if (!hasPhoneStatePermission()) {
                    if(permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = new PermissionDialog(TechCalenderClockActivity.this);
                        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if(!Settings.canDrawOverlays(TechCalenderClockActivity.this)) {
                            if(permissionDialog == null || !permissionDialog.isShowing()) {
                                permissionDialog = new PermissionDialog(TechCalenderClockActivity.this);
                                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                permissionDialog.setCancelable(false);
                                permissionDialog.show();
                            }
                            return;
                        }
                    }
                    applyClock();
                }
            }
        });
        cancelDigitalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color is restored and the screen finishes. applied is still 0 here, so
                // onPause also writes savedStyle back.
                prefs.setClockColor(originalClock);
                finish();
            }
        });
        writeTab = (TextView) findViewById(R.id.txtW);
        colorTab = (TextView) findViewById(R.id.txtC);
        writeTab.setTypeface(secondaryTypeface);
        colorTab.setTypeface(secondaryTypeface);
        setupColorGrid();
        originalClock = prefs.getClockColor();

        // Tapping the clock hides the color panel and toggles the text panel, refilling the stored
        // caption when it opens.
        llClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorLayout.setVisibility(View.GONE);

                if(writeLayout.isShown()){
                    writeLayout.setVisibility(View.INVISIBLE);
                }
                else{
                    if(!prefs.getClockText().isEmpty()){
                        writeEditText.setText(prefs.getClockText());
                    }
                    writeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Toggles the color panel and always closes the text panel, so at most one panel stays
        // open.
        showPopupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(colorLayout.isShown() ? View.INVISIBLE : View.VISIBLE);
            }
        });

    }

    /**
     * Returns without action for a null view or when the input method manager reports it is not
     * active. The view only supplies the window token to hide the keyboard from.
     */
    public static void hideKeyboard(Context ctx , View view) {

        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && !inputManager.isActive()) {
            return;
        }
        if(inputManager != null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
    }

    /**
     * Path taken when the billing flag is set. It stores style 20, marks the screen applied so
     * onPause keeps it, and dismisses the subscribe dialog if present.
     */
    public void applyAndFinish() {
        selectedStyle = 20;
        prefs.setClockStyle(20);
        applied = 1;
        if (subscribeDialog != null) {
            subscribeDialog.dismiss();
        }
        finish();
    }

    public void setupColorGrid(){
        colorAdapter = new ColorGridAdapter(this, 14, 1, "");
        colorGridView = (GridView) findViewById(R.id.gv_color);
        colorGridView.setAdapter(colorAdapter);
        colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void applyClock() {
        // Logging and the toast happen before the subscription check, so every apply is recorded
        // once whichever branch follows.
        logEvent("28", "calender clock applied", "apply button");
        Toast.makeText(this, "Applied Successfully", Toast.LENGTH_SHORT).show();
        // When isOneSubscribed is false or absent in billingPref, style 20 is stored and
        // AdHelper.showAdAndCloseActivity is called. Both branches set the charge-service flag to
        // false first.
        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
            prefs.setChargService(false);
            selectedStyle = 20;
            prefs.setClockStyle(20);
            applied = 1;
            // onResume puts savedStyle back when the user returns from the ad.
            savedStyle = 20;
            AdHelper.Companion.showAdAndCloseActivity(this);
        } else {
            prefs.setChargService(false);
            applyAndFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once overlay drawing is allowed, the clock is applied and the service enabled only if a
        // PermissionDialog is still showing. Without the phone-state permission, a fresh dialog
        // replaces any existing one.
        if (requestCode == overlayRequestCode) {
            if(android.provider.Settings.canDrawOverlays(this)) {
                if(hasPhoneStatePermission()) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        applyClock();
                        prefs.setServiceEnabled(true);
                    }
                } else {
                    if (permissionDialog != null) permissionDialog.dismiss();
                    permissionDialog = new PermissionDialog(this);
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the clock controller started in onCreate and resets the apply state.
        if (clockHelper != null) {
            clockHelper.close();
        }
        applied = 0;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writing savedStyle here undoes the preview's temporary style 20 when returning from the
        // lock activity. After an ad-path apply, savedStyle is 20, so the applied style stays.
        clockHelper.setSizeChangeListener(this);
        prefs.setClockStyle(savedStyle);
    }

    @Override
    protected void onPause() {
        // The listener is removed before pausing so keyboard callbacks stop. The style is reverted
        // only when nothing was applied or previewed.
        clockHelper.setSizeChangeListener(null);
        super.onPause();
        if (applied == 0) {
            prefs.setClockStyle(savedStyle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // For request 234, a granted first result still needs overlay permission on API 26+.
            // If it is missing, the dialog is shown again. Otherwise the apply completes only if
            // the dialog is still showing.
            case 234: {
                if (grantResults.length > 0 
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(this)) {
                        if (permissionDialog != null) permissionDialog.dismiss();
                        permissionDialog = new PermissionDialog(this);
                        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    } else {
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                            applyClock();
                            prefs.setServiceEnabled(true);
                        }
                    }
                }
            }
        }
    }    
    
    /**
     * True only when READ_PHONE_STATE is granted. The apply button and both result callbacks gate
     * on it.
     */
    private boolean hasPhoneStatePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }
}
