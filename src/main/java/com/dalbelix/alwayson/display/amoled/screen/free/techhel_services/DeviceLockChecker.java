/*
 * Reports whether the device has a secure lock screen, choosing the check by API level. On
 * Marshmallow and later it uses KeyguardManager.isDeviceSecure. On older releases either a
 * secure-settings flag or KeyguardManager.isKeyguardSecure is enough.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class DeviceLockChecker {

    public static boolean isLockSecured(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isDeviceSecure(context);
        } else {
            return isPatternLockEnabled(context) || isKeyguardSecure(context);
        }
    }

    private static boolean isDeviceSecure(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
    }

    public static boolean isKeyguardSecure(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    private static boolean isPatternLockEnabled(Context context) {
        boolean enabled = false;
        try {
            // Only a stored value of exactly 1 counts as enabled. A missing setting throws
            // SettingNotFoundException, which is logged and read as false.
            if (Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock") == 1) {
                enabled = true;
            }
            return enabled;
        } catch (Settings.SettingNotFoundException e) {
            Log.i("iaminl", e.getMessage());
            return false;
        }
    }
}
