/*
 * Starts a scheduled display period. If scheduling is on, it starts TechOverlayService in the
 * foreground and marks it enabled, without checking whether it already runs.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.prefs.BlockerPrefs;

public class SetStartScheduleTimeReceiver extends BroadcastReceiver {
    BlockerPrefs prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onReceiver", "this is msg coming");
        prefs = new BlockerPrefs(context);
        if (prefs.isSchedule()) {
            Intent serviceLi = new Intent(context, TechOverlayService.class);
            // ContextCompat uses startForegroundService on Android 8 and later; the service's
            // onCreate calls startForeground, as that call requires.
            ContextCompat.startForegroundService(context, serviceLi);
            prefs.setServiceEnabled(true);
        }
    }
}
