/*
 * Robolectric tests for FaqsActivity. They cover the expandable answer rows and the auto-launch
 * button, whose label and target depend on the device manufacturer. They also cover the
 * phone-state and notification access buttons, which read "Granted" once both are allowed and the
 * activity resumes. Tests build the activity through setup and then check visibility, started
 * intents or the last permission request.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.BlockerPrefs;

@RunWith(RobolectricTestRunner.class)
public class FaqsActivityTest {

    /**
     * setup runs create, start and resume; unlike the other test classes, no looper idle follows.
     */
    private static FaqsActivity open() {
        return Robolectric.buildActivity(FaqsActivity.class).setup().get();
    }

    @Test
    public void eachRowExpandsAndCollapsesItsAnswer() {
        FaqsActivity activity = open();
        // Each pair is a header id followed by its answer id. The answer starts GONE, the first
        // header click shows it and the second hides it. The idle after the first click lets
        // posted work finish; the second check has none, so collapsing must take effect at once.
        int[][] rows = {{R.id.firstRel, R.id.firstLin}, {R.id.secRel, R.id.secLin}, {R.id.thirdRel, R.id.thirdLin},
                {R.id.forthRel, R.id.forthLin}, {R.id.fifthRel, R.id.fifthLin}};
        for (int[] row : rows) {
            View answer = activity.findViewById(row[1]);
            assertEquals(View.GONE, answer.getVisibility());
            activity.findViewById(row[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, answer.getVisibility());
            activity.findViewById(row[0]).performClick();
            assertEquals(View.GONE, answer.getVisibility());
        }
    }

    @Test
    public void huaweiButtonOpensTheStartupManagerOrTheAppDetails() {
        // The manufacturer is set before the activity is built, so its label and explanation are
        // picked during setup. No startup-manager activity is registered here, so the click falls
        // back to the app details screen for a "package:" URI.
        ShadowBuild.setManufacturer("HUAWEI");
        FaqsActivity activity = open();
        TextView button = activity.findViewById(R.id.faqHuawei);
        assertEquals("Auto manage Launch", button.getText().toString());
        assertEquals(activity.getString(R.string.explain_not_work),
                ((TextView) activity.findViewById(R.id.showanswer3)).getText().toString());

        button.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), details.getData());
    }

    @Test
    public void otherPhonesAskForTheOverlayPermission() {
        // Robolectric's default manufacturer doesn't match the one set in the previous test, so
        // the same button asks for the overlay permission instead.
        FaqsActivity activity = open();
        ((TextView) activity.findViewById(R.id.faqHuawei)).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void accessButtonsAskAndTurnGranted() {
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<FaqsActivity> controller = Robolectric.buildActivity(FaqsActivity.class).setup();
        FaqsActivity activity = controller.get();
        activity.findViewById(R.id.phoneAllow).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.findViewById(R.id.notiAccess).performClick();
        // The notification button opens a dialog, and that dialog's allow button must open the
        // notification listener settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.notificationAllow).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The labels change only when the activity resumes. So the permission and the stored
        // listener flag are set first, and then the activity goes through pause and resume.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new BlockerPrefs(activity).setNLServiceRunning(true);
        controller.pause().resume();
        assertEquals("Granted", ((TextView) activity.findViewById(R.id.phoneAllow)).getText().toString());
        assertEquals("Granted", ((TextView) activity.findViewById(R.id.notiAccess)).getText().toString());
    }
}
