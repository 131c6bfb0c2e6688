package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class DeviceLockChecker {

    /**
     * On API 23 and up, isDeviceSecure decides. Earlier versions count the device as secured if
     * the autolock setting is 1 or the keyguard is secure.
     */
    public static boolean isLockSecured(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return isDeviceSecure2(context);
        } else {
            return isPatternLockEnabled(context) || isKeyguardSecure2(context);
        }
    }

    private static boolean isDeviceSecure2(Context context) {
        // "keyguard" is the value of Context.KEYGUARD_SERVICE.
        return ((KeyguardManager) context.getSystemService("keyguard")).isDeviceSecure();
    }

    public static boolean isKeyguardSecure2(Context context) {
        return ((KeyguardManager) context.getSystemService("keyguard")).isKeyguardSecure();
    }

    private static boolean isPatternLockEnabled(Context context) {
        boolean z = false;
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock") == 1) {
                z = true;
            }
            return z;
        } catch (Settings.SettingNotFoundException e) {
            Log.i("iaminl", e.getMessage());
            return false;
        }
    }
}
