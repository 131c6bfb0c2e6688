/*
 * Ends a scheduled display period. When the service is enabled and scheduling is on, it clears the
 * enabled flag, stops TechOverlayService and dismisses the lock activity if an instance exists.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;

public class SetScheduleTimeReceiver extends BroadcastReceiver {
    BlockerPrefs prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = new BlockerPrefs(context);
        if (prefs.getServiceEnabled() && prefs.isSchedule()) {
            Log.d("onReceiver", "should off amoled");
            // With the flag false, TechRebootReceiver's check fails, so the service stays off
            // across a reboot until something sets the flag again.
            prefs.setServiceEnabled(false);
            prefs.setFromLangDialog(true);
            context.stopService(new Intent(context, TechOverlayService.class));
            if (DalbelixOnLockActivity.getInstance() != null)
                DalbelixOnLockActivity.getInstance().dismissLock();
        }
    }
}
