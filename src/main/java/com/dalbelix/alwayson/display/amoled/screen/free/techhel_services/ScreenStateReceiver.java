/*
 * Tracks screen-on and unlock state in static flags driven by screen broadcasts. When the user
 * unlocks, it starts the overlay service if the service isn't already running and the settings and
 * permissions allow it. SCREEN_OFF marks the device locked and the screen off, SCREEN_ON marks the
 * screen on, and USER_PRESENT marks it unlocked and calls startOverlayIfAllowed. The
 * service-enabled preference is kept in step with the service: it is set true on start and false
 * on stop. The settings field is assigned inside startOverlayIfAllowed, and both start and stop
 * read it, so it must be set before either is called.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.ads.ServiceChecker;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixFirstActivity;

public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Static, so the values are shared by every receiver instance and readable from other classes
     * in the process. Both start as true.
     */
    public static boolean isUnlocked = true;
    public static boolean isScreenOn = true;
    // In battery mode below the configured level the overlay is stopped instead of started.
    private void startOverlayIfAllowed(Context context) {
        settings = new BlockerPrefs(context);
        if (settings.getServiceEnabled()) {
            // Without READ_PHONE_STATE nothing happens: the service is neither started nor
            // stopped.
            if(hasPhoneStatePermission(context)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O on, the overlay permission is also required. Without it the
                    // method returns and no state changes.
                    if (!Settings.canDrawOverlays(context)) {
                        return;
                    } else if (settings.isBatteryMode() && DalbelixFirstActivity.batteryLevel < settings.getNewBatteryLevel()) {
                        if (!settings.getServiceEnabled()) {
                            return;
                        } else {
                            stopOverlayService(context);
                            return;
                        }
                    }
                } else if (settings.isBatteryMode() && DalbelixFirstActivity.batteryLevel < settings.getNewBatteryLevel()) {
                    if (!settings.getServiceEnabled()) {
                        return;
                    } else {
                        stopOverlayService(context);
                        return;
                    }
                }
                startOverlayService(context);
            }

        }
    }

    private void startOverlayService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, starting a service from the background needs startForegroundService, and
            // the service must then call startForeground promptly.
            context.startForegroundService(new Intent(context, TechOverlayService.class));
        } else {
            context.startService(new Intent(context, TechOverlayService.class));
        }
        settings.setServiceEnabled(true);
    }
    private boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
    public void stopOverlayService(Context context) {
        // Stopping is done by delivering a start intent with the "serviceOff" extra, so the
        // service handles its own shutdown when it sees that extra.
        context.startService(new Intent(context, TechOverlayService.class).putExtra("serviceOff", "serviceOff"));
        settings.setServiceEnabled(false);
    }
    /**
     * Assigned only in startOverlayIfAllowed.
     */
    BlockerPrefs settings;
    @Override
    public void onReceive(final Context context, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                // If the screen was turned off then reset lock and isScreenOn value.
                if (ScreenStateReceiver.isScreenOn) {
                    ScreenStateReceiver.isUnlocked = false;
                    ScreenStateReceiver.isScreenOn = false;
                    Log.d("killTest", "Phone locked");
                }
                break;
            case Intent.ACTION_SCREEN_ON:
                // If the screen was turned on then update isScreenOn value.
                if (!ScreenStateReceiver.isScreenOn) {
                    ScreenStateReceiver.isScreenOn = true;
                    Log.d("killTest", "Screen On");
                }
                break;
            case Intent.ACTION_USER_PRESENT:
                // If the screen was unlocked then update the lock value and start the overlay service if it is not running.
                if (!ScreenStateReceiver.isUnlocked) {
                    ScreenStateReceiver.isUnlocked = true;
                    Log.d("killTest", "Phone unlocked");
                    if (!ServiceChecker.Helper.isServiceRunning(TechOverlayService.class, context)) {
                        startOverlayIfAllowed(context);
                    }
                }
                break;
        }
    }
}
