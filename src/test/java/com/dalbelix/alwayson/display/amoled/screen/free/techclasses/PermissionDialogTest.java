/*
 * Shows the permission dialog over a FragmentActivity and taps both of its buttons. The phone
 * button must request READ_PHONE_STATE with request code 234. The overlay button must open the
 * system overlay settings for this package with request code 549. Neither tap dismisses the
 * dialog.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    @Test
    public void asksForPhoneStateWith234AndOverlayWith549AndStaysOpen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.show();

        dialog.findViewById(R.id.phonePermission).performClick();
        ShadowActivity.PermissionsRequest phone = shadowOf(activity).getLastRequestedPermission();
        assertEquals(234, phone.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, phone.requestedPermissions);

        dialog.findViewById(R.id.overlayPermission).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(549, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // The settings screen is aimed at this app through a package: URI built from the
        // activity's package name.
        assertEquals("package:" + activity.getPackageName(), overlay.intent.getDataString());
        assertTrue(dialog.isShowing());
    }
}
