/*
 * Shows a settings screen of toggle switches and a language picker, keeping each switch in step
 * with a flag stored in BlockerPrefs. onCreate loads the layout and fonts, then calls
 * refreshSwitches to copy the stored flags into the switches, and only then attaches the change
 * listeners, which write each toggle back to the prefs. The notification and music-control
 * switches depend on prefs.isNLServiceRunning(). When that flag is false, the screen sends the
 * user to the system notification-listener settings. A main-thread Handler then polls the flag
 * every 300 ms and restarts the screen once it turns true. The language dialog stores the chosen
 * language name in the prefs and a short code in the static ApplicationTech.language.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kyleduo.switchbutton.SwitchButton;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

import app.prefs.BlockerPrefs;

public class DalbelixCustomizeClocks extends AppCompatActivity {

    //top bar
    Toolbar toolbar;

    //language button
    RelativeLayout languageLayout;

    // 6 switches
    SwitchButton notiSwitch;
    /**
     * Each tap, swipe and lock switch mirrors one boolean in prefs, read by refreshSwitches and
     * written by the listeners in setSwitchListeners.
     */
    SwitchButton singleTapSwitch;
    SwitchButton doubleTapSwitch;
    SwitchButton flingSwitch;
    SwitchButton musicControlSwitch;

    SwitchButton lockedSwitch;



    /**
     * Created in onCreate before any switch is read, so every method below assumes it is non-null.
     */
    BlockerPrefs prefs;

    // text

    TextView sdlMText, sdlSText, mcMText, mcSText, flMText, flSText, dtMText, dtSText, stMText, stSText;
    TextView notiTitleText,notiDescText;
    TextView setLangTitleText,setLangDescText;

    /**
     * Set to true when the Allow button in the access dialog opens the system settings screen.
     */
    boolean notiSettingsOpened;

    /**
     * Kept as a field so the Set and Cancel handlers can dismiss it, and so onDestroy can close it
     * if it is still showing.
     */
    AlertDialog languageDialog;

    RadioButton englishRadio;
    RadioButton arabicRadio;
    RadioButton germanRadio;
    RadioButton persianRadio;
    TextView cancelText;
    TextView setLangText;

    private Typeface titleTypeface;
    private Typeface descTypeface;

    /**
     * Created in onCreate on the main thread, so notiPollRunnable runs there and can touch the
     * views and call finish().
     */
    android.os.Handler handler;

    /**
     * Set when the music-control switch sends the user to the notification-listener settings
     * because the service flag was false.
     */
    boolean awaitingNotiAccess = false;

    /**
     * Full language name passed between the radio taps and the Set button. Each time the dialog
     * opens, this default is replaced by the stored choice.
     */
    String language="english";

    /**
     * Builds and shows a modal language dialog with four radio buttons. It pre-selects the stored
     * language and wires Set and Cancel. Any exception thrown while building it is printed and
     * swallowed, so the screen stays usable.
     */
    private void showLanguageDialog() {
        try {


            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.choose_language_dialoge, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog closes only through Set or Cancel, not through
                // Back or an outside tap.
                builder.setCancelable(false);
                if (dialogView != null) {
                    builder.setView(dialogView);
                    languageDialog = builder.create();
                    if (languageDialog.getWindow() != null) {
                        // A transparent window background lets the inflated layout's own shape
                        // show instead of the default dialog frame.
                        languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    ImageView imageView = dialogView.findViewById(R.id.alarm);
                    imageView.bringToFront();
                    RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);
                    englishRadio = (RadioButton) dialogView.findViewById(R.id.english);
                    germanRadio = (RadioButton) dialogView.findViewById(R.id.german);
                    persianRadio = (RadioButton) dialogView.findViewById(R.id.persian);
                    arabicRadio = (RadioButton) dialogView.findViewById(R.id.arabic);
                    cancelText = (TextView) dialogView.findViewById(R.id.cancel);
                    setLangText = (TextView) dialogView.findViewById(R.id.setlang);

                    // Read fresh on each open, so the dialog reflects a choice saved by an earlier
                    // Set or radio tap.
                    String selectedLang = prefs.getChosenLanguage();
                    language = selectedLang;
                    RadioButton langButton=null;

                       // Matching ignores case, and any stored value other than english, german or
                       // persian selects the Arabic button. For example, "ARABIC" or an unknown
                       // string both check arabicRadio.
                       if (selectedLang.equalsIgnoreCase("english")){
                            langButton=englishRadio;
                            }
                       else if (selectedLang.equalsIgnoreCase("german")){
                          langButton=germanRadio;
                         }
                       else if(selectedLang.equalsIgnoreCase("persian")){
                         langButton=persianRadio;
                        }
                     else{
                         langButton=arabicRadio;
                         }

                       langButton.setChecked(true);


                    // Each radio handler saves its choice at once and sets the matching short code
                    // on ApplicationTech. Because of this, Cancel after a radio tap still leaves
                    // the new language stored.
                    persianRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            persianRadio.setChecked(true);
                            ApplicationTech.language="fa";
                            language = "persian";
                            prefs.setChosenLanguage(language);
                        }
                    });

                    germanRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            germanRadio.setChecked(true);
                            ApplicationTech.language="de";
                            language="german";
                            prefs.setChosenLanguage(language);
                        }
                    });
                    englishRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            englishRadio.setChecked(true);
                            ApplicationTech.language="en";
                            language="english";
                            prefs.setChosenLanguage(language);
                        }
                    });
                    arabicRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            arabicRadio.setChecked(true);
                            ApplicationTech.language="ar";
                            language = "arabic";
                            prefs.setChosenLanguage(language);
                        }
                    });

                    // language starts as the stored choice and changes only with a radio tap, so
                    // Set with no tap keeps the stored language. The screen finishes afterwards,
                    // and the fromLangDialog flag is saved for code outside this screen to read.
                    setLangText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prefs.setChosenLanguage(language);
                            prefs.setFromLangDialog(true);
                            languageDialog.dismiss();
                            finish();

                        }

                    });
                    // Cancel only closes the dialog, and the screen stays open. Any language
                    // already saved by a radio tap stays saved.
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("cancelling", "i am cancelling");
                            languageDialog.dismiss();
                        }
                    });
                    languageDialog.show();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports notification access from the flag stored in prefs rather than by asking the system,
     * so it is only as current as that flag.
     */
    private boolean isNotiAccessEnabled() {
        return prefs.isNLServiceRunning();

    }
    /**
     * Shows the non-cancelable dialog that asks for notification access. The close button re-syncs
     * the notification switch, and Allow opens the system settings and starts polling. The inner
     * try/catch keeps a failure here from reaching the caller.
     */
    private void showNotiAccessDialog() {
        try {


            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.notification_custom_dialog, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                final TextView allowNotification = dialogView.findViewById(R.id.notificationAllow);
                final ImageView cross = dialogView.findViewById(R.id.topCross);
                try {
                    builder.setView(dialogView);
                    AlertDialog accessDialog = builder.create();
                    if (accessDialog.getWindow() != null) {
                        accessDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }


                    accessDialog.show();
                    // The notification switch listener returns without saving when access is
                    // missing, so this handler puts the switch back to what prefs hold. The switch
                    // ends checked only if the service flag and the show-notifications flag are
                    // both true.
                    cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (prefs.isNLServiceRunning()){
                                if(prefs.isShowNotifications()){
                                    notiSwitch.setCheckedImmediately(true);
                                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#f76f08")));
                                    notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                                }

                                else
                                {
                                   notiSwitch.setCheckedImmediately(false);
                                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
                                    notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                                }
                            }

                            else{
                                if (!prefs.isNLServiceRunning()) {
                                    notiSwitch.setCheckedImmediately(false);
                                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
                                    notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                                }

                            }accessDialog.dismiss();
                        }
                    });
                    // Allow is the only path in this dialog that starts notiPollRunnable.
                    allowNotification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // keep polling until notification access is granted
                            if (handler != null) {
                                // Removing before posting keeps a single copy of the poll loop,
                                // even if Allow is reached more than once.
                                handler.removeCallbacks(notiPollRunnable);
                                handler.post(notiPollRunnable);
                            }

                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen off the back
                            // stack once the user leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            startActivity(intent);
                            notiSettingsOpened = true;
                            accessDialog.dismiss();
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
     * Must run after setContentView, because it looks the views up, and after both Typeface fields
     * are created in onCreate. Titles get titleTypeface and descriptions get descTypeface.
     */
    private void applyTypefaces() {

        sdlMText = findViewById(R.id.sdlM);
        sdlMText.setTypeface(titleTypeface);
        sdlSText = findViewById(R.id.sdlS);
        sdlSText.setTypeface(descTypeface);
        mcMText = findViewById(R.id.mcM);
        mcMText.setTypeface(titleTypeface);
        mcSText = findViewById(R.id.mcS);
        mcSText.setTypeface(descTypeface);
        flMText = findViewById(R.id.flM);
        flMText.setTypeface(titleTypeface);
        flSText = findViewById(R.id.flS);
        flSText.setTypeface(descTypeface);
        dtMText = findViewById(R.id.dtM);
        dtMText.setTypeface(titleTypeface);
        dtSText = findViewById(R.id.dtS);
        dtSText.setTypeface(descTypeface);
        stMText = findViewById(R.id.stM);
        stMText.setTypeface(titleTypeface);
        stSText = findViewById(R.id.stS);
        stSText.setTypeface(descTypeface);

        setLangTitleText= findViewById(R.id.setlangtext);
        setLangTitleText.setTypeface(titleTypeface);
        setLangDescText =   findViewById(R.id.setlangdescr);
        setLangDescText.setTypeface(descTypeface);

        notiTitleText = findViewById(R.id.notiM);
        notiTitleText.setTypeface(titleTypeface);
        notiDescText = findViewById(R.id.notiS);
        notiDescText.setTypeface(descTypeface);
    }

    /**
     * Copies every stored flag into its switch: checked with the orange_border track when true,
     * unchecked with the indicator_2 track when false, and always a white thumb. It runs before
     * any listener is attached, so these state changes cannot write back to prefs.
     */
    public void refreshSwitches() {
        // Notification and music-control states are only honoured while the listener-service flag
        // is true.
        if (prefs.isNLServiceRunning()) {
            if (prefs.isShowNotifications()) {
                notiSwitch.setCheckedImmediately(true);
                notiSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));
                notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            }
            else{
                notiSwitch.setCheckedImmediately(false);
                notiSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
                notiSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));


            }
            if (prefs.isMusicControl()){
                musicControlSwitch.setCheckedImmediately(true);

                musicControlSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));
            }else {
                musicControlSwitch.setCheckedImmediately(false);
                musicControlSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
            }
            musicControlSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));


        }else {
            // With no listener service, music control is also switched off in prefs, while the
            // show-notifications flag is left as stored. Only the notification switch is shown
            // off.
            prefs.setMusicControl(false);
            musicControlSwitch.setCheckedImmediately(false);
            musicControlSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
            musicControlSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

            notiSwitch.setCheckedImmediately(false);
            notiSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
            notiSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }
        if (prefs.isSingleTapClose()) {
            singleTapSwitch.setCheckedImmediately(true);
            singleTapSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));
        } else {
            singleTapSwitch.setCheckedImmediately(false);
            singleTapSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
        }
        singleTapSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

        if (prefs.isDoubleTapClose()) {
            doubleTapSwitch.setCheckedImmediately(true);
            doubleTapSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));

        } else {
            doubleTapSwitch.setCheckedImmediately(false);
            doubleTapSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
        }
        doubleTapSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));


        if (prefs.isSwipeClose()) {

            flingSwitch.setCheckedImmediately(true);
            flingSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));

        } else {
            flingSwitch.setCheckedImmediately(false);
            flingSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
        }
        flingSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        if (prefs.isLocked()){
            lockedSwitch.setCheckedImmediately(true);
            lockedSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));
        }
        else {
            lockedSwitch.setCheckedImmediately(false);
            lockedSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
        }
        lockedSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

    }

    /**
     * Polls the service flag on the main thread. The first check runs when Allow posts it, and
     * each later check waits 300 ms. For example, if access turns true 1 s after Allow, the checks
     * near 0, 300, 600 and 900 ms fail, and the one near 1200 ms restarts the screen.
     */
    private Runnable notiPollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean granted = isNotiAccessEnabled();
             if (granted) {
                 // Finishing and starting a new instance of this screen reruns onCreate, so
                 // refreshSwitches picks up the granted state. The removeCallbacks call stops any
                 // further pending checks.
                 finish();
                 startActivity(new Intent(DalbelixCustomizeClocks.this,DalbelixCustomizeClocks.class));
                 handler.removeCallbacks(notiPollRunnable);
             }
            if (!granted) {
                // Reposts itself until access is granted. onDestroy is the other place that stops
                // the loop.
                handler.postDelayed(this, 300);
            }
        }
    };
    /**
     * Attaches the language-row click and the listeners for the five switches set up here, and
     * must run after the fields are found in onCreate. Each switch listener writes its flag to
     * prefs and then recolours its track and thumb.
     */
    public void setSwitchListeners() {
 languageLayout.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
         showLanguageDialog();
     }
 });
 // Checked stores true and paints the checked track; unchecked stores false and paints the grey
 // track.
 singleTapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
     @Override
     public void onCheckedChanged(CompoundButton view, boolean isChecked) {
         if (isChecked) {
             prefs.setSingleTapClose(true);
             singleTapSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#f76f08")));
         } else {
             prefs.setSingleTapClose(false);
             singleTapSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
         }
         singleTapSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
     }
 });
        doubleTapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.setDoubleTapClose(true);
                    doubleTapSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#f76f08")));
                } else {
                    prefs.setDoubleTapClose(false);
                    doubleTapSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
                }
                doubleTapSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            }
        });
        flingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.setSwipeClose(true);
                    flingSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#f76f08")));
                } else {
                    prefs.setSwipeClose(false);
                    flingSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
                }
                flingSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

            }
        });
        lockedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    prefs.setLocked(true);
                    lockedSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#f76f08")));
                }
                else {
                    prefs.setLocked(false);
                    lockedSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
                }
                lockedSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            }
        });
        // The stored value always ends as isChecked, because the branch below overwrites the
        // earlier write. For example, with the service running, unchecking first stores true and
        // then stores false.
        musicControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // When the service flag is false, the toggle still goes through, but the user is
                // also sent to the system notification-listener settings and awaitingNotiAccess is
                // set.
                if (prefs.isNLServiceRunning()) {

                    prefs.setMusicControl(true);
                }
                else {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(intent);
                    awaitingNotiAccess = true;
                }
                if (isChecked) {
                    prefs.setMusicControl(true);
                    musicControlSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#f76f08")));
                }
                else {
                    prefs.setMusicControl(false);
                    musicControlSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
                }
                musicControlSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            }
        });

    }

    /**
     * Finishes directly instead of calling the superclass, so Back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();


    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for this screen only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_customize_clocks);
        prefs = new BlockerPrefs(this);
        handler = new Handler();
        toolbar = findViewById(R.id.settingsToolbar);
        // An empty title leaves only the navigation icon on the toolbar. The icon's click simply
        // finishes the screen.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!= null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    // Both font files are loaded from the app's assets folder. A missing file makes
    // createFromAsset throw, which ends onCreate.
    titleTypeface = Typeface.createFromAsset(getAssets(), "regular_4.otf");
         descTypeface = Typeface.createFromAsset(getAssets(), "regular5.otf");

        applyTypefaces();

        notiSwitch = findViewById(R.id.btn_noti);
        singleTapSwitch = findViewById(R.id.btn_single_tap);
        doubleTapSwitch = findViewById(R.id.btn_double_tap);
        flingSwitch = findViewById(R.id.btn_filing);
        musicControlSwitch = findViewById(R.id.btn_music_controll);
        lockedSwitch = findViewById(R.id.btn_locked);
        Button brightnessSwitch = findViewById(R.id.btn_brightness);
        Button chargOptSwitch = findViewById(R.id.btn_charg_opt);
        languageLayout = findViewById(R.id.rel_set_lang);

        // Runs before any listener is attached, so restoring the saved states does not trigger
        // writes back to prefs.
        refreshSwitches();

        // Turning this switch on without listener access opens the access dialog and returns
        // before saving or recolouring, so the stored show-notifications flag stays false. Turning
        // it off always stores false.
        notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {

                    if (!prefs.isNLServiceRunning()) {
                        showNotiAccessDialog();
                        return;
                        }
                   else {
                        prefs.setShowNotifications(true);
                        notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#f76f08")));

                    }
                } else {
                    prefs.setShowNotifications(false);
                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));

                }
                notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));


            }
        });


        // The notification switch listener is attached above, and the other listeners are attached
        // here.
        setSwitchListeners();

    }

    @Override
    protected void onDestroy()
    {
        // Removes any pending poll so it cannot call finish() or start a new screen after this one
        // is gone.
        if (handler != null) {
            handler.removeCallbacks(notiPollRunnable);
        }
        // Dismissing a showing dialog here keeps its window from outliving the activity.
        if (languageDialog != null) {

            languageDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

       }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 120) {

            // The length check covers an empty grantResults array, which Android delivers when the
            // request is interrupted.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * Re-syncs only the notification switch each time the screen returns, for example back from
     * the system settings. The checked state and track colour follow the service flag and the
     * show-notifications flag, as in refreshSwitches.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (prefs.isNLServiceRunning()) {
            if (prefs.isShowNotifications()) {
                notiSwitch.setCheckedImmediately(true);
                notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#f76f08")));

            } else {
                notiSwitch.setCheckedImmediately(false);
                notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));

            }
            notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }else {
            if (!prefs.isNLServiceRunning()) {
            notiSwitch.setCheckedImmediately(false);
                notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));

                notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));


            }
        }


        // Reads the service flag again when the screen returns after the music-control switch
        // opened the settings.
        if (awaitingNotiAccess) {
            prefs.isNLServiceRunning();
        }
    }
}
