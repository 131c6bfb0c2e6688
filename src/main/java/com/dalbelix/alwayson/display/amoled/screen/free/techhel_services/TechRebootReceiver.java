/*
 * Starts TechOverlayService for any broadcast it gets, since no action is checked, but only if the
 * stored enabled flag is true; a null flag counts as off. It uses startForegroundService on
 * Android 8 and later and startService before. Any exception is only logged.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.prefs.BlockerPrefs;

public class TechRebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BlockerPrefs prefs = new BlockerPrefs(context);
        try {
            if (prefs.getServiceEnabled() != null) {
                if (prefs.getServiceEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, TechOverlayService.class));
                    } else {
                        context.startService(new Intent(context, TechOverlayService.class));
                    }
                }
            }
        } catch (Exception e) {
            Log.i("reboot", "onReceive: " + e.toString());
        }
    }
}
