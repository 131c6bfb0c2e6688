/*
 * Screen where the user browses analog clock styles in a pager, previews one on
 * DalbelixOnLockActivity, applies one to BlockerPrefs, and edits a custom text line. onCreate
 * wires every view and listener and starts ClockController after the first layout. Applying goes
 * from the apply button through the phone-state check, then the overlay check on Android O and
 * later, then the subscription check for the later pages, and on to dismissOverlayAndApply and
 * applySelectedClock. If a permission is missing, a PermissionDialog is shown and the apply
 * resumes from onActivityResult or onRequestPermissionsResult. The fields applyState and
 * originalClock are shared by preview, apply, onPause and onResume, so browsing leaves the stored
 * style as it was unless a clock is applied.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import app.clock.fragment.ClockPagerAdapter2;
import app.clock.fragment.ColorGridAdapter;
import app.model.MessageEvent;
import app.ads.AdHelper;
import app.prefs.BlockerPrefs;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockController;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PermissionDialog;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.SizeChangeListener;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.DalbelixAnalog_Clock;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TechAnalogClockActivity extends AppCompatActivity implements SizeChangeListener {
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private static  int      overlayRequestCode   = 549;

    private Typeface         primaryFont;
    private Typeface         secondaryFont;
    PermissionDialog         permissionDialog;
    BlockerPrefs             clockPrefs;
    /**
     * Default style id. The card taps, the preview click and applySelectedClock all overwrite it
     * before it is stored.
     */
    int                      clockStyle           = 6;
    ColorGridAdapter         colorAdapter;
    /**
     * Clock color read in onCreate. Cancel, AncClockCancel and back write it back to BlockerPrefs
     * before finishing, restoring the color stored when the screen opened.
     */
    int                      savedClock           = -1;
    /**
     * 0 means nothing applied or previewed, 1 means applied, and 2 means a preview is running.
     * Only 0 lets onPause restore originalClock, and only onDestroy sets it back to 0.
     */
    int                      applyState           = 0;
    int                      originalClock        = 0;
    RelativeLayout           colorPanel;
    LinearLayout             popupToggle;
    TextView                 dateText;
    DalbelixAnalog_Clock    simpleClock;
    DalbelixAnalog_Clock    redClock;
    DalbelixAnalog_Clock    customClock;
    DalbelixAnalog_Clock    flatClock;
    LinearLayout             clockPreview;
    LinearLayout             clockContainer;

    RelativeLayout           writePanel;
    LinearLayout             writeToggle;
    private EditText         writeEditText;
    TextView                 cancelWriteView;                       TextView applyWriteView;
    TextView                 writePreviewText;

    RelativeLayout           s7Card;
    RelativeLayout           s8Card;
    RelativeLayout           digiCard;                              RelativeLayout digiBlueCard;
    private TextView         applyDigiView;
    private TextView         cancelDigiView;
    private TextView         writeLabel;
    private TextView         colorLabel;
    private ClockPagerAdapter2 pagerAdapter;
    private GridView           colorGrid;
    private ClockController    clockController;
    private FirebaseAnalytics analytics;
    /**
     * The "isOneSubscribed" flag decides whether pages after 4 can be applied and whether
     * applySelectedClock shows an ad or finishes directly.
     */
    public SharedPreferences  billingPrefs;
    private ViewPager clockPager;

    /**
     * Clears the charge-service flag, then applies the pager's clock. It is reached from the apply
     * button and from both permission callbacks once their checks pass.
     */
    private void dismissOverlayAndApply() {
        clockPrefs.setChargService(Boolean.FALSE);
        applySelectedClock();
    }
    /**
     * Only the view's window token is used, so any attached view of this window works; callers
     * pass clockContainer. A null view or an inactive input method returns without doing anything.
     */
    public static void hideKeyboard(Context ctx, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && !imm.isActive()) {
            return;
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Same effect as the cancel button: restores the saved color and closes the screen.
     */
    public void AncClockCancel(View v) {
        clockPrefs.setClockColor(savedClock);
        finish();
    }

    /**
     * The height comes from ClockController. A value of 0 or less removes the write panel's bottom
     * margin. A positive height lifts the panel to height minus 170 pixels; for example, 600 gives a
     * margin of 430. The panel is hidden while its layout changes, then shown again with the move
     * animation.
     */
    @Override // SizeChangeListener
    public void onSizeChange(int height, int orientation) {
        if (height == 0 || height < 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) writePanel.getLayoutParams();
            layoutParams.bottomMargin = 0;
            writePanel.setLayoutParams(layoutParams);
            return;
        }
        if (height > 0) {
            writePanel.setVisibility(View.GONE);
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_animation);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) writePanel.getLayoutParams();
            layoutParams.bottomMargin = height - 170;
            writePanel.setLayoutParams(layoutParams);
            writePanel.setVisibility(View.VISIBLE);
            writePanel.setAnimation(animation);
        }
    }


    /**
     * The first gate on every apply path. onActivityResult also checks it before it applies
     * anything.
     */
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Acts only on the overlay request code and only once overlay drawing is allowed. If
     * phone-state permission is also granted, the clock is applied only while a dialog is still
     * showing; a closed dialog means nothing is applied. Without phone-state permission, any old
     * dialog is replaced by a new one that cannot be cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != overlayRequestCode || !Settings.canDrawOverlays(this)) {
            return;
        }
        if (hasPhoneStatePermission()) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                dismissOverlayAndApply();
            }
            return;
        }
        if (permissionDialog != null) permissionDialog.dismiss();
        permissionDialog = new PermissionDialog(this);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_analog_clock);
        // Mode 0 is MODE_PRIVATE. The file is read only for the "isOneSubscribed" flag.
        this.billingPrefs = getSharedPreferences("billingPref", 0);
        this.clockPrefs = new BlockerPrefs(this);
        this.clockPager = (ViewPager) findViewById(R.id.container);
        this.pagerAdapter = new ClockPagerAdapter2(getSupportFragmentManager());
        this.clockPager.setAdapter(this.pagerAdapter);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.analytics = firebaseAnalytics;
        this.clockController = new ClockController(this);
        // Both fonts are loaded from assets. primaryFont goes to the apply and cancel buttons,
        // secondaryFont to the labels and the write preview.
        this.primaryFont = Typeface.createFromAsset(getAssets(), "regular_4.otf");
        this.secondaryFont = Typeface.createFromAsset(getAssets(), "regular5.otf");
        this.clockPreview = (LinearLayout) findViewById(R.id.ll_clockPreview);
        TextView textView = (TextView) findViewById(R.id.txtWPre);
        this.writePreviewText = textView;
        textView.setTypeface(this.secondaryFont);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.topcA);
        this.clockPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyState 2 means a preview is running. It keeps onPause from restoring
                // originalClock while DalbelixOnLockActivity starts, so the lock screen shows the
                // previewed style. onResume sets originalClock back when the user returns.
                applyState = 2;
                // Maps the pager page to a style id, the same table as applySelectedClock, so
                // change both together. For example, page 0 gives 7 and page 5 gives 71, while a
                // page above 9 keeps its raw index.
                clockStyle = clockPager.getCurrentItem();
                if (clockStyle == 0) {
                    clockStyle = 7;
                } else if (clockStyle == 1) {
                    clockStyle = 5;
                } else if (clockStyle == 2) {
                    clockStyle = 6;
                } else if (clockStyle == 3) {
                    clockStyle = 4;
                } else if (clockStyle == 4) {
                    clockStyle = 8;
                } else if (clockStyle == 5) {
                    clockStyle = 71;
                } else if (clockStyle == 6) {
                    clockStyle = 72;
                } else if (clockStyle == 7) {
                    clockStyle = 74;
                } else if (clockStyle == 8) {
                    clockStyle = 73;
                } else if (clockStyle == 9) {
                    clockStyle = 75;
                }

                // Logged under the event name "analog applied(apply button)", even though this
                // path only previews.
                logAnalyticsEvent("27", "analog applied", "apply button");
                clockPrefs.setClockStyle(clockStyle);
                // Marks the stored style as a preview for the lock activity; nothing shown here
                // sets the flag back to false.
                clockPrefs.setPreviewing(Boolean.valueOf(true));
                startActivity(new Intent(TechAnalogClockActivity.this, DalbelixOnLockActivity.class));
            }
        });
        this.cancelDigiView = (TextView) findViewById(R.id.cancelDigi);
        this.applyDigiView = (TextView) findViewById(R.id.applyDg);
        this.cancelDigiView.setTypeface(this.primaryFont);
        this.applyDigiView.setTypeface(this.primaryFont);
        this.writeLabel = (TextView) findViewById(R.id.txtW);
        this.colorLabel = (TextView) findViewById(R.id.txtC);
        this.writeLabel.setTypeface(this.secondaryFont);
        this.colorLabel.setTypeface(this.secondaryFont);
        // Discards color changes by writing the saved color back, then closes without touching the
        // style.
        this.cancelDigiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockPrefs.setClockColor(savedClock);
                finish();
            }
        });
        this.applyDigiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: phone-state permission first, then overlay
                // permission (skipped below Android O), then subscription. A dialog is created
                // only when none is already showing, so repeated taps do not stack dialogs.
                if (!hasPhoneStatePermission()) {
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = new PermissionDialog(TechAnalogClockActivity.this);
                        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                        return;
                    }
                    return;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Settings.canDrawOverlays(TechAnalogClockActivity.this)) {
                    // Pages 5 to 9, styles 71 to 75, need the subscription. For example, page 6
                    // without the flag opens ProDailogActivity with a toast and stores nothing.
                    if (clockPager.getCurrentItem() > 4 && !billingPrefs.getBoolean("isOneSubscribed", false)) {
                        startActivity(new Intent(TechAnalogClockActivity.this, ProDailogActivity.class));
                        Toast.makeText(TechAnalogClockActivity.this, "This is Paid Emoji Clock", Toast.LENGTH_SHORT).show();
                    } else {
                        dismissOverlayAndApply();
                    }
                } else if (permissionDialog == null || !permissionDialog.isShowing()) {
                    permissionDialog = new PermissionDialog(TechAnalogClockActivity.this);
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }
            }
        });
        this.digiBlueCard = (RelativeLayout) findViewById(R.id.rel_digi_blue);
        this.digiCard = (RelativeLayout) findViewById(R.id.rel_digi);
        this.s7Card = (RelativeLayout) findViewById(R.id.rel_s7);
        this.s8Card = (RelativeLayout) findViewById(R.id.rel_s8);
        this.clockContainer = (LinearLayout) findViewById(R.id.linear_clock);
        // post defers start until after onCreate returns and the container is attached, instead of
        // running it during creation.
        this.clockContainer.post(new Runnable() {
            @Override
            public void run() {
                clockController.start();
            }
        });
        this.colorPanel = (RelativeLayout) findViewById(R.id.rel_color);
        this.dateText = (TextView) findViewById(R.id.tv_date);
        ImageView leftArrow = (ImageView) findViewById(R.id.iv_arrow_left);
        ImageView rightArrow = (ImageView) findViewById(R.id.iv_arrow_right);
        this.writeToggle = (LinearLayout) findViewById(R.id.ll_clock);
        LinearLayout styleToggle = (LinearLayout) findViewById(R.id.ll_clocks);
        this.popupToggle = (LinearLayout) findViewById(R.id.ll_show_popup);
        // The color panel starts hidden; popupToggle and back control it after that.
        this.colorPanel.setVisibility(View.GONE);
        this.clockPrefs = new BlockerPrefs(this);
        this.simpleClock = (DalbelixAnalog_Clock) findViewById(R.id.clock);
        this.redClock = (DalbelixAnalog_Clock) findViewById(R.id.clock5);
        this.customClock = (DalbelixAnalog_Clock) findViewById(R.id.clock6);
        this.flatClock = (DalbelixAnalog_Clock) findViewById(R.id.clock7);
        // originalClock is the style in use when the screen opens, until a clock is applied. onPause
        // and onResume restore it.
        this.originalClock = this.clockPrefs.getClockStyle();
        // Each of the four preview clocks gets its own drawable set; customClock reuses the simple
        // clock's second-hand drawable.
        this.simpleClock.setDrawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        this.redClock.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        this.customClock.setDrawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        this.flatClock.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        this.savedClock = this.clockPrefs.getClockColor();
        this.writePanel = (RelativeLayout) findViewById(R.id.rel_write);
        this.cancelWriteView = (TextView) findViewById(R.id.cancelWriteText);
        this.applyWriteView = (TextView) findViewById(R.id.applyWriteText);
        this.writeEditText = (EditText) findViewById(R.id.writeText);
        // Prefills the editor only when text is stored, so an empty stored value leaves the
        // field's layout default.
        if (!this.clockPrefs.getClockText().isEmpty()) {
            this.writeEditText.setText(this.clockPrefs.getClockText());
        }
        this.cancelWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the panel is visible. The typed text is kept, not saved.
                if (writePanel.isShown()) {
                    writePanel.setVisibility(View.INVISIBLE);
                    hideKeyboard(TechAnalogClockActivity.this, clockContainer);
                }
            }
        });
        this.applyWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty input is trimmed, stored and posted on the default EventBus as a
                // MessageEvent title for any subscribers. For example, "  Hi " is stored as "Hi",
                // and input of only spaces is stored as "".
                if (writeEditText.getText().length() > 0) {
                    String typedText = writeEditText.getText().toString().trim();
                    clockPrefs.setClockText(typedText);
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setTitle(typedText);
                    EventBus.getDefault().post(messageEvent);
                } else if (!writeEditText.getText().toString().isEmpty()) {
                    return;
                } else {
                    // An empty field clears the stored text and posts an empty title, so
                    // subscribers drop the old text.
                    Log.i("empty", "onClick: empty");
                    clockPrefs.setClockText("");
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setTitle("");
                    EventBus.getDefault().post(messageEvent);
                }
                // The field is emptied after every apply; writeToggle refills it from BlockerPrefs
                // when the panel reopens.
                writeEditText.setText("");
                writePanel.setVisibility(View.INVISIBLE);
                hideKeyboard(TechAnalogClockActivity.this, clockContainer);
            }
        });


        setupColorGrid();
        updateDateText();
        // The write panel and the color panel are never open together: this toggle closes the
        // color panel, then flips the write panel. Reopening reloads the stored text into the
        // editor.
        writeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPanel.setVisibility(View.GONE);
                    if (writePanel.isShown()) {
                        writePanel.setVisibility(View.INVISIBLE);
                        return;
                    }
                if (!clockPrefs.getClockText().isEmpty()) {
                    writeEditText.setText(clockPrefs.getClockText());
                }
                writePanel.setVisibility(View.VISIBLE);

            }
        });
        // Mirrors writeToggle: it hides the write panel and flips the color panel between visible
        // and invisible.
        this.popupToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writePanel.setVisibility(View.INVISIBLE);
                if (colorPanel.isShown()) {
                    colorPanel.setVisibility(View.INVISIBLE);
                } else {
                    colorPanel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each of the four cards clears every highlight, highlights itself, shows only its
        // matching preview clock and sets clockStyle. The preview and apply paths recompute
        // clockStyle from the pager, so the value set here is replaced then.
        this.digiBlueCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetClockBackgrounds();
                digiBlueCard.setBackgroundResource(R.drawable.shadow_new_sel);
                clockStyle = 4;
                customClock.setVisibility(View.GONE);
                redClock.setVisibility(View.GONE);
                flatClock.setVisibility(View.GONE);
                simpleClock.setVisibility(View.VISIBLE);
            }
        });
        this.digiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetClockBackgrounds();
                digiCard.setBackgroundResource(R.drawable.shadow_new_sel);
                clockStyle = 5;
                simpleClock.setVisibility(View.GONE);
                customClock.setVisibility(View.GONE);
                flatClock.setVisibility(View.GONE);
                redClock.setVisibility(View.VISIBLE);
            }
        });
        this.s7Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetClockBackgrounds();
                s7Card.setBackgroundResource(R.drawable.shadow_new_sel);
                clockStyle = 6;
                simpleClock.setVisibility(View.GONE);
                redClock.setVisibility(View.GONE);
                flatClock.setVisibility(View.GONE);
                customClock.setVisibility(View.VISIBLE);
            }
        });
        this.s8Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetClockBackgrounds();
                s8Card.setBackgroundResource(R.drawable.shadow_new_sel);
                clockStyle = 7;
                simpleClock.setVisibility(View.GONE);
                redClock.setVisibility(View.GONE);
                customClock.setVisibility(View.GONE);
                flatClock.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The event name joins itemName and contentType, for example "analog applied(apply button)".
     * All three values also go into the bundle.
     */
    public void logAnalyticsEvent(String itemId, String itemName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", contentType);
        this.analytics.logEvent(itemName + "(" + contentType + ")", bundle);
    }

    /**
     * Detaches the grid adapter, resets applyState and closes the controller; the null checks
     * cover destruction before onCreate finished.
     */
    @Override // android.app.Activity
    protected void onDestroy() {
        GridView gridView = this.colorGrid;
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        this.applyState = 0;
        if (clockController != null) {
            clockController.close();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only for request code 234 with the first permission granted; otherwise nothing
        // changes.
        if (requestCode != 234 || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // On Android O and later a missing overlay permission brings up a fresh dialog. Otherwise
        // the apply goes ahead only while a dialog is still showing, and that rule holds on every
        // SDK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(this)) {
                if (this.permissionDialog != null) this.permissionDialog.dismiss();
                this.permissionDialog = new PermissionDialog(this);
                this.permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.permissionDialog.setCancelable(false);
                this.permissionDialog.show();
                return;
            } else if (permissionDialog == null || !permissionDialog.isShowing()) {
                return;
            }
        } else if (permissionDialog == null || !permissionDialog.isShowing()) {
            return;
        }
        // finish inside applySelectedClock does not end this method, so the service-enabled flag
        // is still written after the apply.
        this.permissionDialog.dismiss();
        dismissOverlayAndApply();
        this.clockPrefs.setServiceEnabled(Boolean.TRUE);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // The listener is set here and cleared in onPause, so onSizeChange only touches the panel
        // while the screen is in the foreground.
        this.clockController.setSizeChangeListener(this);
        // Undoes the preview's write when the user returns from DalbelixOnLockActivity. After an
        // apply, originalClock already holds the applied style, so this rewrites the same value.
        this.clockPrefs.setClockStyle(this.originalClock);
    }


    @Override // android.app.Activity
    public void onBackPressed() {
        // Back closes the color panel first, then the write panel, and only then restores the
        // color and exits, so each press undoes one layer.
        if (colorPanel.isShown()) {
            colorPanel.setVisibility(View.INVISIBLE);
            return;
        }
        if (writePanel.isShown()) {
            writePanel.setVisibility(View.INVISIBLE);
            return;
        }
        this.clockPrefs.setClockColor(this.savedClock);
        finish();
    }

    @Override // android.app.Activity
    protected void onPause() {
        // The listener is cleared before super.onPause so no height callback reaches the panel
        // while paused.
        this.clockController.setSizeChangeListener(null);
        super.onPause();
        // With applyState 0 the browsing session leaves no trace in prefs. A preview (2) skips
        // this so the lock activity keeps the previewed style, and an apply (1) keeps its result.
        if (this.applyState == 0) {
            this.clockPrefs.setClockStyle(this.originalClock);
        }
    }

    public void applySelectedClock() {
        // Map the pager position to the stored clock style id.
        int currentItem = this.clockPager.getCurrentItem();
        // Pages outside 0 to 9 keep their raw index as the style id. For example, page 4 becomes 8
        // and page 3 becomes 4.
        this.clockStyle = currentItem;
        if (currentItem == 0) {
            this.clockStyle = 7;
        } else if (currentItem == 1) {
            this.clockStyle = 5;
        } else if (currentItem == 2) {
            this.clockStyle = 6;
        } else if (currentItem == 3) {
            this.clockStyle = 4;
        } else if (currentItem == 4) {
            this.clockStyle = 8;
        } else if (currentItem == 5) {
            this.clockStyle = 71;
        } else if (currentItem == 6) {
            this.clockStyle = 72;
        } else if (currentItem == 7) {
            this.clockStyle = 74;
        }else if (currentItem == 8) {

            this.clockStyle = 73;
        } else if (currentItem == 9) {
            this.clockStyle = 75;
        }
        // Setting applyState to 1 stops onPause from putting originalClock back, and originalClock
        // becomes the applied style for onResume, so the style applied here stays in place.
        this.applyState = 1;
        this.originalClock = this.clockStyle;
        this.clockPrefs.setClockStyle(this.clockStyle);
        Toast.makeText(this, "Applied Successfully", Toast.LENGTH_SHORT).show();
        // Users without the "isOneSubscribed" flag go to AdHelper target 4 (ad, then finish).
        // Subscribed users just close the screen. The apply count is raised in both cases.
        if (!this.billingPrefs.getBoolean("isOneSubscribed", false)) {
            AdHelper.Companion.showAdThenOpen(this, 4);
        } else {
            finish();
        }
        // The apply counter is raised after the ad or finish call; both only queue work, so the
        // increment still runs.
        BlockerPrefs blockerPrefs = this.clockPrefs;
        blockerPrefs.setMainApplyClicked(blockerPrefs.getMainApplyClicked() + 1);
    }

    /**
     * Builds the color grid and keeps it in colorGrid so onDestroy can detach the adapter. Item
     * taps run an empty listener.
     */
    public void setupColorGrid() {
         ColorGridAdapter colorGridAdapter = new ColorGridAdapter(this, 14, 2, "");
        this.colorAdapter = colorGridAdapter;
         GridView gridView = (GridView) findViewById(R.id.gv_color);
        this.colorGrid = gridView;
        gridView.setAdapter(this.colorAdapter);
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Sets all four cards back to the unselected background so that only the tapped card shows
     * shadow_new_sel afterwards.
     */
    public void resetClockBackgrounds() {
        this.s7Card.setBackgroundResource(R.drawable.shadow_new);
        this.s8Card.setBackgroundResource(R.drawable.shadow_new);
        this.digiBlueCard.setBackgroundResource(R.drawable.shadow_new);
        this.digiCard.setBackgroundResource(R.drawable.shadow_new);
    }

    /**
     * Builds text such as a short English weekday, a comma with no space, a two-digit day and the
     * full month name, always in the US locale. It is called only from onCreate, so the text stays
     * fixed while the screen is open.
     */
    public void updateDateText() {
        Date date = Calendar.getInstance().getTime();
        String currentDate = new SimpleDateFormat("dd MMMM", Locale.US).format(date);
        Date now=new Date();
        String weekday = new SimpleDateFormat("EE", Locale.US).format(now);
        this.dateText.setText(weekday + "," + currentDate);
        this.dateText.setTypeface(Typeface.createFromAsset(getAssets(), "date_font.otf"));
    }
}
