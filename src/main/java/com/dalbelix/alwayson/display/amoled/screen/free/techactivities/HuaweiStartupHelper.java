package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

/**
 * Leads Huawei users to the phone's startup manager, where the app must be allowed to launch and
 * run in the background for the display to keep working.
 */
public class HuaweiStartupHelper {

    /**
     * Explains what to change, then opens the startup manager from its button.
     */
    public static void showGuide(final Activity activity) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.explain_not_work)
                .setPositiveButton(R.string.guide_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAutoStartSettings(activity);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Opens the startup manager, or the app's details screen where the phone has none.
     */
    public static void openAutoStartSettings(Activity activity) {
        Intent intent = new Intent();
        // This explicit component exists only on phones that ship the Huawei system manager.
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        // Where nothing resolves, starting the explicit intent would throw
        // ActivityNotFoundException. The app details screen is the fallback.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
