/*
 * Runs the always-on overlay screen. onCreateView inflates one layout holding several clock faces,
 * five notification lists, music controls, a calculator panel and a torch toggle, then reads
 * BlockerPrefs to decide which clock and which controls are shown. Battery and notification
 * broadcasts are registered in onResume and unregistered in onPause; a notification broadcast
 * schedules a fetch on the notification service, and showNotifications fills all five lists from
 * one shared adapter. The digital styles are refreshed by a once-a-second Handler ticker, and
 * styles 0 and 1 by a ten-second background thread. onDestroy releases the wake lock and stops the
 * ticker and any pending fetch.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import app.clock.fragment.AppNotification;
import app.clock.fragment.NotificationAdapter;
import app.prefs.BlockerPrefs;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockStyleApplier;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.FontLoader;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.GestureListener;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.DalbelixAnalog_Clock;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Techn_GetNotifyService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Almost every field is bound in onCreateView, and methods such as showNotifications,
 * updateDateTexts and the receivers use those views and settings without null checks. Any of them
 * called before onCreateView has run would fail with a NullPointerException.
 */
public class OverlayFragment extends Fragment {

    // region Instance + Fields
    public static OverlayFragment instance;

    View rootView;

    /**
     * Created in onCreateView only when getActivity() is non-null. Most methods read it directly,
     * so they depend on that call having succeeded first.
     */
    BlockerPrefs settings;


    TextView batteryText, memoText;


    Handler handler;
    /**
     * Holds the package text of the item last tapped in notiList. The other four lists' click
     * handlers use a local variable of the same name and leave this field unchanged.
     */
    String selectedPackage = null;
    /**
     * The list last passed to showNotifications. The list item click handlers index into it with
     * the tapped position, so the adapter must be built from this same list for positions to line
     * up.
     */
    ArrayList<AppNotification> notifications;
    RelativeLayout notificationPanel, digitalClocksLayout;
    NotificationAdapter notiAdapter;
    LinearLayout clockLayout,musicLayout,musicPicLayout;
    ImageView lockHomeIcon, lockCalIcon, flashLightIcon, selectIcon;
    RelativeLayout batteryLayout;
    TextView selectTitle, selectData;
    ListView notiList,calNotiList,picNotiList,picturesNotiList,emojiNotiList;
    GestureDetector gestureDetector;
    TextView dateText,hourIndicator,minuteIndicator;
    DalbelixAnalog_Clock analogClockView;
    TextView packageText;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private CameraManager cameraManager;
    /**
     * Tracks whether the torch is lit. Flash icon clicks set it, and on API 23+ torchCallback also
     * updates it when the torch changes from outside this screen.
     */
    boolean torchOn = false;
    private TechCustomDigitalClock liveClock,liveClockCal,liveClockPic;
    private TextView dateCalText,batteryCalText,datePicText,batteryPicText,dateEmojiText,batteryEmojiText;
    private MaterialCalendarView calendarView;
    DalbelixAnalog_Clock analogClockAlt;
    RelativeLayout calendarLayout;
    LinearLayout calculatorLayout;
    RelativeLayout picOverlayLayout,firstClockLayout,secondClockLayout,thirdClockLayout;
    TextView digitalHourLeft,digitalMinutesLeft,digitalHourRight,digitalMinutesRight;
    LottieAnimationView dancingLottie,rippleLottie;

    RotateLayout notiRotate,calRotate,picRotate;
    TextView notiIncrementText,calIncrementText,picIncrementText;


    /**
     * Posts timeUpdater at absolute uptime instants. It is created in startClockTicker, and
     * onDestroy removes its pending callbacks.
     */
    private Handler timeHandler;
    private Runnable timeUpdater;
    private Calendar calendar;
    /**
     * "hh" formats the hour as two digits on a 12-hour clock (01 to 12) and "mm" formats the
     * minutes as two digits, so 14:05 shows as "02" and "05".
     */
    private String dateHourFormat = "hh",
            dateMinuteFormat = "mm";

    private TextView previewSecs,musicTitle,musicTitlePic;
    public RelativeLayout displayLayout;

    Button forwardButton, previousButton, playButton,forwardPicButton,previousPicButton,playPicButton;
    Button digit0Button,digit1Button,digit2Button,digit3Button,digit4Button,digit5Button,digit6Button,digit7Button,digit8Button,digit9Button;
    Button addButton,subtractButton,multiplyButton,divideButton,clearButton,equalsButton,percentButton,negateButton,dotButton;

    private TextView inputText, outputText;

    /**
     * The operator that the next applyOperator call applies. '@' is set by the negate key. '=' and
     * the initial char value match no switch case, so the accumulator is kept unchanged.
     */
    char pendingOperator ;

    /**
     * NaN marks "no running value". While it holds, applyOperator only loads the typed number
     * instead of combining it. The clear key resets it to NaN.
     */
    double accumulator = Double.NaN;
    double lastOperand ;

    /**
     * Runs before the digit is appended, so the length it sees is the old one: with 11 characters
     * shown, the next digit press switches the input to 20 sp. Nothing in this class sets the size
     * back.
     */
    private void shrinkInputText()
    {
        if(inputText.getText().toString().length() > 10)inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
    }

    /**
     * Removes only the exact text "Error", so a digit typed after a failed key press starts from a
     * blank output, while a running display such as "12+" is left in place.
     */
    private void clearError()
    {
        if(outputText.getText().toString().equals("Error"))outputText.setText("");
    }

    /**
     * Compares the value with its int cast. 15.0 gives true and is shown as "15", while 2.5 gives
     * false and is shown as "2.5". NaN and values outside the int range also give false, so
     * division by zero shows "Infinity".
     */
    private boolean isWholeNumber()
    {
        return accumulator == (int)accumulator;
    }

    /**
     * Toggled by the calculator icon. When true, the calculator panel replaces displayLayout.
     */
    boolean calculatorShown = false;
    /**
     * Created in onCreateView and registered with CameraManager the first time the torch is
     * switched on from this screen on API 23+.
     */
    CameraManager.TorchCallback torchCallback;
    // endregion
    ImageView mainBatteryImage,picBatteryImage,calBatteryImage,emojiBatteryImage;
    /**
     * Taken from the battery images after they are set to the animation drawable. Started while
     * charging by USB or AC and stopped otherwise.
     */
    AnimationDrawable mainBatteryAnim,picBatteryAnim,calBatteryAnim,emojiBatteryAnim;
    PowerManager powerManager;
    /**
     * Acquired in acquireWakeLock only in pocket mode, and released in onDestroy under the same
     * pocket mode and API conditions.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Starts true and is cleared in onDestroy. acquireWakeLock skips acquiring when it is false.
     */
    Boolean keepAwake = true;

    FontLoader fontLoader;
    ClockStyleApplier clockManager;


    TextView pictureHourText,pictureDateText,picBatteryText;

    // region Receiver: notifyReceiver
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("iaminq", "DalbelixOverlayFragment onBroadcast getParceableLIst");
            try {
                // The handler is created in onCreateView, and the receiver is registered only
                // afterwards in onResume, so it is set by the time a broadcast arrives.
                handler.postDelayed(notifyRunnable, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Lets other screens reach the live fragment, for example to call showNotifications. It
     * returns null before any view has been created.
     */
    public static OverlayFragment getInstance() {
        return instance;
    }
    // endregion

    public static OverlayFragment newInstance() {
        return new OverlayFragment();
    }

    /**
     * Folds the typed number into the accumulator using the pending operator. Example: 12 then +
     * sets accumulator to 12; 3 then = gives 15. '%' is Java's remainder, so 10 % 3 gives 1, and
     * '@' only flips the sign. Callers check that the input is not empty first, because parsing an
     * empty string throws. The dot key's handling keeps the text parseable.
     */
    private void applyOperator()
    {
        if(!Double.isNaN(accumulator)) {
            // The typed value is always parsed into lastOperand, even for '@' and '=', which do
            // not use it.
            lastOperand = Double.parseDouble(inputText.getText().toString());
            switch (pendingOperator) {
                case '+':
                    accumulator += lastOperand;
                    break;

                case '-':
                    accumulator -= lastOperand;
                    break;

                case '/':
                    // This is double division, so dividing by zero gives Infinity, or NaN for 0/0,
                    // without throwing. A NaN result makes the next call reload the accumulator
                    // from the typed number.
                    accumulator /= lastOperand;
                    break;

                case '*':
                    accumulator *= lastOperand;
                    break;

                case '%':
                    accumulator %= lastOperand;
                    break;

                case '@':
                    // Negate records the original number in the accumulator, and the sign is
                    // flipped here when the next operator key is pressed. Example: 5, negate, 3, +
                    // gives -5 and shows "-5+".
                    accumulator *= -1;
                    break;
            }
        } else
        {
            // First operand of a new calculation: the accumulator takes the typed number, and
            // pendingOperator is ignored on this call.
            accumulator = Double.parseDouble(inputText.getText().toString());
        }
    }
    // region Lifecycle: onAttach
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);


    }
    // endregion

