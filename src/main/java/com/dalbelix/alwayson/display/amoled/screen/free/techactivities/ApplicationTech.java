/*
 * Sets up app-wide state once per process start: it creates the notification channel, applies the
 * saved language to the default locale and the base resources, and re-arms the daily start and
 * stop alarms when scheduling is on. The two alarm helpers share one rule: a time already past
 * today is moved to tomorrow. An AppOpenManager is created last and kept in a field for the life
 * of the application.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.dalbelix.alwayson.display.amoled.screen.free.openAppAd.AppOpenManager;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.SetScheduleTimeReceiver;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.SetStartScheduleTimeReceiver;

import app.prefs.BlockerPrefs;

import java.util.Calendar;
import java.util.Locale;

public class ApplicationTech extends Application {

    /**
     * Overwritten in onCreate with one of en, de, fa or ar before any activity starts, so readers
     * see the saved choice, not this default.
     */
    public static String language = "en"; // default language

    BlockerPrefs prefs;
    AppOpenManager appOpenManager;



    /**
     * Channels exist only from API 26. Re-creating the same id is harmless, so running this on
     * every launch is fine.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "alwaysondisplay_channel", "Always On Display Channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Fires SetScheduleTimeReceiver at the given wall-clock time, waking the device. For example,
     * at 22:00 a stop time of 06:30 is already past, so a day is added and the alarm is set for
     * 06:30 tomorrow. The caller's Calendar is changed in place.
     */
    private void scheduleStopAlarm(Calendar time) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, SetScheduleTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);

        if (time.before(Calendar.getInstance())) {
            time.add(Calendar.DATE, 1);
        }

        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);

    }
    /**
     * Same day-roll rule as scheduleStopAlarm, but it targets SetStartScheduleTimeReceiver.
     */
    private void scheduleStartAlarm(Calendar time) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, SetStartScheduleTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);

        if (time.before(Calendar.getInstance())) {
            time.add(Calendar.DATE, 1);
        }

        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        createChannel();


        prefs = new BlockerPrefs(this);
        // Matching ignores case, and any value other than english, german or persian falls to
        // Arabic, so "French" gives "ar". A null value would throw here.
        String selected = prefs.getChosenLanguage();
        if (selected.equalsIgnoreCase("english"))
            language = "en";
        else if (selected.equalsIgnoreCase("german"))
            language = "de";
        else if (selected.equalsIgnoreCase("persian"))
            language = "fa";
        else
            language = "ar";

        // change the default language for runtime change
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // A fresh Configuration carries only the locale, which is pushed into the base context's
        // resources.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());



        // Both calendars start from now and keep today's date with the saved hour and minute.
        // Seconds are zeroed, so 7 and 30 become today 07:30:00 before the roll-forward check.
        if (prefs.isSchedule()) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.HOUR_OF_DAY, prefs.getStartHour());
            startCalendar.set(Calendar.MINUTE, prefs.getStartMins());
            startCalendar.set(Calendar.SECOND, 0);
            scheduleStartAlarm(startCalendar);

            Calendar stopCalendar = Calendar.getInstance();
            stopCalendar.set(Calendar.HOUR_OF_DAY, prefs.getEndHour());
            stopCalendar.set(Calendar.MINUTE, prefs.getEndMins());
            stopCalendar.set(Calendar.SECOND, 0);
            scheduleStopAlarm(stopCalendar);
        }

        // Shows an app-open ad, when one is loaded, each time the app comes to the foreground.
        appOpenManager = new AppOpenManager(this);
    }

}
