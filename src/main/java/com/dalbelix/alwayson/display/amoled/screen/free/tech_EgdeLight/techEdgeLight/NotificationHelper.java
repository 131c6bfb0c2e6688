/*
 * Turns a posted notification into an edge-light request. showEdgeLight starts a NotificationTask.
 * Its doInBackground checks the notification switch in BlockerPrefs and looks up the posting
 * package in the Room app table, loading the saved colors and the notification's title and text.
 * onPostExecute then picks one outcome. A saved app that passed the checks goes to the overlay
 * service through startOverlay, while a forced case goes to the shared EdgeLightNotifier instead.
 * startOverlay fills in default colors, wakes the screen for the configured time and starts the
 * overlay service with extras that depend on the edge-light type.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDbModel;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.Techn_AppDatabase;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Tech_ServiceOverlay;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class NotificationHelper {

    /**
     * One notifier per helper, passed to every task this helper starts.
     */
    EdgeLightNotifier notifier = new EdgeLightNotifier();
    /**
     * whatsAppPending becomes the task's starting forceFlash; messagePackage is the package that
     * takes the forced path when it is also saved.
     */
    public void showEdgeLight(Context context, StatusBarNotification statusBarNotification, BlockerPrefs settings, int whatsAppPending, String messagePackage) {

        // May be null when the notification has no large icon.
        Bitmap icon = statusBarNotification.getNotification().largeIcon;
        BitmapDrawable iconDrawable = new BitmapDrawable(context.getResources() , icon);
        new NotificationTask(statusBarNotification,context,iconDrawable,settings, whatsAppPending,messagePackage,notifier).execute();

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread; fields written
     * in the first are read in the second, and AsyncTask orders the two calls.
     */
    public static class NotificationTask extends AsyncTask<Void, Void, Void> {

        private Techn_AppDatabase database;
        /**
         * 0 means no color; startOverlay replaces it with a default.
         */
        int color1 = 0, color2 = 0;
        String savedPackage = null, filterPackage = null, title = "", text = "";
        /**
         * Becomes 1 only when the package is saved and did not take the forced path.
         */
        private int shouldFlash = 0;
        PowerManager.WakeLock wakeLock;
        EdgeLightNotifier notifier;
        int forceFlash = 0;
        String packageName;
        AppDbModel savedApp;
        /**
         * Weak, so the task does not keep the context alive; get() returns null once the context
         * is collected, and startOverlay then throws inside its try and starts nothing.
         */
        private WeakReference<Context> contextRef;
        StatusBarNotification notification;
        BlockerPrefs settings;

        public NotificationTask(StatusBarNotification statusBarNotification, Context context, Drawable drawable, BlockerPrefs settings, int whatsAppPending, String messagePackage, EdgeLightNotifier notifier) {

            contextRef = new WeakReference<>(context);
            notification = statusBarNotification;
            this.settings = settings;
            forceFlash = whatsAppPending;
            filterPackage = messagePackage;
            this.notifier = notifier;
            // The background lookup uses this package name; the query result replaces savedApp's
            // starting value.
            packageName = statusBarNotification.getPackageName();
            savedApp = new AppDbModel();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            Log.i("checkColors", "onPostExecute: " + color1 + "\n" + color2 + "\n" + forceFlash);
            // Worked cases: a saved package that is neither messagePackage nor the hard-coded name
            // gets its colors and shouldFlash 1, so it goes to startOverlay. A saved package
            // matching one of them sets forceFlash 1 with both colors still 0, so the notifier
            // gets 0, 0. An unsaved package reaches the notifier only if whatsAppPending was 1.
            if (shouldFlash == 1) {
                startOverlay(contextRef.get(), false);
            } else {
                if (forceFlash == 1) {
                    // shouldFlash is 0 on this path, so it is raised to 1 only for the notifier
                    // call.
                    shouldFlash = 1;
                    notifier.handleNotification(contextRef.get(), notification, color1, color2, filterPackage, shouldFlash);
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // With notifications disabled nothing is looked up, but a whatsAppPending of 1 still
            // sends the notification to the notifier in onPostExecute.
            if (settings.isNotificationEnabled()) {
                try {
                    Log.i("checkWhatsM", "createHuawSms: enableeeee " + packageName);
                    database = Techn_AppDatabase.getInstance(contextRef.get());
                    savedApp = database.appDao().findByName(packageName);
                    // No row for the package, or a row with an empty name, leaves both flags as
                    // they were.
                    if (savedApp != null && savedApp.names.length() > 0) {
                        savedPackage = savedApp.names;
                        Log.i("checkWhatsM", "createHuawSms: doINnnnn " + savedPackage +"\n"+packageName);
                        // The else branch tests the saved match again, so it covers a saved
                        // package that matches neither messagePackage nor the hard-coded name.
                        if ((packageName.equals(savedPackage))
                                && (packageName.equals(filterPackage) || packageName.equals("com.whatsapp"))) {
                            forceFlash = 1;
                        } else {
                            if (packageName.equals(savedPackage)) {
                                color1 = savedApp.colorBg;
                                color2 = savedApp.colorBorder;
                                // requireNonNull throws when the title or text extra is missing;
                                // the catch swallows it with the colors already loaded but
                                // shouldFlash still 0, so nothing is shown unless forceFlash was
                                // 1.
                                title = Objects.requireNonNull(notification.getNotification().extras.getCharSequence("android.title")).toString();
                                text = Objects.requireNonNull(notification.getNotification().extras.getCharSequence("android.text")).toString();
                                shouldFlash = 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else shouldFlash = 0;

            return null;
        }

        /**
         * withoutDetails == true sends only the light type and callTrue, with no colors, package or message.
         */
        public void startOverlay(Context context, boolean withoutDetails) { // when true, the notification details are not passed on
            try {

                // Same resources the list's color pickers open on, so an app with no saved color
                // flashes in the picker defaults.
                if (color1 == 0) color1 = context.getResources().getColor(R.color.holloColor);
                if (color2 == 0) color2 = context.getResources().getColor(R.color.yellow);
                // Example: a task started with whatsAppPending 1 for a saved, non-forced package
                // gets here with forceFlash 1, so the package extra becomes the default SMS app's
                // package, which can be null when none is set.
                if (forceFlash == 1) savedPackage = Telephony.Sms.getDefaultSmsPackage(context);
                // A bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on; the timed
                // acquire releases it on its own after getEdgeCornerTime() milliseconds, so
                // nothing here calls release.
                wakeLock = ((PowerManager) Objects.requireNonNull(context.getSystemService(Context.POWER_SERVICE)))
                        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName());
                wakeLock.acquire(settings.getEdgeCornerTime());

                // Type 1 sends "edgeFlash" and type 2 sends "edgeCorner"; any other type starts no
                // service.
                if (settings.getEdgeLightType() == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23 the overlay permission is checked at run time, and without
                        // it the method returns before building the intent.
                        if (!Settings.canDrawOverlays(context)) return;
                        Intent intent = new Intent(context, Tech_ServiceOverlay.class);
                        intent.putExtra("edgeLight", "edgeFlash");
                        if (!withoutDetails) {
                            intent.putExtra("pName", title);
                            intent.putExtra("package", savedPackage);
                            intent.putExtra("message", text);
                            intent.putExtra("color1", color1);
                            intent.putExtra("color2", color2);
                            intent.putExtra("status", shouldFlash);
                            // In this branch only, callTrue is sent just when withoutDetails is false; the
                            // other branches always send it.
                            intent.putExtra("callTrue", 2);
                        }
                        // From API 26 a service started from the background must be started as a
                        // foreground service, and that service has to call startForeground soon
                        // after it starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            context.startForegroundService(intent);
                        else context.startService(intent);
                    } else {
                        // Below API 23 there is no run-time overlay check, and such devices are
                        // also below API 26, so plain startService is used.
                        Intent intent = new Intent(context, Tech_ServiceOverlay.class);
                        intent.putExtra("edgeLight", "edgeFlash");
                        if (!withoutDetails) {
                            intent.putExtra("pName", title);
                            intent.putExtra("package", savedPackage);
                            intent.putExtra("message", text);
                            intent.putExtra("color1", color1);
                            intent.putExtra("color2", color2);
                            intent.putExtra("status", shouldFlash);
                        }
                        intent.putExtra("callTrue", 2);
                        context.startService(intent);
                    }
                } else if (settings.getEdgeLightType() == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(context))
                            return;

                        Intent intent = new Intent(context, Tech_ServiceOverlay.class);
                        intent.putExtra("edgeLight", "edgeCorner");
                        if (!withoutDetails) {
                            intent.putExtra("pName", title);
                            intent.putExtra("package", savedPackage);
                            intent.putExtra("message", text);
                            intent.putExtra("color1", color1);
                            intent.putExtra("color2", color2);
                            intent.putExtra("status", shouldFlash);
                        }
                        intent.putExtra("callTrue", 2);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            context.startForegroundService(intent);
                        else context.startService(intent);
                    } else {
                        Intent intent = new Intent(context, Tech_ServiceOverlay.class);
                        intent.putExtra("edgeLight", "edgeCorner");
                        if (!withoutDetails) {
                            intent.putExtra("pName", title);
                            intent.putExtra("package", savedPackage);
                            intent.putExtra("message", text);
                            intent.putExtra("color1", color1);
                            intent.putExtra("color2", color2);
                            intent.putExtra("status", shouldFlash);
                        }
                        intent.putExtra("callTrue", 2);
                        context.startService(intent);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a null context or an exception from starting the service,
                // is printed, and no overlay is shown.
                e.printStackTrace();
            }
        }
    }
}
