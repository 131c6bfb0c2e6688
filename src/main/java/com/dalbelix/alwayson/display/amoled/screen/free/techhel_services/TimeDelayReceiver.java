/*
 * Runs when the screen-off delay alarm set by TechOverlayService.scheduleAlarm comes due. If the
 * service is enabled, it stops TechOverlayService and dismisses the lock activity when an instance
 * exists.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;

public class TimeDelayReceiver extends BroadcastReceiver {
    BlockerPrefs prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = new BlockerPrefs(context);
        // Unlike SetScheduleTimeReceiver, this leaves getServiceEnabled set, so TechRebootReceiver
        // still restarts the service after boot.
        if (prefs.getServiceEnabled()) {
            Log.d("onReceiver", "time delayed");
            prefs.setFromLangDialog(true);
            // Stopping the service unregisters its screen receiver, so later screen-off events
            // show nothing until the service starts again.
            context.stopService(new Intent(context, TechOverlayService.class));
            if (DalbelixOnLockActivity.getInstance() != null)
                DalbelixOnLockActivity.getInstance().dismissLock();
        }
    }
}