    // region Methods: Wake / Media / Brightness
    private void acquireWakeLock() {
        // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while the proximity sensor is
        // covered. Here it is taken only when pocket mode is on and keepAwake is still true.
        powerManager = (PowerManager) getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (settings.isPocketMode()) {
            if (keepAwake) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag:aaaaaa");
                }
                // Below API 21, or on devices that do not support this wake-lock level, the method
                // returns without acquiring, and wakeLock may then stay null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                    return;
                }
                // Acquired without a timeout, so it stays held until onDestroy releases it.
                wakeLock.acquire();
            }
        }
    }

    /**
     * Sends a full key press, ACTION_DOWN then ACTION_UP, as two ordered ACTION_MEDIA_BUTTON
     * broadcasts, so a media receiver sees a complete press of the given key code.
     */
    private static void sendMediaKey(Activity context, int keyCode) {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        context.sendOrderedBroadcast(downIntent, null);

        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendOrderedBroadcast(upIntent, null);
    }

    /**
     * Overrides brightness for this window only. For example, a stored percent of 40 becomes 0.4f,
     * within the 0 to 1 range that screenBrightness uses. It is called only when manual brightness
     * is enabled in settings.
     */
    private void applyBrightness() {
        getActivity().getContentResolver();
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = settings.getBrightnessPercent() / 100.0f;
        window.setAttributes(params);
    }
    // endregion

    private void bindButtons()
    {
        digit1Button = (Button) rootView.findViewById(R.id.button1);
        digit2Button = (Button) rootView.findViewById(R.id.button2);
        digit3Button = (Button) rootView.findViewById(R.id.button3);
        digit4Button = (Button) rootView.findViewById(R.id.button4);
        digit5Button = (Button) rootView.findViewById(R.id.button5);
        digit6Button = (Button) rootView.findViewById(R.id.button6);
        digit7Button = (Button) rootView.findViewById(R.id.button7);

        digit8Button = (Button) rootView.findViewById(R.id.button8);
        digit9Button = (Button) rootView.findViewById(R.id.button9);
        digit0Button = (Button) rootView.findViewById(R.id.button0);
        equalsButton = (Button) rootView.findViewById(R.id.button_equal);

        multiplyButton = (Button) rootView.findViewById(R.id.button_multi);
        divideButton = (Button) rootView.findViewById(R.id.button_divide);
        addButton = (Button) rootView.findViewById(R.id.button_add);
        subtractButton = (Button) rootView.findViewById(R.id.button_sub);
        clearButton = (Button) rootView.findViewById(R.id.button_clear);
        dotButton = (Button) rootView.findViewById(R.id.button_dot);

        percentButton = (Button) rootView.findViewById(R.id.button_para1);
        negateButton = (Button) rootView.findViewById(R.id.button_para2);

        inputText = (TextView) rootView.findViewById(R.id.input);
        outputText = (TextView) rootView.findViewById(R.id.output);
    }


    // region Methods: Notifications / Close / Media Keys
    public void showNotifications(ArrayList<AppNotification> entries) {

        Log.i("music", "detect_notification: entered");
        if (settings.isMusicControl()) {
            notifications = entries;
            StringBuilder sb = new StringBuilder();
            sb.append(" getmusice =true = + ");
            sb.append(entries.size());
            Log.i("music", sb.toString());
            if (notifications != null) {
                Log.i("music", "detect_notification: music array good");
                // Every matching entry writes the same two title views, so the last matching
                // notification's title is the one shown. The music layouts are never hidden here
                // when nothing matches.
                for (int i = 0; i < this.notifications.size(); i++) {
                    if (isMusicAppInstalled(this.notifications.get(i).getText()).booleanValue()) {
                        musicTitle.setText(this.notifications.get(i).getTitle());
                        musicTitlePic.setText(this.notifications.get(i).getTitle());

                        musicLayout.setVisibility(View.VISIBLE);
                        musicPicLayout.setVisibility(View.VISIBLE);
                        musicPicLayout.bringToFront();
                    }
                }
            }


        }
        if (settings.isShowNotifications()) {

            Log.d("listSize", "detect_notification: size====" + entries.size());

            // Three entries fit the collapsed panel, and the rest are counted on a badge. For
            // example, 5 entries show "+2" on all three badges, while 3 or fewer hide them.
            if (entries != null && entries.size() > 3) {

                int overflowCount = entries.size() -3;

                notiIncrementText.setText("+"+overflowCount);
                notiIncrementText.setVisibility(View.VISIBLE);
                calIncrementText.setText("+"+overflowCount);
                calIncrementText.setVisibility(View.VISIBLE);
                picIncrementText.setText("+"+overflowCount);
                picIncrementText.setVisibility(View.VISIBLE);



                // Tapping a badge hides it and lets its rotated panel grow to wrap its content.
                // restoreRunnable collapses all three panels again 8 seconds later.
                calIncrementText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calIncrementText.setVisibility(View.GONE);
                        calRotate.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        handler.postDelayed(restoreRunnable,8*1000);
                    }
                });

                notiIncrementText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notiIncrementText.setVisibility(View.GONE);
                        notiRotate.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        handler.postDelayed(restoreRunnable,8*1000);
                    }
                });

                picIncrementText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picIncrementText.setVisibility(View.GONE);
                        picRotate.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        handler.postDelayed(restoreRunnable,8*1000);
                    }
                });

                Log.d("listSize",""+entries.size());

            } else {

                notiIncrementText.setVisibility(View.GONE);
                calIncrementText.setVisibility(View.GONE);
                picIncrementText.setVisibility(View.GONE);

            }

            // All five lists are made visible whenever notifications are enabled, even when the
            // list is empty or null.
            notiList.setVisibility(View.VISIBLE);

            calNotiList.setVisibility(View.VISIBLE);
            picNotiList.setVisibility(View.VISIBLE);
            picturesNotiList.setVisibility(View.VISIBLE);
            emojiNotiList.setVisibility(View.VISIBLE);

            notificationPanel.setVisibility(View.VISIBLE);
            notificationPanel.bringToFront();
            notifications = entries;

            if (notifications != null) {


                Log.d("listSize", "detect_notification: size====" + entries.size());

                // One adapter instance backs all five lists, so they always show the same entries
                // in the same order.
                notiAdapter = new NotificationAdapter(this.notifications,getActivity());
                notiList.setAdapter(notiAdapter);
                calNotiList.setAdapter(notiAdapter);
                picNotiList.setAdapter(notiAdapter);
                picturesNotiList.setAdapter(notiAdapter);
                emojiNotiList.setAdapter(notiAdapter);

                // Opens the app whose package name is currently in packageText, which the list
                // click handlers set, and then dismisses the lock screen. Any failure, such as no
                // launch intent for that text, is caught and printed.
                notificationPanel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (packageText != null && packageText.getText() != null) {
                            try {
                                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageText.getText().toString());
                                startActivity(launchIntent);
                                DalbelixOnLockActivity.getInstance().dismissLock();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // Puts the tapped entry's package text into packageText, ready for a later panel
                // click, and shows the entry's icon, title and text in the selection views.
                notiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            selectedPackage = notifications.get(i).getText();

                            packageText.setText(selectedPackage);
                            // When the package matches this app's own package, the selection
                            // preview is left unchanged, but packageText is still updated.
                            if (!selectedPackage.equals("com.dalbelix.alwayson.display.amoled.screen.free")) {
                                Glide.with(OverlayFragment.this).asBitmap().load(notifications.get(i).getIcon()).into(selectIcon);
                                selectTitle.setText(notifications.get(i).getTitle());
                                selectData.setText(notifications.get(i).getText());
                            }
                        } catch (Exception e) {
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }

                    }

                });

                // Same handling as notiList for the calendar-style list, but using a local
                // selectedPackage, so the field is not updated.
                calNotiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            String selectedPackage = notifications.get(i).getText();
                            packageText.setText(selectedPackage);
                            if (!selectedPackage.equals("com.dalbelix.alwayson.display.amoled.screen.free")) {
                                Glide.with(OverlayFragment.this).asBitmap().load(notifications.get(i).getIcon()).into(selectIcon);
                                selectTitle.setText(notifications.get(i).getTitle());
                                selectData.setText(notifications.get(i).getText());
                            }
                        } catch (Exception e) {
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }

                    }

                });
                // Same handling for the picture-style list.
                picNotiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            String selectedPackage = notifications.get(i).getText();
                            packageText.setText(selectedPackage);
                            if (!selectedPackage.equals("com.dalbelix.alwayson.display.amoled.screen.free")) {
                                Glide.with(OverlayFragment.this).asBitmap().load(notifications.get(i).getIcon()).into(selectIcon);
                                selectTitle.setText(notifications.get(i).getTitle());
                                selectData.setText(notifications.get(i).getText());
                            }
                        } catch (Exception e){
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }

                    }

                });
                // Same handling for the second picture list.
                picturesNotiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            String selectedPackage = notifications.get(i).getText();
                            packageText.setText(selectedPackage);
                            if (!selectedPackage.equals("com.dalbelix.alwayson.display.amoled.screen.free")) {
                                Glide.with(OverlayFragment.this).asBitmap().load(notifications.get(i).getIcon()).into(selectIcon);
                                selectTitle.setText(notifications.get(i).getTitle());
                                selectData.setText(notifications.get(i).getText());
                            }
                        } catch (Exception e) {
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }

                    }

                });
                // Same handling for the emoji-style list.
                emojiNotiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            String selectedPackage = notifications.get(i).getText();
                            packageText.setText(selectedPackage);
                            if (!selectedPackage.equals("com.dalbelix.alwayson.display.amoled.screen.free")) {
                                Glide.with(OverlayFragment.this).asBitmap().load(notifications.get(i).getIcon()).into(selectIcon);
                                selectTitle.setText(notifications.get(i).getTitle());
                                selectData.setText(notifications.get(i).getText());
                            }
                        } catch (Exception e) {
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }

                    }

                });


            }else {
                Log.i("iaminu", "main broadReceiver model list = null");
            }

        } else {
            Log.i("iaminu", "main broadReceiver Notification Off");
        }
    }

    /**
     * Posted 8 seconds after any badge tap. It restores all three badges and sets all three
     * rotated panels back to a fixed width of 167 pixels, whichever badge was tapped. Each tap
     * posts another copy.
     */
    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            notiIncrementText.setVisibility(View.VISIBLE);
            notiRotate.getLayoutParams().width = 167;

            picIncrementText.setVisibility(View.VISIBLE);
            picRotate.getLayoutParams().width = 167;

            calIncrementText.setVisibility(View.VISIBLE);
            calRotate.getLayoutParams().width = 167;
        }
    };



    /**
     * Resets the lock-shown flag before finishing the host activity, so the next show
     * starts with it cleared.
     */
    public void closeOverlay() {
        settings.setLockShown(false);
        getActivity().finish();
    }

    public Boolean isMusicAppInstalled(String targetAppPackageName) {
        Log.i("iamind", " get music");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File("content://media/internal/audio/media")), "audio/*");

        for (ResolveInfo resInfo : getActivity().getPackageManager().queryIntentActivities(intent, 0)) {
            Log.i("iamind", " installed app list =  " + resInfo.activityInfo.applicationInfo.packageName.toString());
            if (targetAppPackageName.equals(resInfo.activityInfo.applicationInfo.packageName.toString())) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
    // endregion

    public boolean hasFlash() {
        // Reports whether the device declares a camera flash. The torch click handler checks this
        // before touching the camera.
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Does nothing unless music is currently playing. Before API 20 it sends the "next" command
     * broadcast; otherwise it simulates the media-next key.
     */
    public void skipNextTrack() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || !audioManager.isMusicActive()) {
            return;
        }
        // KITKAT_WATCH is API 20; below it, control goes through the music service command
        // broadcast rather than media key events.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "next");
            getActivity().sendBroadcast(intent);
            return;
        }
        sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    // region Media / Logic
    public void togglePlayPause() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (audioManager.isMusicActive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "pause");
                getActivity().sendBroadcast(intent);
            } else {
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PAUSE);
            }
            playButton.setBackgroundResource(R.drawable.ic_play);
            playPicButton.setBackgroundResource(R.drawable.ic_play);

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "play");
                getActivity().sendBroadcast(intent);
            } else {
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PLAY);
            }
            playPicButton.setBackgroundResource(R.drawable.ic_pause);

        }
    }

    /**
     * Sets only the main play button's icon: the pause icon while music is active, the play icon
     * otherwise. onCreateView calls it once when the view is built.
     */
    public void updatePlayIcon() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (audioManager.isMusicActive()) {

            playButton.setBackgroundResource(R.drawable.ic_pause);

        } else {

            playButton.setBackgroundResource(R.drawable.ic_play);
        }
    }

    /**
     * Mirror of skipNextTrack using the "previous" command or the media-previous key. It does
     * nothing while no music is playing.
     */
    public void skipPreviousTrack() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || !audioManager.isMusicActive()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "previous");
            getActivity().sendBroadcast(intent);
            return;
        }
        sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }
    // endregion

    // region Clock Loop Thread

    /** Use to stop analog clock thread */
    boolean running = true;

    /**
     * Starts a new background thread that posts a refresh of the analog clock from
     * ClockStyleApplier to the UI thread every 10 seconds. It refreshes the new-style clock for
     * style 0 and the S8 clock for any other style. Each call starts another thread.
     */
    public void runClockLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop ends when running is cleared or when getActivity() returns null
                    // after the fragment detaches. An interrupt during sleep is caught by the
                    // outer catch and also ends the thread.
                    while (running) {
                        if (getActivity() == null)
                            return;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // settings can still be null if the thread runs before
                                        // onCreateView assigned it, so the refresh is skipped in
                                        // that case.
                                        if (settings != null) {
                                            if (settings.getClockStyle() == 0) {
                                                clockManager.getNewStyleClock().updateTime();
                                            } else {
                                                clockManager.getS8Clock().updateTime();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Sleeps on the background thread, never on the UI thread, so the
                            // screen stays responsive between refreshes.
                            Thread.sleep(10 * 1000); // every 10s
                        }
                    }
                }catch (Exception e){
                    Log.i("timeoutexception", "run: "+e.toString() );
                    e.printStackTrace();
                }
            }
        }).start();
    }
    // endregion

    // region Date Updating
    /**
     * Fills the date labels with the current day and date
     */

    public void updateDateTexts() {
        // Builds a short English day name (Locale.US), a comma, then the two-digit day and full
        // month name. The calendar view alone also gets the four-digit year. The same text goes to
        // the main, emoji, calendar and both picture date labels.
        Date date = Calendar.getInstance().getTime();

        String currentDate = new SimpleDateFormat("dd MMMM", Locale.US).format(date);

        // Initialize a new date format to get day name.
        String dayOfTheWeek = new SimpleDateFormat("EE", Locale.US).format(new Date());
        String year = new SimpleDateFormat("yyyy", Locale.US).format(date);

        dateText.setText(dayOfTheWeek + "," + currentDate);

        dateEmojiText.setText(dayOfTheWeek + "," + currentDate);
        dateCalText.setText(dayOfTheWeek + "," + currentDate + " " + year);
        datePicText.setText(dayOfTheWeek + "," + currentDate);
        pictureDateText.setText(dayOfTheWeek + "," + currentDate);
        // The asset font is loaded again on every call, and it is applied to the main date label
        // only.
        dateText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "date_font.otf"));
        // Called last so that, for style 0, the date just written is hidden together with the
        // battery layout.
        updateDateVisibility();
    }


    /**
     * Checked at the start of each tick, so a tick that was already queued when onDestroy ran
     * returns without drawing or scheduling another.
     */
    private boolean timeStopped = false;

    /**
     * Starts a self-rescheduling tick on the UI thread that writes the current hour and minute
     * into every digital clock label and the picture clock. The first tick runs immediately inside
     * this call, so the views must already be bound.
     */
    public void startClockTicker() {

        try {
            calendar = Calendar.getInstance();

        timeStopped = false;

        timeHandler = new Handler();

        timeUpdater = new Runnable() {
            public void run() {
                if (timeStopped)
                    return;

                // One Calendar instance is reused and reset to the current wall time on every
                // tick, instead of allocating a new one.
                calendar.setTimeInMillis(System.currentTimeMillis());

                // The picture clock shows hour and minutes on two lines, for example "02\n05" at
                // 14:05.
                pictureHourText.setText(DateFormat.format(dateHourFormat, calendar) + "\n" + DateFormat.format(dateMinuteFormat, calendar));
                hourIndicator.setText(DateFormat.format(dateHourFormat, calendar));
                minuteIndicator.setText(DateFormat.format(dateMinuteFormat, calendar));

                digitalHourLeft.setText(DateFormat.format(dateHourFormat, calendar));
                digitalMinutesLeft.setText(DateFormat.format(dateMinuteFormat, calendar));

                digitalHourRight.setText(DateFormat.format(dateHourFormat, calendar));
                digitalMinutesRight.setText(DateFormat.format(dateMinuteFormat, calendar));


                // Schedule the next tick at the start of the next second
                long now = SystemClock.uptimeMillis();
                // Waits only for the rest of the current wall-clock second. If the wall time is
                // 250 ms into a second, the delay is 750 ms, so ticks land near each second
                // boundary instead of drifting.
                long next = now + (1000 - System.currentTimeMillis() % 1000);

                // postAtTime expects the uptimeMillis time base, which is why the delay is added
                // to uptimeMillis rather than to the wall clock.
                timeHandler.postAtTime(timeUpdater, next);
            }
        };

            timeUpdater.run();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs each time the calculator panel is opened. It rebinds the views and replaces every key
     * listener, while accumulator, lastOperand and pendingOperator keep their values between
     * openings.
     */
    public void setupCalculator()
    {
        bindButtons();

        // Each digit key clears a leftover "Error", possibly shrinks the font, then appends its
        // digit. For example, "12" becomes "123".
        digit1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"1");
            }
        });


        digit2Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"2");
            }
        });


        digit3Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"3");
            }
        });


        digit4Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"4");
            }
        });


        digit5Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"5");
            }
        });

        digit6Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"6");
            }
        });

        digit7Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"7");
            }
        });

        digit8Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"8");
            }
        });

        digit9Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"9");
            }
        });


        digit0Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString()+"0");
            }
        });

        dotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shrinkInputText();
                // A second dot is ignored and a lone dot starts as "0.", so the input always parses.
                String typed = inputText.getText().toString();
                if(!typed.contains("."))inputText.setText((typed.isEmpty() ? "0" : typed)+".");
            }
        });

        // Stores '%' as pending so the next number is used as the divisor of a remainder. Example:
        // 10, %, 3, = shows "1". With the input empty it shows "Error" and leaves the state
        // unchanged.
        percentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(inputText.getText().length() > 0)
                {
                    applyOperator();
                    pendingOperator = '%';
                    if(!isWholeNumber())
                    {
                       outputText.setText(accumulator+"%");
                    } else
                    {
                        outputText.setText((int)accumulator+"%");
                    }

                    inputText.setText(null);
                } else
                {
                    outputText.setText("Error");
                }
            }
        });

        // Folds in the typed number, remembers '+', shows the running value followed by the
        // operator, and clears the input for the next operand. Chaining works: 2 + 3 + gives "5+".
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(inputText.getText().length() > 0)
                {
                    applyOperator();
                    pendingOperator = '+';

                    if(!isWholeNumber())
                    {
                        outputText.setText(accumulator+"+");
                    } else
                    {
                        outputText.setText((int)accumulator+"+");
                    }
                    inputText.setText(null);
                } else
                {
                    outputText.setText("Error");
                }
            }
        });

        // Same flow as the add key with '-'. The inner check runs before the input is cleared, so
        // the running value is displayed.
        subtractButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(inputText.getText().length() > 0)
                {
                    applyOperator();
                    pendingOperator = '-';

                    if(inputText.getText().length() > 0)
                    {
                        if(!isWholeNumber())
                        {
                            outputText.setText(accumulator+"-");
                        } else
                        {
                            outputText.setText((int)accumulator+"-");
                        }
                    }
                    inputText.setText(null);
                } else
                {
                    outputText.setText("Error");
                }
            }
        });

        // Same flow with '*', displayed with the multiplication sign rather than an asterisk.
        multiplyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(inputText.getText().length() > 0)
                {
                    applyOperator();
                    pendingOperator = '*';
                    if(!isWholeNumber())
                    {
                        outputText.setText(accumulator+"\u00D7");
                    } else
                    {
                        outputText.setText((int)accumulator+"\u00D7");
                    }
                    inputText.setText(null);
                } else
                {
                    outputText.setText("Error");
                }
            }
        });

        // Same flow with '/'. The whole-number test is written the other way round but picks the
        // same display. A zero divisor on the next key shows "Infinity" rather than an error.
        divideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(inputText.getText().length() > 0)
                {
                    applyOperator();
                    pendingOperator = '/';
                    if(isWholeNumber())
                    {
                        outputText.setText((int)accumulator+"/");
                    } else
                    {
                        outputText.setText(accumulator+"/");
                    }
                    inputText.setText(null);
                } else
                {
                    outputText.setText("Error");
                }
            }
        });

        negateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Negate needs a typed number, like the operator keys. With the input empty it
                // reports "Error" instead of parsing an empty string.
                if(inputText.getText().toString().isEmpty())
                {
                    outputText.setText("Error");
                } else
                {
                    // The typed number becomes the accumulator as it is, and its negative is only
                    // displayed. For example, typing 7 and pressing negate shows "-7", and the
                    // sign is applied to the accumulator when the next operator key runs
                    // applyOperator.
                    accumulator = Double.parseDouble(inputText.getText().toString());
                    pendingOperator = '@';
                    outputText.setText("-"+inputText.getText().toString());
                    inputText.setText("");
                }
            }
        });

        // Applies the pending operation and shows the bare result, for example "15" or "2.5". It
        // then sets '=' as pending, which matches no case in applyOperator, so a following
        // operator keeps this result and ignores the number typed before it.
        equalsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(inputText.getText().length() > 0)
                {
                    applyOperator();
                    pendingOperator = '=';
                    if(!isWholeNumber())
                    {
                        outputText.setText(String.valueOf(accumulator));
                    } else
                    {
                        outputText.setText(String.valueOf((int)accumulator));
                    }
                    inputText.setText(null);
                } else
                {
                    outputText.setText("Error");
                }
            }
        });

        // Works as backspace while input is present, for example "123" to "12". On an empty input
        // it resets the whole calculation, so a new number then starts fresh.
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(inputText.getText().length() > 0)
                {
                    CharSequence typed = inputText.getText().toString();
                    inputText.setText(typed.subSequence(0,typed.length() -1));
                } else
                {
                    accumulator = Double.NaN;
                    lastOperand = Double.NaN;
                    inputText.setText("");
                    outputText.setText("");
                }
            }
        });

        // Long press always resets everything at once, without first deleting characters one by
        // one.
        clearButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                accumulator = Double.NaN;
                        lastOperand = Double.NaN;
                        inputText.setText("");
                        outputText.setText("");
                return true;
            }
        });
    }


    /**
     * Starts a notification fetch on the service only if its static instance exists and the
     * listener is connected. Otherwise the request is silently skipped. It runs on the main thread
     * because it is posted on handler.
     */
    private Runnable notifyRunnable = new Runnable() {
        public void run() {
            try {

                if (Techn_GetNotifyService.instance != null && Techn_GetNotifyService.listenerConnected) {
                    Techn_GetNotifyService.instance.new NotificationFetchTask().execute(new Void[0]);
                }
            } catch (Exception e) {
                Log.i("iamine", "DalbelixOverlayFragment onBroadcast getNotificationreceiver error = " + e);
                e.printStackTrace();
            }
        }
    };



    // region Lifecycle: onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole overlay. It binds views, configures the calendar, loads settings, then
        // picks a clock style, wires the media, calculator, torch and home controls, and finally
        // starts a preview countdown if requested. Settings must be loaded before anything below
        // the first try block reads them.
        rootView = inflater.inflate(R.layout.fragment_overlay,container,false);




        // Published before the view is fully set up, so a caller using getInstance during this
        // method could reach fields that are still null.
        instance = this;
        //Clock style manager
        clockManager = new ClockStyleApplier();

        // Font Loader helper class
        fontLoader = new FontLoader();
        // Created on the UI thread, so notifyRunnable and restoreRunnable posted to it run there
        // and may touch views.
        handler = new Handler();

        GestureListener gestureListener = new GestureListener(getActivity());
        new Techn_GetNotifyService();

        /*
         * Binding views to their respective id's in the layout
         */
        ImageView emojiPicImage = (ImageView) rootView.findViewById(R.id.emojiImageViewPic);
        RelativeLayout overlayGround = (RelativeLayout) rootView.findViewById(R.id.overlay_ground);
        RelativeLayout restClocks = (RelativeLayout) rootView.findViewById(R.id.restClocks);
        batteryEmojiText = (TextView) rootView.findViewById(R.id.txt_batteryEmoji);
        dateEmojiText = (TextView) rootView.findViewById(R.id.tv_dateEmoji);


        liveClock = (TechCustomDigitalClock)  rootView.findViewById(R.id.liveTime);
        lockCalIcon = (ImageView) rootView.findViewById(R.id.on_lock_cal);
        lockHomeIcon = (ImageView) rootView.findViewById(R.id.on_lock_home);
        flashLightIcon = (ImageView) rootView.findViewById(R.id.on_flash_light);
        displayLayout = (RelativeLayout) rootView.findViewById(R.id.display_layout);
        calculatorLayout = (LinearLayout) rootView.findViewById(R.id.calculator_layout);
        packageText = (TextView) rootView.findViewById(R.id.pkgSet);
        previewSecs = (TextView) rootView.findViewById(R.id.secs_preview);
        dancingLottie = (LottieAnimationView) rootView.findViewById(R.id.dancing_lottie);
        rippleLottie = (LottieAnimationView) rootView.findViewById(R.id.ripple_lottie);
        picBatteryText = (TextView) rootView.findViewById(R.id.pictureBattery);
        pictureHourText = (TextView) rootView.findViewById(R.id.pictureHour);
        pictureDateText = (TextView) rootView.findViewById(R.id.pictureDate);
        mainBatteryImage = (ImageView) rootView.findViewById(R.id.main_img_battery);
        picBatteryImage = (ImageView) rootView.findViewById(R.id.img_batteryPicture);
        calBatteryImage = (ImageView) rootView.findViewById(R.id.img_batteryCal);
        emojiBatteryImage = (ImageView) rootView.findViewById(R.id.img_batteryEmoji);
        notiRotate = (RotateLayout) rootView.findViewById(R.id.restNoti);
        calRotate = (RotateLayout) rootView.findViewById(R.id.restCal);
        picRotate = (RotateLayout) rootView.findViewById(R.id.restPicture);
          analogClockView = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock);
         hourIndicator = (TextView) rootView.findViewById(R.id.indihour);
         minuteIndicator = (TextView) rootView.findViewById(R.id.indimin);

        digitalHourLeft = (TextView) rootView.findViewById(R.id.digital_hour_left);
         digitalMinutesLeft = (TextView)rootView.findViewById(R.id.txt_digital_mins7);

        digitalHourRight = (TextView)rootView.findViewById(R.id.digital_hour_s8);
         digitalMinutesRight = (TextView)rootView.findViewById(R.id.txt_digital_min_s8);
         notiIncrementText = (TextView)rootView.findViewById(R.id.incrementNoti);
         calIncrementText = (TextView)rootView.findViewById(R.id.incrementCal);
         picIncrementText = (TextView)rootView.findViewById(R.id.incrementPicture);

         liveClockCal = (TechCustomDigitalClock)rootView.findViewById(R.id.liveTimeCal);
         dateCalText = (TextView)rootView.findViewById(R.id.tv_dateCal);
         batteryCalText = (TextView)rootView.findViewById(R.id.txt_batteryCal);
         liveClockPic = (TechCustomDigitalClock)rootView.findViewById(R.id.liveTimePic);
         batteryPicText = (TextView)rootView.findViewById(R.id.txt_batteryPic);
         datePicText = (TextView)rootView.findViewById(R.id.tv_datePic);

        RelativeLayout clockContainer = (RelativeLayout) rootView.findViewById(R.id.clock_layout);
        digitalClocksLayout = (RelativeLayout) rootView.findViewById(R.id.digiwatches);
         calendarLayout = (RelativeLayout)rootView.findViewById(R.id.calenderViewRel);
         picOverlayLayout = (RelativeLayout)rootView.findViewById(R.id.picRelOverlay);
        firstClockLayout = (RelativeLayout)rootView.findViewById(R.id.firstclock);
        secondClockLayout = (RelativeLayout)rootView.findViewById(R.id.secondclk);
        thirdClockLayout = (RelativeLayout)rootView.findViewById(R.id.thirdclk);



         calendarView = (MaterialCalendarView) rootView.findViewById(R.id.calendarViewCal);
        // Paging is disabled and the title bar hidden, so the calendar stays on a single month
        // that the user cannot swipe away from.
        calendarView.setPagingEnabled(false);
        calendarView.setTopbarVisible(false);
        calendarView.setSelectionColor(getResources().getColor(R.color.white));
        calendarView.setWeekDayTextAppearance(R.style.CustomTextAppearanceCal);
        calendarView.setDateTextAppearance(R.style.CustomTextAppearanceCalDay);

        // Sundays in red
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new ForegroundColorSpan(Color.RED));
            }

            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
            }
        });

        // Today in orange
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new ForegroundColorSpan(Color.parseColor("#f76f08")));
            }

            @Override
            public boolean shouldDecorate(CalendarDay day) {
                CalendarDay today = CalendarDay.today();
                // Guards against a null today before comparing, so only the day equal to the
                // current date gets the orange span.
                return today != null && today.equals(day);
            }
        });

        try {
            if (getActivity() != null) {
                // Everything after this point reads settings. If the activity were null here, the
                // style check below would throw, and the catch would skip the rest of this block.
                settings = new BlockerPrefs(getActivity());
            }

            // Style 37 also uses the second-by-second ticker. It is not in the digital list
            // checked below, so without this call its labels would not update.
            if (settings.getClockStyle() == 37) {

                startClockTicker();
            }


            // The gesture detector is fed from the root view's touch listener further down, with
            // GestureListener supplying the reactions.
            gestureDetector = new GestureDetector(getActivity(), gestureListener);
            clockLayout = (LinearLayout) rootView.findViewById(R.id.linear_clock);
            batteryLayout = (RelativeLayout) rootView.findViewById(R.id.rel_batteryo);
            selectIcon = (ImageView) rootView.findViewById(R.id.img_select_icon);
            selectTitle = (TextView) rootView.findViewById(R.id.txt_select_title);
            selectData = (TextView) rootView.findViewById(R.id.txt_select_data);
            dateText = (TextView) rootView.findViewById(R.id.tv_date);
            notificationPanel = (RelativeLayout) rootView.findViewById(R.id.relative_notidata);
            notiList = (ListView) rootView.findViewById(R.id.grv_noti);

            calNotiList = (ListView) rootView.findViewById(R.id.grv_notiCal);
            picNotiList = (ListView) rootView.findViewById(R.id.grv_notiPic);
            picturesNotiList = (ListView) rootView.findViewById(R.id.grv_notiPicture);
            emojiNotiList = (ListView) rootView.findViewById(R.id.grv_notiEmoji);


            batteryText = (TextView) rootView.findViewById(R.id.txt_battery);
            memoText = (TextView) rootView.findViewById(R.id.txt_memo);
            Typeface memoFont = Typeface.createFromAsset(getActivity().getAssets(), "bebasneueregular.ttf");
            memoText.setTypeface(memoFont);

            forwardButton = (Button) rootView.findViewById(R.id.btn_farward);
            previousButton = (Button) rootView.findViewById(R.id.btn_previous);
            playButton = (Button) rootView.findViewById(R.id.btn_play);
            previousPicButton = (Button) rootView.findViewById(R.id.btn_previousPic);
            forwardPicButton = (Button) rootView.findViewById(R.id.btn_farwardPic);
            playPicButton = (Button) rootView.findViewById(R.id.btn_playPic);
            musicTitle = (TextView) rootView.findViewById(R.id.tv_music);
            musicTitlePic = (TextView) rootView.findViewById(R.id.tv_musicPic);
            musicLayout = (LinearLayout)  rootView.findViewById(R.id.ll_music);
            musicPicLayout = (LinearLayout)  rootView.findViewById(R.id.ll_musicPic);



            // Keeps torchOn and the stored flag in sync when the torch is turned on or off outside
            // this screen, for example from the system quick settings, while the callback is
            // registered.
            torchCallback = new CameraManager.TorchCallback() {

                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    super.onTorchModeChanged(cameraId, enabled);
                    torchOn = enabled;
                    settings.setFlashLightFromSys(torchOn);
                }

            };
            // Called after settings is loaded, because it reads the pocket-mode flag.
            acquireWakeLock();

        } catch (Exception e) {
            e.printStackTrace();
        }

        settings.getClockStyle();
        analogClockAlt = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock);

        // The listed styles draw time with this fragment's own hour and minute TextViews driven by
        // the ticker. Every other style is drawn by ClockStyleApplier inside clockLayout, and the
        // digital group is hidden.
        if (!(settings.getClockStyle() == 0 || settings.getClockStyle() == 2 || settings.getClockStyle() == 3
                || settings.getClockStyle() == 38 || settings.getClockStyle() == 39 || settings.getClockStyle() == 40 || settings.getClockStyle() == 41 || settings.getClockStyle()==67 || settings.getClockStyle()==66 || settings.getClockStyle()==69 || settings.getClockStyle() == 68)) {

            dateText.setTextColor(getActivity().getResources().getColor(R.color.white));
            digitalClocksLayout.setVisibility(View.GONE);

            dateText.setTextColor(getActivity().getResources().getColor(R.color.white));

                // ClockStyleApplier receives the style number, the container and the activity, and
                // builds or updates that style's clock.
                clockManager.applyStyle(settings.getClockStyle(), clockLayout, getActivity());

        }else{

            // Needed because the built-in digital labels only change when the ticker writes them.
            startClockTicker();


            // Hour and minute colors come from separate settings, so the two halves of the time
            // can differ in color.
            hourIndicator.setTextColor(settings.getHourColor());
            minuteIndicator.setTextColor(settings.getMntsColor());


            digitalHourRight.setTextColor(settings.getHourColor());
            digitalMinutesRight.setTextColor(settings.getMntsColor());

            digitalHourLeft.setTextColor(settings.getHourColor());
            digitalMinutesLeft.setTextColor(settings.getMntsColor());
            dateText.setTextColor(settings.getDateColor());


            // For the digital styles, the analog clock, calendar and picture overlays are hidden,
            // so only one clock family is visible.
            digitalClocksLayout.setVisibility(View.VISIBLE);
            analogClockView.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.GONE);
            picOverlayLayout.setVisibility(View.GONE);

            // Style 0 uses the third digital layout with the default digital font, and no
            // animations.
            if(settings.getClockStyle() == 0){

                thirdClockLayout.setVisibility(View.VISIBLE);
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.GONE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digi_clock_font.ttf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digi_clock_font.ttf"));

            } else
            if(settings.getClockStyle() == 1){

                firstClockLayout.setVisibility(View.VISIBLE);
                secondClockLayout.setVisibility(View.GONE);
                thirdClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.GONE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digi_clock_font.ttf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digi_clock_font.ttf"));

            }else
            if(settings.getClockStyle() == 2){

                // Style 2 uses the second layout with the same default digital font.
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.GONE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digi_clock_font.ttf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digi_clock_font.ttf"));

            }
            else
            if(settings.getClockStyle() == 3){
                // Style 3 uses the second layout with the digital7 font.
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.GONE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digital7.ttf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digital7.ttf"));
            }
            else
            if(settings.getClockStyle() ==38||settings.getClockStyle() ==39||settings.getClockStyle() ==40||settings.getClockStyle() ==41){
                // Styles 38 to 41 share the second layout and differ only in which of the four
                // joining fonts is loaded.
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.GONE);
                if(settings.getClockStyle() ==38){
                    hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"joining_font_regular.ttf"));
                    minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"joining_font_regular.ttf"));

                }


                if(settings.getClockStyle() ==39){

                    hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"joining_font_regular2.ttf"));
                    minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"joining_font_regular2.ttf"));
                }

                if(settings.getClockStyle() ==40){

                    hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"joining_font_regular3.ttf"));
                    minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"joining_font_regular3.ttf"));
                }

                if(settings.getClockStyle() ==41){

                    hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"joining_font_regular4.ttf"));
                    minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"joining_font_regular4.ttf"));
                }
            }else
            if(settings.getClockStyle() ==67){
                // Style 67 shows the ripple animation behind the second layout. Style 66 below
                // shows the dancing animation instead, and both use the regular5 font.
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.VISIBLE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"regular5.otf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"regular5.otf"));
            }else
            if(settings.getClockStyle() ==66){
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.VISIBLE);
                rippleLottie.setVisibility(View.GONE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"regular5.otf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"regular5.otf"));
            }else
            if(settings.getClockStyle() ==68){
                // Styles 68 and 69 use the second layout without animations, each with its own
                // asset font.
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.GONE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"knumbirthday.ttf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"knumbirthday.ttf"));
            }else
            if(settings.getClockStyle() ==69){
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.GONE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"old_sport_digi.ttf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"old_sport_digi.ttf"));
            }

            else
            if(settings.getClockStyle()==88){

                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.GONE);
                thirdClockLayout.setVisibility(View.VISIBLE);

                dancingLottie.setVisibility(View.GONE);
                rippleLottie.setVisibility(View.GONE);
                hourIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digi_clock_font.ttf"));
                minuteIndicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"digi_clock_font.ttf"));
        }

        }




        // Tints the analog face with the clock color, which needs settings and the analog clock
        // view to be bound first.
        applyColorFilter();

        // Both the main and the picture-style media rows call the same three methods, so they
        // always control the same player.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipNextTrack();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipPreviousTrack();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });


        forwardPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipNextTrack();
            }
        });

        playPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        previousPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipPreviousTrack();
            }
        });


        // The battery label font comes from the stored font index through FontLoader. Battery,
        // memo and the live clocks share the single clock color setting.
        batteryText.setTypeface(fontLoader.loadTypeface(getActivity(), settings.getFontIndex()));
        memoText.setTextColor(settings.getClockColor());
        batteryText.setTextColor(settings.getClockColor());
        batteryEmojiText.setTextColor(settings.getClockColor());

        liveClock.setTextColor(settings.getClockColor());
        batteryCalText.setTextColor(settings.getClockColor());
        liveClockCal.setTextColor(settings.getClockColor());
        liveClockPic.setTextColor(settings.getClockColor());
        batteryPicText.setTextColor(settings.getClockColor());

        // Starts the ten-second analog refresh thread for styles 0 and 1.
        startClockLoopIfNeeded();
        updateMemoText();

        try {
            // Errors from date or play-icon setup are only logged, so the rest of the screen still
            // builds.
            updateDateTexts();
            updatePlayIcon();
        } catch (Exception e) {
            Log.i("iamind", " play_music exception = r = " + e);
        }


        // Every touch on the root is passed to the gesture detector and reported as consumed, so
        // touches reach GestureListener instead of views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        try {
            // Requests an initial notification list straight away instead of waiting for the next
            // broadcast, but only when the listener is marked running in settings and
            // notifications or music control are enabled.
            if (settings.isNLServiceRunning()) {
                if (settings.isShowNotifications() || settings.isMusicControl()) {
                    try {
                        if (Techn_GetNotifyService.instance != null) {
                            Techn_GetNotifyService.instance.new NotificationFetchTask().execute(new Void[0]);
                        }
                    } catch (Exception e) {
                        Log.i("music", "onCreateView: music check" + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Log.i("yehy", "onCreateView: get noti or music not ");
                }
            } else {
                Log.i("iaminu", "DalbelixOverlayFragment Notification Not Activated");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Brightness is touched only when the user chose a manual level. Otherwise the window
        // keeps the system brightness.
        if (settings.isManualBrightness()) {
            applyBrightness();
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the neighbouring icons do not move
        // when it is hidden.
        if(settings.isCalculator()){
            lockCalIcon.setVisibility(View.VISIBLE);
        }else{
            lockCalIcon.setVisibility(View.INVISIBLE);
        }

        // Swaps between the clock display and the calculator panel and updates the icon to match.
        // Opening the panel re-runs setupCalculator, so the keys always have fresh listeners.
        lockCalIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(calculatorShown){
                    displayLayout.setVisibility(View.VISIBLE);
                    calculatorLayout.setVisibility(View.GONE);
                    lockCalIcon.setImageDrawable(getActivity().getResources().getDrawable( R.drawable.calculator));
                    calculatorShown = false;
                }else{
                    displayLayout.setVisibility(View.GONE);
                    calculatorLayout.setVisibility(View.VISIBLE);
                    lockCalIcon.setImageDrawable(getActivity().getResources().getDrawable( R.drawable.on_calculator));
                    setupCalculator();
                    calculatorShown = true;
                }
            }
        });

        if(settings.isShowHomeIcon()){
            lockHomeIcon.setVisibility(View.VISIBLE);
        }else{
            lockHomeIcon.setVisibility(View.INVISIBLE);
        }

        // The initial torch icon comes from the stored flag that torchCallback writes, not from
        // torchOn, which starts false on every creation.
        if(settings.isFlashLight()){
            flashLightIcon.setVisibility(View.VISIBLE);

            if(settings.isFlashLightFromSys()){
                flashLightIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_torch));
            }else{
                flashLightIcon.setImageDrawable(getActivity().getResources().getDrawable( R.drawable.ic_torch));
            }
        }else{
            flashLightIcon.setVisibility(View.INVISIBLE);
        }


        // Toggles the torch using the API suited to the version. On API 23+ it uses CameraManager
        // torch mode on the first listed camera. Below that it opens the legacy Camera in torch
        // flash mode and keeps it until the next tap turns it off.
        flashLightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("flash", "on");
                if (hasFlash()) {

                    if (torchOn) {
                        flashLightIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_torch));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            try {
                                cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                                if (cameraManager != null) {
                                    // Assumes the first camera ID is the one with the flash unit.
                                    // This holds for the back camera on most phones.
                                    String cameraId = cameraManager.getCameraIdList()[0];
                                    cameraManager.setTorchMode(cameraId, false);
                                }

                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Before API 23 the torch is driven through the old Camera API. The
                            // camera opened when the torch went on is set to flash off and released.
                            cameraParameters = camera.getParameters();
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cameraParameters);
                            camera.stopPreview();
                            camera.release();
                        }

                        torchOn = false;
                    } else {
                        flashLightIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_torch));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            try {
                                cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                                if (cameraManager != null) {
                                    String cameraId = cameraManager.getCameraIdList()[0];
                                    cameraManager.setTorchMode(cameraId, true);
                                }

                                // Registered with a null handler, so callbacks arrive on the
                                // calling thread's looper. Each switch-on registers the same
                                // callback again.
                                cameraManager.registerTorchCallback(torchCallback, null);


                            } catch (CameraAccessException e) {

                            }

                        } else {
                            // The opened Camera is kept in a field because the switch-off branch
                            // must set flash off and release this same instance.
                            camera = Camera.open();
                            cameraParameters = camera.getParameters();
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParameters);
                            camera.startPreview();
                        }

                        torchOn = true;

                    }
                } else {
                    Toast.makeText(getActivity(), "Sorry Your Phone Does not have Flash Light :(", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Leaves the overlay through DalbelixOnLockActivity's dismissLock, the same exit used
        // after launching an app from a notification.
        lockHomeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DalbelixOnLockActivity.getInstance().dismissLock();
                Log.d("home", "open g");
            }
        });

        // Preview mode closes the overlay on its own after about six seconds, ticking once a
        // second.
        if(settings.isPreviewing()) {
            previewSecs.setVisibility(View.VISIBLE);
            new CountDownTimer(6000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Integer division floors the remaining time, so 4300 ms left shows
                    // "Previewing 4".
                    previewSecs.setText("Previewing " + millisUntilFinished / 1000);
                }

                // Clears the preview flag before finishing, so the next launch is a normal
                // overlay. A fragment already detached makes getActivity() null, and the exception
                // is caught.
                public void onFinish() {
                    previewSecs.setText("done!");
                    settings.setPreviewing(false);
                    try {
                        getActivity().finish();
                    } catch (NullPointerException e) {

                    }
                }

            }.start();
        }


        return rootView;
    }
    // endregion

    // region Lifecycle: onDestroy
    @Override
    public void onDestroy() {
        // Cleared first so that any later acquireWakeLock call does not acquire a new lock.
        keepAwake = false;
        // Releases only under the same conditions that allowed acquiring, and only if the lock is
        // held, because releasing an unheld lock throws.
        if (settings.isPocketMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (settings.getClockStyle() == 19) {
            running = false;
        }
        // onCreateView starts the ticker for style 37 and for the digital styles, so it is
        // cancelled here whenever it was started.
        if (timeUpdater != null) {
            if (timeHandler != null) {
                timeHandler.removeCallbacks(timeUpdater);
            }
            timeStopped = true;
        }
        // Drops a fetch still waiting from a recent broadcast, so it cannot run after the fragment
        // is gone.
        if (handler != null) {
            handler.removeCallbacks(notifyRunnable);
        }

            super.onDestroy();

    }

    /**
     * Unregisters both receivers that onResume registered. Pausing and resuming always come in
     * pairs, so each unregister has a matching registration.
     */
    @Override
    public void onPause() {
        super.onPause();

       if (getActivity() != null) {

           getActivity().unregisterReceiver(notifyReceiver);
           getActivity().unregisterReceiver(batteryReceiver);
       }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering here delivers the current
        // battery state at once, and the battery views are filled without waiting for a change.
        getActivity().registerReceiver(notifyReceiver, new IntentFilter("com.noti.NOTIFICATION_LISTENER_SERVICE"));
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }


    // endregion

    // region Clock Styling Methods
    /**
     * Applies Color filter onto the analog clocks face
     */
    public void applyColorFilter() {
        // MULTIPLY scales each face pixel by the clock color, so white areas take on the color and
        // black areas stay black.
        int clockColor = settings.getClockColor();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(clockColor, PorterDuff.Mode.MULTIPLY);
        analogClockAlt.faceDrawable.setColorFilter(colorFilter);
    }

    /**
     * Begins mobile clock time Thread
     */
    public void startClockLoopIfNeeded() {
        // Start clock thread
        if (settings.getClockStyle() == 1 || settings.getClockStyle() == 0) {
            // Only styles 0 and 1 need the background refresh, and each call starts one more
            // thread.
            try {
                runClockLoop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // endregion

    // region Date Visibility
    /**
     * Hides the battery layout and the date for clock style 0, shows them otherwise
     */
    public void updateDateVisibility() {

        final int visibility;
        if (settings.getClockStyle() == 0) {
            visibility = View.GONE;
            } else {
            visibility = View.VISIBLE;
            }

        batteryLayout.setVisibility(visibility);


        dateText.setVisibility(visibility);
    }
    // endregion

    // region Memo Text Handling
    /**
     * Displays memo when user has it on or hides it if its switched off
     */
    public void updateMemoText() {
        // With the memo disabled, the text is blanked but the view is left visible, so its layout
        // space is kept.
        if (!settings.isMemoEnabled()) {
            memoText.setText("");
            return;
        }
        memoText.setText(settings.getClockText());
        // Caps the memo size at 70 sp: a stored 85 becomes 70, while 24 is used as it is.
        float fontSize = settings.getMemoSize() >= 70 ? 70.0f : settings.getMemoSize();
        memoText.setTextSize(fontSize);

    }
    // endregion


    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing "level" extras read as 0, which selects the lowest battery icon. The same
            // value feeds the labels, the stored level and the battery-mode check.
            int level = intent.getIntExtra("level", 0);

            batteryText.setText(String.valueOf(level) + "% ");

            batteryEmojiText.setText(String.valueOf(level) + "% ");
            batteryCalText.setText(String.valueOf(level) + "% ");
            batteryPicText.setText(String.valueOf(level) + "% ");
            picBatteryText.setText(level+"%");

            // The level is saved to settings on every battery broadcast.
            settings.setBatteryLevel(level);
            // Picks the icon by strict thresholds: above 90, above 80, above 50, above 30, above
            // 20, otherwise the lowest. For example, 85 selects battery2, and exactly 20 falls to
            // redbattery2.
            if(level > 90){
                mainBatteryImage.setImageResource(R.drawable.battery1);
                picBatteryImage.setImageResource(R.drawable.battery1);
                calBatteryImage.setImageResource(R.drawable.battery1);
                emojiBatteryImage.setImageResource(R.drawable.battery1);
            }else if(level > 80){
                mainBatteryImage.setImageResource(R.drawable.battery2);
                picBatteryImage.setImageResource(R.drawable.battery2);
                calBatteryImage.setImageResource(R.drawable.battery2);
                emojiBatteryImage.setImageResource(R.drawable.battery2);
            }else if(level > 50){
                mainBatteryImage.setImageResource(R.drawable.battery3);
                picBatteryImage.setImageResource(R.drawable.battery3);
                calBatteryImage.setImageResource(R.drawable.battery3);
                emojiBatteryImage.setImageResource(R.drawable.battery3);
            }else if(level > 30){
                mainBatteryImage.setImageResource(R.drawable.batter4);
                picBatteryImage.setImageResource(R.drawable.batter4);
                calBatteryImage.setImageResource(R.drawable.batter4);
                emojiBatteryImage.setImageResource(R.drawable.batter4);
            }else if(level > 20){
                mainBatteryImage.setImageResource(R.drawable.red_battery1);
                picBatteryImage.setImageResource(R.drawable.red_battery1);
                calBatteryImage.setImageResource(R.drawable.red_battery1);
                emojiBatteryImage.setImageResource(R.drawable.red_battery1);
            }else{
                mainBatteryImage.setImageResource(R.drawable.redbattery2);
                picBatteryImage.setImageResource(R.drawable.redbattery2);
                calBatteryImage.setImageResource(R.drawable.redbattery2);
                emojiBatteryImage.setImageResource(R.drawable.redbattery2);
            }
            // Only USB and AC plugging count as charging here. Any other plug type, or -1 when the
            // extra is missing, takes the not-charging path.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;

            // Every image is switched to the animation drawable and cast to AnimationDrawable, so
            // the resource must be an animation list or the cast throws.
            mainBatteryImage.setImageResource(R.drawable.animation);
            picBatteryImage.setImageResource(R.drawable.animation);
            calBatteryImage.setImageResource(R.drawable.animation);
            emojiBatteryImage.setImageResource(R.drawable.animation);

            mainBatteryAnim = (AnimationDrawable) mainBatteryImage.getDrawable();
            picBatteryAnim = (AnimationDrawable) picBatteryImage.getDrawable();
            calBatteryAnim = (AnimationDrawable) calBatteryImage.getDrawable();
            emojiBatteryAnim = (AnimationDrawable) emojiBatteryImage.getDrawable();

            // When not charging, the animations are stopped and the level icon is chosen again,
            // replacing the animation drawable set just above.
            if(!usbCharge && !acCharge) {

                try{
                    mainBatteryAnim.stop();
                    picBatteryAnim.stop();
                    calBatteryAnim.stop();
                    emojiBatteryAnim.stop();

                }catch (NullPointerException e){
                    Log.i("ipickedup", "yes it is it" );
                }

                if(level > 90){
                    mainBatteryImage.setImageResource(R.drawable.battery1);
                    picBatteryImage.setImageResource(R.drawable.battery1);
                    calBatteryImage.setImageResource(R.drawable.battery1);
                    emojiBatteryImage.setImageResource(R.drawable.battery1);
                }else if(level > 80){
                    mainBatteryImage.setImageResource(R.drawable.battery2);
                    picBatteryImage.setImageResource(R.drawable.battery2);
                    calBatteryImage.setImageResource(R.drawable.battery2);
                    emojiBatteryImage.setImageResource(R.drawable.battery2);
                }else if(level > 50){
                    mainBatteryImage.setImageResource(R.drawable.battery3);
                    picBatteryImage.setImageResource(R.drawable.battery3);
                    calBatteryImage.setImageResource(R.drawable.battery3);
                    emojiBatteryImage.setImageResource(R.drawable.battery3);
                }else if(level > 30){
                    mainBatteryImage.setImageResource(R.drawable.batter4);
                    picBatteryImage.setImageResource(R.drawable.batter4);
                    calBatteryImage.setImageResource(R.drawable.batter4);
                    emojiBatteryImage.setImageResource(R.drawable.batter4);
                }else if(level > 20){
                    mainBatteryImage.setImageResource(R.drawable.red_battery1);
                    picBatteryImage.setImageResource(R.drawable.red_battery1);
                    calBatteryImage.setImageResource(R.drawable.red_battery1);
                    emojiBatteryImage.setImageResource(R.drawable.red_battery1);
                }else{
                    mainBatteryImage.setImageResource(R.drawable.redbattery2);
                    picBatteryImage.setImageResource(R.drawable.redbattery2);
                    calBatteryImage.setImageResource(R.drawable.redbattery2);
                    emojiBatteryImage.setImageResource(R.drawable.redbattery2);
                }
                Log.d("batstatus","not connected");

            } else{

                // While charging, the four images keep the charging animation and it is started,
                // so the level icon is not shown.
                mainBatteryAnim.start();
                picBatteryAnim.start();
                calBatteryAnim.start();
                emojiBatteryAnim.start();
            }

            // When battery mode is on and the level drops below the stored threshold, the overlay
            // closes. For example, with a threshold of 15, a level of 14 closes it and 15 does
            // not.
            if (settings.isBatteryMode() && level < settings.getNewBatteryLevel())
                closeOverlay();
        }
    };
}
