/*
 * Tests the two entry points of HuaweiStartupHelper on a plain AppCompatActivity. showGuide must
 * show an AlertDialog explaining explain_not_work, and its positive button must launch the
 * startup-manager activity when the package manager can resolve it. openAutoStartSettings, with
 * that activity absent, must fall back to the app details settings for this package.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HuaweiStartupHelperTest {

    /**
     * This is the component the helper is expected to launch. Only the first test registers it
     * with the shadow package manager.
     */
    private static final ComponentName STARTUP_MANAGER = new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");

    @Test
    public void guideExplainsAndItsButtonOpensTheStartupManager() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registering the component makes its intent resolvable. Without it, the helper takes the
        // fallback path checked in the second test.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(STARTUP_MANAGER);

        HuaweiStartupHelper.showGuide(activity);
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.explain_not_work), ((TextView) guide.findViewById(android.R.id.message)).getText().toString());
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Anything the button click posts to the main thread has run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STARTUP_MANAGER, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void withoutAStartupManagerTheAppDetailsOpen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Nothing is registered here, so the started intent must carry the details action and a
        // "package:" URI.
        HuaweiStartupHelper.openAutoStartSettings(activity);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());
    }
}
