/*
 * Keeps the stored charging status in step with power plug events. It dismisses the lock activity
 * once it is shown and the new state no longer matches the charge option. Plugging in ends an
 * overlay under option 3 and unplugging ends one under option 2. Other actions are ignored, and
 * any failure is only logged.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;

public class TechChargingReceiver extends BroadcastReceiver {
    BlockerPrefs prefs;

    @Override
    public void onReceive(Context context, Intent unClockedIntent) {
        String action = unClockedIntent.getAction();
        prefs = new BlockerPrefs(context);


        try {
            if (action != null) {
                if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    prefs.setChargingStatus(true);
                    Log.i("iamnc", "cahrger connectes");
                    // isLockShown() turns true once TechOverlayService has launched the lock
                    // activity.
                    if (prefs.getChargOptions() == 3 && prefs.isLockShown()) {
                        // Option 3 falls into maybeShowOverlay's discharging branch in
                        // TechOverlayService, so once power is connected the overlay no longer
                        // belongs on screen.
                        if (DalbelixOnLockActivity.getInstance() != null) {
                            DalbelixOnLockActivity.getInstance().dismissLock();
                        }
                    }
                } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    prefs.setChargingStatus(false);
                    // Option 2 shows the overlay only while charging, so unplugging ends it.
                    if (prefs.getChargOptions() == 2 && prefs.isLockShown()) {
                        if (DalbelixOnLockActivity.getInstance() != null) {
                            DalbelixOnLockActivity.getInstance().dismissLock();
                        }
                    }
                    Log.i("iamnc", "cahrger Diss connectes");
                }
            }
        } catch (Exception e) {
            Log.i("TechChargingReceiver", "onReceive: error" + e.toString());
        }
    }
}
