/*
 * Watches posted and removed notifications. Each post or removal broadcasts a "list" command,
 * which ClearNotificationReceiver only logs. Each post also cancels any running
 * PostNotificationTask and starts a new one, which rescans installed packages off the main thread;
 * back on the main thread, it shows the edge light if the posting package is listed.
 * ClearNotificationReceiver cancels one or all notifications on command. NotificationFetchTask
 * uses the static instance to gather the first active notification per package and hands the list
 * to OverlayFragment, keeping the static ready flag false while it runs.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.clock.fragment.AppNotification;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight.NotificationHelper;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.OverlayFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class Techn_GetNotifyService extends NotificationListenerService {
    private ClearNotificationReceiver clearReceiver;
    private Context context;
    /**
     * Rebound to the GLANCE_PLUS file on each saveNotifyEnabled call.
     */
    private SharedPreferences prefs;
    /**
     * Set in onCreate; NotificationFetchTask calls getActiveNotifications through it.
     */
    public static Techn_GetNotifyService instance = null;
    BlockerPrefs settings;
    /**
     * Replaced with a new list on each NotificationFetchTask run and read by its onPostExecute.
     */
    public static ArrayList<AppNotification> notifications;
    /**
     * False from NotificationFetchTask's onPreExecute until its onPostExecute.
     */
    public static boolean ready = true;
    /**
     * True while the system has this listener connected, so active notifications can be read.
     */
    public static boolean listenerConnected = false;
    /**
     * Default SMS package, read once in onCreate and passed to showEdgeLight; it is null on a
     * device without an SMS app.
     */
    static String smsPackage;
    /**
     * Latest PostNotificationTask; each new post cancels it before starting another.
     */
    PostNotificationTask notifyTask;
    /**
     * Packages allowed to trigger the edge light; collectPackages replaces the whole list.
     */
    ArrayList<String> whitelistPackages;
    NotificationHelper edgeLight = new NotificationHelper();

    /**
     * Lists the default SMS package and every non-system package in a new list, and puts it in
     * whitelistPackages once complete, so a scan still running for an earlier notification never
     * adds to the list of a later one.
     */
    private void collectPackages() {
        // On Android 11 and later this lists only packages visible to this app under package
        // visibility rules.
        List<PackageInfo> applist = context.getPackageManager().getInstalledPackages(0);
        ArrayList<String> packages = new ArrayList<String>();
        packages.add(Telephony.Sms.getDefaultSmsPackage(context));
        for (int i = 0; i < applist.size(); i++) {
            //for getting user installed third party apps
            PackageInfo packageInfo = applist.get(i);
            // Apps flagged FLAG_SYSTEM are left out, including updated system apps, which keep the
            // flag.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                Log.i("checkAppsList", "findApps: " + packageInfo.packageName);
                packages.add(packageInfo.packageName);
            }
        }
        whitelistPackages = packages;
    }

    private void saveNotifyEnabled(boolean popEnabled) {
        try {
            // apply() returns at once and writes to disk later, so a reader in this process sees
            // the value right away.
            prefs = getSharedPreferences("GLANCE_PLUS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ENABLE_NOTI", popEnabled);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("onNoti", "onCreate");
        settings = new BlockerPrefs(this);
        // These flags stay true until onDestroy sets the running and notification flags back to
        // false.
        settings.setNLServiceRunning(true);
        settings.setShowNotifications(true);
        context = getApplicationContext();
        clearReceiver = new ClearNotificationReceiver();


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
        instance = this;
        // Android 13 and later take an export flag. RECEIVER_NOT_EXPORTED limits this receiver to
        // broadcasts from this app; before 13 a signature permission that only this app holds
        // does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(clearReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(clearReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // Records the listener as enabled in both GLANCE_PLUS and BlockerPrefs; onDestroy writes
        // false to both.
        saveNotifyEnabled(true);
        settings.setNotifications(true);

        // Starts empty so the clear() in onNotificationPosted always has a list before the first
        // scan.
        whitelistPackages = new ArrayList<String>();


        smsPackage = Telephony.Sms.getDefaultSmsPackage(this);

    }

    @Override
    public void onDestroy() {
        if (settings != null) {
            settings.setNLServiceRunning(false);
        }
        settings.setNotifications(false);
        unregisterReceiver(clearReceiver);
        saveNotifyEnabled(false);

        super.onDestroy();
    }




    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        listenerConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        listenerConnected = false;
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        super.onNotificationPosted(sbn);
        Log.i("onNotificationPosted", ": comimng");

        try {

            Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
            i.putExtra("command", "list");
            sendBroadcast(i);

            // Empties the current list so the previous notification's packages are not reused; the
            // new task's scan assigns a fresh list.
            if (whitelistPackages != null)
                whitelistPackages.clear();
            if (notifyTask != null) {
                // A cancelled AsyncTask skips onPostExecute, so only the newest notification
                // reaches the edge-light check.
                notifyTask.cancel(true);
                notifyTask = null;
            }
            notifyTask = new PostNotificationTask(this, sbn);
            // execute() runs tasks one at a time on AsyncTask's serial executor, so scans never
            // run at once.
            notifyTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class PostNotificationTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference keeps a queued task from holding a destroyed service alive; get()
         * returns null once the service is collected.
         */
        private final WeakReference<Techn_GetNotifyService> serviceRef;
        StatusBarNotification notification;

        PostNotificationTask(Techn_GetNotifyService service, StatusBarNotification notification) {
            serviceRef = new WeakReference<>(service);
            this.notification = notification;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread, so scanning installed packages does not block the main
            // thread.
            serviceRef.get().collectPackages();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Techn_GetNotifyService service = serviceRef.get();

            try {
                // A null service makes this loop throw, and the outer catch only logs it.
                for (String app : service.whitelistPackages) {
                    // The default SMS package is null on a device without an SMS app.
                    if (notification.getPackageName().equals(app)) {
                        try {

                            // The edge light shows when either the edge-light or the notification
                            // setting is on, and never for this app's own notifications.
                            if (service.settings.getEdgeLightEnabled() || service.settings.isNotificationEnabled()) {
                                if (!app.equals(service.getPackageName())) {
                                    service.edgeLight.showEdgeLight(service, notification, service.settings, 0, smsPackage);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "list");
        sendBroadcast(i);
    }

    /**
     * Matches command case-insensitively: clearnoti cancels one notification, clearallnoti cancels
     * all, and list or a missing command only logs.
     */
    class ClearNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("onNoti", "recevied");
            try {
                String command = intent.getStringExtra("command");
                if (command == null) {
                    Log.i("iaminq", "New Notification Service command = null ");
                } else {
                    if (Objects.requireNonNull(intent.getStringExtra("command")).equalsIgnoreCase("clearnoti")) {
                        String packNoty = intent.getStringExtra("packagerNoti");
                        String tagNoty = intent.getStringExtra("tagNoti");
                        // Before Lollipop a notification is cancelled by package, a null tag and
                        // idNotyRemove parsed as an int id, and a non-numeric id throws into the
                        // catch; from Lollipop on, idNotyRemove is used as the notification key.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            cancelNotification(packNoty, null, Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("idNotyRemove"))));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cancelNotification(intent.getStringExtra("idNotyRemove"));
                        }
                    } else if (Objects.requireNonNull(intent.getStringExtra("command")).equalsIgnoreCase("list")) {

                        Log.i("iaminn", "0.5");
                    } else if (Objects.requireNonNull(intent.getStringExtra("command")).equalsIgnoreCase("clearallnoti")) {
                        cancelAllNotifications();
                    }
                }
            } catch (Exception e) {
                Log.i("iaminq", "New Notification Service packNoty = ERRORRRR" + e.toString());
            }
        }
    }


    /**
     * Passes only the first active notification of each package to
     * NotificationCollector.processNotification, which adds to notifications. HashSet.add returns
     * false for a package already seen, so three notifications from one app and one from another
     * give two calls.
     */
    public class NotificationFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            if (!isCancelled()) {


                NotificationCollector collector = new NotificationCollector();

                notifications = new ArrayList<>();

                HashSet<String> packages = new HashSet<>();
                try {
                    // Any failure ends the loop, but the notifications collected so far are still
                    // handed over in onPostExecute.
                    for (StatusBarNotification sbn : instance.getActiveNotifications()) {
                        if (packages.add(sbn.getPackageName())) {
                            collector.processNotification(instance, sbn, notifications);
                        }
                    }
                } catch (Exception e) {
                    Log.i("GetNotifyService", "doInBackground: error" + e.toString());
                    e.printStackTrace();
                }
                return null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            ready = false;
            super.onPreExecute();
            Log.i("iaminnp", "notiiiiiii onPreExecute()");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ready = true;
            // onPostExecute runs on the main thread, so the fragment is updated there; nothing is
            // shown if no fragment instance exists.
            if (OverlayFragment.getInstance() != null) {
                try {
                    OverlayFragment.getInstance().showNotifications(notifications);
                } catch (Exception e) {
                    Log.i("GetNotifyService", "doInBackground: error" + e.toString());
                    e.printStackTrace();
                }
            }

        }
    }
}
