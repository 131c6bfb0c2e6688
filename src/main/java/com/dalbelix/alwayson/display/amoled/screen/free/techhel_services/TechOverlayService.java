/*
 * Turns screen-off events into launches of DalbelixOnLockActivity. onCreate registers
 * screenReceiver and batteryReceiver and posts the ongoing notification; onDestroy unregisters
 * both and drops pending handler posts. On screen-off, screenReceiver checks the battery threshold
 * and call state, may arm an exact alarm for TimeDelayReceiver, and waits out the keyguard lock
 * timeout on secured devices. It then calls maybeShowOverlay, which applies the charge option
 * before showOverlay starts the activity 500 ms later. batteryReceiver keeps batteryLevel and the
 * stored charging status current, and the shared screenOn flag lets delayed work drop out once the
 * screen is back on.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixFirstActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;

import java.util.Calendar;

/**
 * Foreground service that watches screen and battery broadcasts. It launches
 * DalbelixOnLockActivity when the screen goes off and the charge and battery rules allow it.
 */
public class TechOverlayService extends Service {

    private static final String tag = TechOverlayService.class.getSimpleName();


    BlockerPrefs prefs;
    /**
     * screenReceiver sets this false on screen-off and true on screen-on; the delayed lock-timeout
     * check reads it to skip the overlay if the screen was woken meanwhile.
     */
    boolean screenOn = false;
    /**
     * Each holds the Handler from the latest delayed post; every new post replaces the field, and
     * unregisterScreenReceiver clears their queued callbacks.
     */
    Handler lockHandler, showHandler;
    /**
     * Raw EXTRA_LEVEL from the latest BATTERY_CHANGED, not scaled by EXTRA_SCALE; maybeShowOverlay
     * compares it with getNewBatteryLevel() in battery mode.
     */
    public int batteryLevel;
    IntentFilter batteryFilter;

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = new BlockerPrefs(this);
        registerScreenReceiver();
        batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        // BATTERY_CHANGED is sticky, so registering delivers the current battery state at once,
        // filling batteryLevel and the charging status before any screen-off arrives.
        registerReceiver(batteryReceiver, batteryFilter);
        // A service started with startForegroundService must call startForeground within a few
        // seconds; doing it in onCreate covers both TechRebootReceiver and
        // SetStartScheduleTimeReceiver.
        showForegroundNotification();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws; the empty catch swallows that
        // and any other failure, so super.onDestroy still runs.
        try {
            unregisterScreenReceiver();
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            // On a sticky restart the system passes a null intent, so getExtras throws here and
            // the catch only logs it.
            if (intent.getExtras() != null) {
                if (intent.getStringExtra("serviceOff") != null) {
                    if (intent.getStringExtra("serviceOff").equals("serviceOff")) {
                        // stopSelf leads to onDestroy, which unregisters both receivers, so no
                        // further screen-off event shows the overlay.
                        stopSelf();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after killing it and to call
        // onStartCommand again.
        return START_STICKY;

    }

    private void showForegroundNotification() {
        Intent notificationIntent = new Intent(this,
                DalbelixFirstActivity.class);
        // Tapping the notification opens DalbelixFirstActivity; FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later targets.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(
                        this,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);

        String CHANNEL_ID = "alwaysondisplay_channel";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.app_logo)
                .setOngoing(true)
                .setContentTitle("Always On Display")
                .setContentText("Always on Display service running.")
                .setContentIntent(pendingIntent);

        // Posting again with the fixed id 1289 would replace this notification rather than add a
        // second one.
        startForeground(1289, notificationBuilder.build());

    }

    private void registerScreenReceiver() {
        try {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            // The filter accepts this custom debug action, but screenReceiver acts only on
            // SCREEN_OFF and SCREEN_ON, so it has no effect.
            screenFilter.addAction("daichan4649.lockoverlay.action.DEBUG");
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // SCREEN_ON and SCREEN_OFF reach only receivers registered at runtime, so screen
            // tracking lasts only as long as the service.
            registerReceiver(screenReceiver, screenFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the charge option: 1 always shows, 2 shows only while the stored charging status is
     * true, and any other value only while it is false. In battery mode it also needs batteryLevel
     * above getNewBatteryLevel(); with threshold 20, level 20 shows nothing and 21 may show.
     */
    public void maybeShowOverlay(Context context) {
        Log.i("iamindo", "[onReceive]Action OFF" + "  battery Level = " + this.getBatteryLevel());
        if (prefs.isBatteryMode()) {
            if (batteryLevel > prefs.getNewBatteryLevel()) {
                if (prefs.getChargOptions() == 1) {
                    showOverlay(context);
                    Log.d("charge_status", "always");
                } else if (prefs.getChargOptions() == 2) {
                    if (prefs.isChargingStatus()) {
                        showOverlay(context);
                        Log.d("charge_status", "while charge");
                    } else {
                        return;
                    }
                } else {
                    if (!prefs.isChargingStatus()) {
                        showOverlay(context);
                        Log.d("charge_status", "discharging");
                    } else {
                        return;
                    }
                }

            }
        } else {


            // The threshold is skipped here; screenReceiver already compared getBatteryLevel(),
            // which returns 50 in this mode, against getNewBatteryLevel().
            if (prefs.getChargOptions() == 1) {
                showOverlay(context);
            } else if (prefs.getChargOptions() == 2) {
                if (prefs.isChargingStatus()) {
                    showOverlay(context);
                }
            } else {
                if (!prefs.isChargingStatus()) {
                    showOverlay(context);
                }
            }
        }
    }


    private void unregisterScreenReceiver() {
        try {
            if (screenReceiver != null) {
                // Clearing the queued posts of the handlers held in the fields keeps a pending
                // timeout check or launch from starting the activity after the service is gone.
                if (lockHandler != null) {
                    lockHandler.removeCallbacksAndMessages(null);
                }
                if (showHandler != null) {
                    showHandler.removeCallbacksAndMessages(null);
                }
                unregisterReceiver(screenReceiver);
            }

        } catch (Exception e) {
            Log.i(tag, "unregisterOverlayReceiver: error" + e.toString());
        }
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent unClockedIntent) {
            String action = unClockedIntent.getAction();
            Log.d("iamindo", "[onReceive]" + action);
            if (action != null) {
                try {
                    // Screen-off is handled only when the battery percentage exceeds the threshold
                    // and no call is active; otherwise nothing, not even the delay alarm, is set
                    // up. In battery mode, 15% with threshold 20 stops here.
                    if (action.equals(Intent.ACTION_SCREEN_OFF) && getBatteryLevel() > prefs.getNewBatteryLevel() && !prefs.isInCall()) {
                        screenOn = false;
                        int delayTime = prefs.getDelayTime();
                        Log.d("iaminl", "-------- delaytime " + delayTime);
                        Log.i("iaminl", "1");
                        Calendar now = Calendar.getInstance();
                        int hour = now.get(Calendar.HOUR_OF_DAY);
                        int min = now.get(Calendar.MINUTE);
                        Log.i("iaminl", "2");
                        // Whole minutes of the delay go to the minute and the rest to the current
                        // second, so 150 adds 2 minutes and 30 seconds. Calendar is lenient, so
                        // minute 58 plus 2 rolls into the next hour.
                        min = min + prefs.getDelayTime() / 60;
                        Log.i("iaminl", "3");

                        // A delay of 0 arms no alarm, so TimeDelayReceiver never stops the service
                        // for this screen-off.
                        if (delayTime != 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, min);
                            // For a delay of 90 at 10:20:50, min becomes 21 and second 80, which
                            // Calendar normalizes to 10:22:20.
                            calendar.set(Calendar.SECOND, now.get(Calendar.SECOND) + delayTime % 60);
                            scheduleAlarm(calendar);
                        }
                        Log.i("iaminl", "4");
                        // On a device with a secure lock, the overlay also needs prefs.isLocked()
                        // true; otherwise the method returns, and at most the alarm has been set.
                        if (DeviceLockChecker.isLockSecured(context)) {
                            Log.i("iaminl", "5");
                            if (!prefs.isLocked()) {
                                return;
                            }
                            Log.i("iaminl", "6");
                            // inKeyguardRestrictedInputMode reports whether the keyguard is
                            // already up; if not, the device locks only after the system lock
                            // timeout, so the overlay waits that long.
                            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                            boolean isLocked = false;
                            if (keyguardManager != null)
                                isLocked = keyguardManager.inKeyguardRestrictedInputMode();
                            // The 500 ms stays only if reading the setting throws; a missing
                            // setting yields 0, which posts the check with no delay.
                            long lockTimeOut = 500;
                            try {
                                lockTimeOut = Settings.Secure.getInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 0);
                                Log.i("lockTimeOut", "lock time = " + lockTimeOut);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!isLocked) {
                                Log.i("iaminl", "locked else");
                                // The Handler binds to the thread running onReceive, the main
                                // thread for this runtime-registered receiver, so the check runs
                                // there after the timeout in milliseconds.
                                lockHandler = new Handler();
                                long finalLockTimeOut = lockTimeOut;
                                lockHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("iaminl", "handler run");
                                        // A SCREEN_ON arriving within the timeout sets screenOn
                                        // true, which cancels the overlay here.
                                        if (!screenOn) {
                                            Log.i("iaminl", "handler andr");
                                            maybeShowOverlay(context);
                                        } else {
                                            Log.i("iaminl", "handler bahrr");
                                        }
                                    }
                                }, finalLockTimeOut);
                            } else {
                                Log.i("iaminl", "locked if");
                                if (screenOn) {
                                    return;
                                }
                                maybeShowOverlay(context);
                            }
                        } else {
                            Log.i("iamindo", "check 3");
                            if (screenOn) {
                                return;
                            }
                            Log.i("iamindo", "check 4");
                            maybeShowOverlay(context);
                        }
                    } else if (action != null && action.equals(Intent.ACTION_SCREEN_ON)) {

                        Log.i("iamind", "[onReceive]" + "else" + "   battery level = " + getBatteryLevel());
                        screenOn = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("iamindo", "exp : " + e.getMessage());
                }
            }
        }
    };


    /**
     * Reads the sticky BATTERY_CHANGED intent by registering a null receiver, so it does not
     * depend on batteryReceiver. It returns level as a percent of scale, for example 45 of 100
     * gives 45.0. It returns a fixed 50 when either extra is -1 or battery mode is off.
     */
    public float getBatteryLevel() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        int scale = 0;
        if (batteryIntent != null) {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        if (level == -1 || scale == -1 || !prefs.isBatteryMode()) {
            return 50.0f;
        }

        return ((float) level / (float) scale) * 100.0f;
    }

    private void showOverlay(final Context context) {
        showHandler = new Handler();
        try {
            showHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting isLockShown before the launch lets the charging receivers dismiss
                    // the activity once the charge option stops matching.
                    prefs.setLockShown(true);
                    Intent intent = new Intent(context, DalbelixOnLockActivity.class);
                    // NEW_TASK is needed to start an activity from a non-activity context;
                    // CLEAR_TOP brings back an existing instance by clearing what sits above it in
                    // its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                }

            }, 500);
        } catch (Exception e) {
            Log.i("showOverlay", "showOverlayActivity: error" + e.toString());
            e.printStackTrace();
        }
    }

    // Fires TimeDelayReceiver at the given time, moved to the next day if already past
    private void scheduleAlarm(Calendar calendar) {

        Log.d("onReceiver", "alarm called");

        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, TimeDelayReceiver.class);

        int FOUR_DAY_ALARM_REQUEST_CODE = 1;
        // The same request code and an equal intent return the same PendingIntent, so each new
        // alarm replaces the pending one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, FOUR_DAY_ALARM_REQUEST_CODE,
                intent, PendingIntent.FLAG_IMMUTABLE);

        if (calendar.before(Calendar.getInstance())){
            calendar.add(Calendar.DATE, 1);
        }

        // Below Android 6 no alarm is set. setExactAndAllowWhileIdle fires even in Doze; on
        // Android 12 and later it needs exact-alarm permission or throws SecurityException, which
        // screenReceiver's catch logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent);

        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // POWER_CONNECTED carries no level or plugged extras, so only BATTERY_CHANGED, which
            // also follows a plug-in, updates the level and charging status.
            if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Log.i("checkBat", "onReceive: " + level);
                batteryLevel = 0;
                batteryLevel = level;
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // Any plugged value other than USB or AC, including 0 for unplugged and the
                // default -1, counts as not charging.
                boolean isUSBPlugged = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                boolean isACPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC;

                if (!isUSBPlugged && !isACPlugged) {
                    if (!isUSBPlugged && !isACPlugged) {
                        prefs.setChargingStatus(false);
                        // Option 2 shows the overlay only while charging, so an overlay that is up
                        // when charging stops is dismissed.
                        if (prefs.getChargOptions() == 2 && prefs.isLockShown()) {
                            if (DalbelixOnLockActivity.getInstance() != null) {
                                DalbelixOnLockActivity.getInstance().dismissLock();
                            }
                        }

                    }
                } else {
                    // Plugging in only records the status; this receiver never dismisses the
                    // activity on plug-in.
                    prefs.setChargingStatus(true);
                }

            }
        }
    };

}
