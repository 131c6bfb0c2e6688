/*
 * Turns a StatusBarNotification into an AppNotification and inserts it at the front of a list
 * owned by the caller. processNotification takes the ticker text as the title and resolves an icon
 * bitmap, then hands off to addNotification. The bitmap comes from largeIcon, or else from the
 * small icon loaded out of the posting package's resources. Each call replaces the notifications
 * field with the list passed in, so addNotification depends on that field having been set first.
 * The subtitle passed along is always empty.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.clock.fragment.AppNotification;

import java.util.ArrayList;

public class NotificationCollector {
    /**
     * Shared with the caller and reassigned on every processNotification call. New entries go in
     * at index 0, so the newest comes first.
     */
    public ArrayList<AppNotification> notifications;

    public void processNotification(Context context, StatusBarNotification statusBarNotification, ArrayList<AppNotification> notifications) {
        Log.i("iaminn", "notiiiiiii  Receiver = m8704a");
        this.notifications = notifications;
        Drawable drawable;
        String subtitle = "";
        String packageName = statusBarNotification.getPackageName();
        Log.i("iaminn", "notiiiiiii  Receiver = statusBarNotification = " + packageName);
        String title = "";
        if (statusBarNotification.getNotification().tickerText != null) {
            title = statusBarNotification.getNotification().tickerText.toString();
            Log.i("iaminn", "notiiiiiii  Name = " + title);
        }
        Context packageContext = null;
        try {
            // A package context with flags 0 lets the posting app's icon resource id be resolved.
            // If the package is not found it stays null and no small icon is used.
            packageContext = context.createPackageContext(statusBarNotification.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The small icon is kept only if its resource id is nonzero and the loaded drawable
        // reports a positive minimum width.
        if (packageContext != null && statusBarNotification.getNotification() != null && packageContext.getResources() != null && statusBarNotification.getNotification().icon != 0 && packageContext.getResources().getDrawable(statusBarNotification.getNotification().icon).getMinimumWidth() > 0) {
            drawable = packageContext.getResources().getDrawable(statusBarNotification.getNotification().icon);
        } else {
            drawable = null;
        }
        Bitmap bitmap = null;
        // largeIcon takes priority. Otherwise a BitmapDrawable's own bitmap is reused, and any
        // other drawable is drawn into a new ARGB_8888 bitmap of its intrinsic size.
        if (statusBarNotification.getNotification() != null && statusBarNotification.getNotification().largeIcon != null) {
            bitmap = statusBarNotification.getNotification().largeIcon;
        } else {
            try {
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    if (drawable != null) {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = null;
                    if (bitmap != null) {
                        canvas = new Canvas(bitmap);
                    }
                    if (!(drawable == null || canvas == null)) {
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    }
                    if (!(drawable == null || canvas == null)) {
                        drawable.draw(canvas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        addNotification(context, title, subtitle, bitmap, packageName);
    }

    public void addNotification(Context context, String title, String subtitle, Bitmap bitmap, String packageName) {
        AppNotification appNotification = new AppNotification();
        // Notifications posted by this app itself are ignored, with the package names compared
        // case-insensitively.
        if (!packageName.equalsIgnoreCase(context.getPackageName())) {
            Log.i("iaminn", "Name = " + title);
            Log.i("iaminn", "Text = " + subtitle);
            Log.i("iaminn", "package name = " + packageName);
            Log.i("iaminn", "byte array  = " + bitmap);
            // Entries without a usable bitmap never reach the list, so a notification with text
            // but no icon is skipped. The package name is stored as the entry's text.
            if (bitmap != null && bitmap.getWidth() > 0) {
                appNotification.setText(packageName);
                appNotification.setTitle(title);
                appNotification.setSubtitle(subtitle);
                appNotification.setIcon(bitmap);
                this.notifications.add(0, appNotification);
            }
        }
    }
}
