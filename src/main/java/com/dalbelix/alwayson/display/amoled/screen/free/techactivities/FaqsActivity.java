/*
 * Shows a help screen with five expandable questions and buttons that send the user to grant
 * permissions and brand-specific background settings. onCreate binds the views and picks the third
 * answer's text and action label from Build.MANUFACTURER. A tap on that label re-tests the brands
 * in the same order, so the text shown and the action run go together. Notification access is read
 * from BlockerPrefs.isNLServiceRunning. After the user is sent to listener settings, a
 * handler-driven poll restarts the screen once access appears, and onResume marks granted items.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.prefs.BlockerPrefs;
import com.bumptech.glide.Glide;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.SettingsGuideDialog;

public class FaqsActivity extends AppCompatActivity {

    /**
     * Five parallel sets. Row n toggles answer n and swaps arrow n between up and down icons, and
     * expanded n records the state. The flags start false, so the first tap on any row shows its
     * answer.
     */
    RelativeLayout firstRow, secondRow, thirdRow, fourthRow, fifthRow;
    LinearLayout firstAnswer, secondAnswer, thirdAnswer, fourthAnswer, fifthAnswer;
    TextView showAnswerText, huaweiFaqText, phoneAllowText, notiAccessText;
    ImageView firstArrow, secondArrow, thirdArrow, fourthArrow, fifthArrow;
    boolean firstExpanded, secondExpanded, thirdExpanded, fourthExpanded, fifthExpanded;
    ImageView backArrow;
    BlockerPrefs prefs;


    private static int overlayRequestCode = 2324;
    /**
     * Created in onCreate. The allow tap checks it for null before posting the poll.
     */
    Handler handler;
    boolean returnedFromSettings;
    /**
     * Holds the Xiaomi dialog so onDestroy can dismiss it if it is still showing.
     */
    AlertDialog dialog;
    /**
     * Holds the most recent brand guide dialog; each tap that builds one replaces this reference.
     */
    SettingsGuideDialog brandDialog;

    /**
     * Opens the system screen for this package's draw-over-apps permission. Below API 23 nothing
     * is opened, and the tap has no effect.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, overlayRequestCode);
        }
    }

    /**
     * Access is judged from the flag kept in BlockerPrefs, not by asking the system.
     */
    private boolean isNotificationAccessGranted() {
        return prefs.isNLServiceRunning();
    }

    // Polls until notification access is granted, then restarts this screen.
    private Runnable accessCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run checks once. If access is not granted, the runnable re-posts itself 300 ms
            // later, so the check repeats about three times a second until access shows up or
            // onDestroy removes it. Restarting gives a fresh instance whose onResume shows the
            // granted state.
            boolean granted = isNotificationAccessGranted();
            if (granted) {
                finish();
                startActivity(new Intent(FaqsActivity.this, FaqsActivity.class));
                handler.removeCallbacks(accessCheckRunnable);
            }
            if (!granted) {
                handler.postDelayed(this, 300);
            }
        }
    };

    /**
     * Builds a non-cancelable custom dialog, so only the cross or the allow text closes it. Any
     * exception while inflating or showing is printed and no dialog appears.
     */
    private void showNotificationDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View notificationDialogBox = inflater.inflate(R.layout.notification_custom_dialog, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FaqsActivity.this);
                dialogBuilder.setCancelable(false);
                TextView allowText = notificationDialogBox.findViewById(R.id.notificationAllow);
                ImageView topCross = notificationDialogBox.findViewById(R.id.topCross);
                try {
                    dialogBuilder.setView(notificationDialogBox);
                    final AlertDialog dialog = dialogBuilder.create();
                    if (dialog.getWindow() != null) {
                        // With a transparent window background, the inflated layout's own
                        // background is the visible frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    dialog.show();
                    topCross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    allowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing before posting leaves at most one pending copy of the poll,
                            // even after repeated taps.
                            if (handler != null) {
                                handler.removeCallbacks(accessCheckRunnable);
                                handler.post(accessCheckRunnable);
                            }
                            // NO_HISTORY keeps the settings screen out of the back stack once the
                            // user leaves it.
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            // Set here but not read anywhere in this class.
                            returnedFromSettings = true;
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while READ_PHONE_STATE is granted. Both the allow button and onResume read it.
     */
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a Xiaomi help dialog with two choices. The autostart row opens the brand guide for
     * "redmi", and the show row opens MIUI's permission editor for this package. Only the exit
     * image closes it, because it is non-cancelable.
     */
    private void showRedmiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.techno_design_redmi_dialog, null);
        builder.setView(dialogView);

        ImageView redmiExitImg = dialogView.findViewById(R.id.dialog_exit);
        LinearLayout redmiLayAutoStart = dialogView.findViewById(R.id.layout_autostart);
        LinearLayout redmiLayShow = dialogView.findViewById(R.id.layout_show);
        dialog = builder.create();
        try {
            if (dialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                // The 20-pixel inset leaves a transparent margin around the content on every side.
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                dialog.getWindow().setBackgroundDrawable(insetDrawable);
                // The dialog is shown only when it has a window. The click listeners below are
                // attached either way.
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        redmiExitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        redmiLayAutoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandDialog = new SettingsGuideDialog(FaqsActivity.this, "redmi", false);
                brandDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                brandDialog.setCancelable(false);
                brandDialog.show();
            }
        });
        redmiLayShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The intent names an explicit MIUI component. If it cannot be started,
                    // startActivity throws, and the catch shows a toast instead.
                    Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    miuiIntent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    miuiIntent.putExtra("extra_pkgname", getPackageName());
                    startActivity(miuiIntent);
                } catch (Exception e) {
                    Toast.makeText(FaqsActivity.this, "Error occured please try again later...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Uses an exact, case-sensitive match on the manufacturer string. Unlike the Huawei test in
     * onCreate, a value that differs only in case is not recognised.
     */
    public static boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer.equals("Xiaomi");
    }
    /**
     * Same exact-match test against the Infinix manufacturer string.
     */
    public static boolean isInfinix() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer.equals("INFINIX MOBILITY LIMITED");
    }

    /**
     * Same exact-match test against "OPPO".
     */
    public static boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer.equals("OPPO");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_faqs);

        prefs = new BlockerPrefs(this);
        handler = new Handler();

        firstRow = findViewById(R.id.firstRel);
        secondRow = findViewById(R.id.secRel);
        thirdRow = findViewById(R.id.thirdRel);
        fourthRow = findViewById(R.id.forthRel);
        fifthRow = findViewById(R.id.fifthRel);
        backArrow = findViewById(R.id.backArrow);
        huaweiFaqText = findViewById(R.id.faqHuawei);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        firstAnswer = findViewById(R.id.firstLin);
        secondAnswer = findViewById(R.id.secLin);
        thirdAnswer = findViewById(R.id.thirdLin);
        showAnswerText = findViewById(R.id.showanswer3);
        fourthAnswer = findViewById(R.id.forthLin);
        fifthAnswer = findViewById(R.id.fifthLin);

        firstArrow = findViewById(R.id.firstClick);
        secondArrow = findViewById(R.id.secClick);
        thirdArrow = findViewById(R.id.thirdClick);
        fourthArrow = findViewById(R.id.forthClick);
        fifthArrow = findViewById(R.id.fifthClick);

        // Brands are tested in this order: Huawei on API 26+, then Xiaomi, Infinix and Oppo. Any
        // other device, including Huawei below API 26, gets the generic text and the Allow label,
        // whose tap asks for the overlay permission.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showAnswerText.setText(getResources().getString(R.string.explain_not_work));
            huaweiFaqText.setText("Auto manage Launch");
        } else if (isXiaomi()) {
            showAnswerText.setText(getResources().getString(R.string.explain_not_work_redmi));
            huaweiFaqText.setText("Show Guide");
        } else if (isInfinix()) {
            showAnswerText.setText(getResources().getString(R.string.explain_not_work_infinix));
            huaweiFaqText.setText("Show Guide");
        } else if (isOppo()) {
            showAnswerText.setText(getResources().getString(R.string.explain_not_work_oppo));
            huaweiFaqText.setText("Show Guide");
        } else {
            showAnswerText.setText(getResources().getString(R.string.explain_not_work_sumsung));
            huaweiFaqText.setText("Allow");
        }
        huaweiFaqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This chain must stay in step with the one above, or a label would trigger the
                // wrong brand's action.
                if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    HuaweiStartupHelper.openAutoStartSettings(FaqsActivity.this); // huawei function
                } else if (isXiaomi()) {
                    showRedmiDialog();
                } else if (isInfinix()) {
                    brandDialog = new SettingsGuideDialog(FaqsActivity.this, "infinix", false);
                    brandDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    brandDialog.setCancelable(false);
                    brandDialog.show();
                } else if (isOppo()) {
                    brandDialog = new SettingsGuideDialog(FaqsActivity.this, "oppo", false);
                    brandDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    brandDialog.setCancelable(false);
                    brandDialog.show();
                }
                else {
                    requestOverlayPermission();
                }
            }
        });



        firstRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap shows the answer and loads the up arrow; the next tap reverses
                // both. The flag flips after either branch, so the state always mirrors what is
                // visible.
                if (!firstExpanded) {
                    firstAnswer.setVisibility(View.VISIBLE);
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_up).into(firstArrow);
                } else {
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_down).into(firstArrow);
                    firstAnswer.setVisibility(View.GONE);
                }
                firstExpanded = !firstExpanded;
            }
        });

        secondRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the first row, for the second question.
                if (!secondExpanded) {
                    secondAnswer.setVisibility(View.VISIBLE);
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_up).into(secondArrow);
                } else {
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_down).into(secondArrow);
                    secondAnswer.setVisibility(View.GONE);
                }
                secondExpanded = !secondExpanded;
            }
        });

        thirdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the third question, the one whose text depends on the brand.
                if (!thirdExpanded) {
                    thirdAnswer.setVisibility(View.VISIBLE);
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_up).into(thirdArrow);
                } else {
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_down).into(thirdArrow);
                    thirdAnswer.setVisibility(View.GONE);
                }
                thirdExpanded = !thirdExpanded;
            }
        });

        fourthRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the fourth question.
                if (!fourthExpanded) {
                    fourthAnswer.setVisibility(View.VISIBLE);
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_up).into(fourthArrow);
                } else {
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_down).into(fourthArrow);
                    fourthAnswer.setVisibility(View.GONE);
                }
                fourthExpanded = !fourthExpanded;
            }
        });

        fifthRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the fifth question.
                if (!fifthExpanded) {
                    fifthAnswer.setVisibility(View.VISIBLE);
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_up).into(fifthArrow);
                } else {
                    Glide.with(FaqsActivity.this).load(R.drawable.faqs_down).into(fifthArrow);
                    fifthAnswer.setVisibility(View.GONE);
                }
                fifthExpanded = !fifthExpanded;
            }
        });

        phoneAllowText = findViewById(R.id.phoneAllow);
        notiAccessText = findViewById(R.id.notiAccess);

        phoneAllowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is requested only while it is missing. Request code 3 tags the
                // request, and the label is refreshed in onResume when the screen comes back.
                if (!hasPhoneStatePermission()) {
                    ActivityCompat.requestPermissions(FaqsActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);
                }
            }
        });

        notiAccessText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is offered only while the listener flag is off. Once onResume
                // disables this view, taps stop arriving at all.
                if (!prefs.isNLServiceRunning()) {
                    showNotificationDialog();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Removing the callback stops the 300 ms poll from running against a finished screen.
        // Dismissing the stored dialog releases its window before the activity goes.
        if (handler != null) handler.removeCallbacks(accessCheckRunnable);
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Update text if phone state permission is granted
        if (hasPhoneStatePermission()) {
            // A disabled view no longer delivers clicks, so the request is not offered again on
            // this screen.
            phoneAllowText.setText("Granted");
            phoneAllowText.setEnabled(false);
        }

        // Update text if notification access is granted
        if (prefs.isNLServiceRunning()) {
            notiAccessText.setText("Granted");
            notiAccessText.setEnabled(false);
        }
    }
}
