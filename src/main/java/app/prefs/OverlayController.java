/*
 * Reads and writes a few flags in the "BlockerPrefrences" shared preferences file: call access,
 * overlay, notification access, open settings and a first-time marker. The constructor stores the
 * context and preferences in static fields, so every instance uses the context of the most recent
 * construction. Each method reopens the file from that context before it reads or writes.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class OverlayController {
    /**
     * Static, so constructing another OverlayController replaces the context used by all existing
     * instances.
     */
    private static Context context;
    public static SharedPreferences prefs;
    public static int mode = Context.MODE_PRIVATE;
    public static String callAccessKey = "is_call_access";
    public static String overlayKey = "is_overlay";
    public static String firstTimeKey = "first_time";
    public static String openSettingsKey = "open_settings";
    public static String notificationAccessKey = "tdsendsms";

    public OverlayController(Context context) {
        OverlayController.context = context;
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor edit = prefs.edit();
    }

    public int getFirstTime(){

        prefs=context.getSharedPreferences("BlockerPrefrences", mode);
        // Returns 0 while the key has never been written, and 1 after markGuideCompleted.
        int firstTime=prefs.getInt(firstTimeKey,0);
        return firstTime;
    }


    public void setCallAccess(boolean val){

        prefs=context.getSharedPreferences("BlockerPrefrences", mode);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(callAccessKey, val);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        edit.apply();

    }

    public void setOverlay(boolean val){

        prefs=context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(overlayKey, val);
        edit.apply();
    }

    public void setNotificationAccess(Boolean value) {

        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(notificationAccessKey, value);
        edit.apply();

    }


    public void setOpenSettings(boolean val){

        prefs=context.getSharedPreferences("BlockerPrefrences",mode);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(openSettingsKey, val);
        edit.apply();
    }

    /**
     * Writes the first-time key that getFirstTime reads, so it returns 1 once a vendor guide was
     * paged to its last step.
     */
    public void markGuideCompleted(){

        prefs=context.getSharedPreferences("BlockerPrefrences",mode);
        SharedPreferences.Editor edit = prefs.edit();
        // Always writes 1, so calling this more than once leaves the same state.
        edit.putInt(firstTimeKey, 1);
        edit.apply();
    }

}
