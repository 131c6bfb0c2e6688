/*
 * Robolectric tests for the launcher activity DalbelixFirstActivity. They cover its clock cards,
 * the foreground callback, the overlay-service switch, the back-press exit dialog and the rating
 * dialog. Each test builds a fresh activity through open, which can first grant phone-state and
 * notification permissions, allow overlays and register the notification listener in secure
 * settings. It then drains the main looper. Tests then click views or call callbacks directly.
 * They read what the shadows recorded: the next started activity or service, the latest dialog,
 * log lines or the stored service flag.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.core.app.ApplicationProvider;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.AppStart;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight.TechEdgeLightActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PermissionDialog;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.TechOverlayService;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.PictureClockActivityTech;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechAnalogClockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechCalenderClockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechDigitalClocksActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechEmojiClockActivity;
import com.google.android.material.navigation.NavigationView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DalbelixFirstActivityTest {
    /**
     * Grants and settings written through this shared context stay for the rest of a test. That is
     * why the switch test opens the denied activity before the granted one; the other order would
     * leave the first activity with permissions already granted.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * With permitted false, nothing is granted or registered, so the activity sees only whatever
     * the test set beforehand.
     */
    private DalbelixFirstActivity open(boolean permitted) {
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
            ShadowSettings.setCanDrawOverlays(true);
            // The secure setting holds component names as "package/class", and a class starting
            // with a dot is relative to the package. This value therefore names this app's
            // Techn_GetNotifyService as an enabled listener.
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    app.getPackageName() + "/.techhel_services.Techn_GetNotifyService");
        }
        DalbelixFirstActivity activity = Robolectric.buildActivity(DalbelixFirstActivity.class).setup().get();
        // Work that onCreate or onResume posts to the main thread runs here, so views and dialogs
        // it sets up exist before any assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Clicks the card and idles so any posted navigation runs, then returns the class of the
     * activity it started. getNextStartedActivity consumes the recorded intent, so repeated calls
     * each see only their own card's launch. If nothing was started the call chain throws, which
     * fails the test.
     */
    private static String opened(DalbelixFirstActivity activity, int card) {
        activity.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensWithItsCards() {
        DalbelixFirstActivity activity = open(true);

        assertEquals("Digital Clock", ((TextView) activity.findViewById(R.id.dgClock)).getText().toString());
        assertEquals("Emoji Clock", ((TextView) activity.findViewById(R.id.emClock)).getText().toString());
        assertTrue(activity.findViewById(R.id.cardEd).isShown());
    }

    @Test
    public void comingToTheForegroundReachesTheAppOpenManager() throws Exception {
        // Must run before open, because the assertions read the process lifecycle state and the
        // log line written as the activity comes to the foreground.
        AppStart.installDeclaredProviders();
        open(true);

        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        // The log line shows the foreground event reached the app-open manager and that it found
        // no ad ready to show.
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(log -> log.msg.equals("Can not show ad.")));
    }

    @Test
    public void eachCardOpensItsScreenWithNoAdToShow() {
        DalbelixFirstActivity activity = open(true);

        // The six cards are clicked on the same activity in turn. Each launch must happen straight
        // away, with no ad in between.
        assertEquals(TechDigitalClocksActivity.class.getName(), opened(activity, R.id.cardDg));
        assertEquals(TechAnalogClockActivity.class.getName(), opened(activity, R.id.cardAI));
        assertEquals(TechEdgeLightActivity.class.getName(), opened(activity, R.id.cardEd));
        assertEquals(TechCalenderClockActivity.class.getName(), opened(activity, R.id.cardCl));
        assertEquals(PictureClockActivityTech.class.getName(), opened(activity, R.id.cardPt));
        assertEquals(TechEmojiClockActivity.class.getName(), opened(activity, R.id.cardEj));
    }

    @Test
    public void serviceSwitchStartsTheServiceOnlyWithPermissions() {
        DalbelixFirstActivity denied = open(false);
        denied.findViewById(R.id.switch_button).performClick();
        // Without permissions, the click must show PermissionDialog instead of starting the
        // service.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertEquals(null, shadowOf(app).getNextStartedService());

        DalbelixFirstActivity granted = open(true);
        // Clears any service starts recorded while the granted activity was set up, so the next
        // read returns the one the click started.
        shadowOf(app).clearStartedServices();
        granted.findViewById(R.id.switch_button).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TechOverlayService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void deniedNotificationPermissionLeavesTheSwitchOff() {
        // Only phone state and overlays are allowed here, and open(false) adds nothing, so the
        // switch click must request POST_NOTIFICATIONS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        DalbelixFirstActivity activity = open(false);
        activity.findViewById(R.id.switch_button).performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The shadow only records the request, so the denial is delivered by hand with request
        // code 101. A denial must leave the stored service flag false and start no service.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertFalse(new BlockerPrefs(app).getServiceEnabled());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void exitDialogShowsTheFourPromotedApps() {
        DalbelixFirstActivity activity = open(true);

        // Back must show the exit dialog with four app slots read by id; the first and fourth
        // slots carry the same name.
        activity.onBackPressed();

        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Call Announcer", ((TextView) exit.findViewById(R.id.firstAdName)).getText().toString());
        assertEquals("Caller ID", ((TextView) exit.findViewById(R.id.secAdName)).getText().toString());
        assertEquals("Caller App", ((TextView) exit.findViewById(R.id.thirdAdName)).getText().toString());
        assertEquals("Call Announcer", ((TextView) exit.findViewById(R.id.fourthAdName)).getText().toString());
    }

    @Test
    public void fiveStarRatingOpensTheStorePage() {
        DalbelixFirstActivity activity = open(true);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer listener is called directly with the nav_gallery item, which must open the
        // rate dialog.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_gallery));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();

        ((MaterialRatingBar) rate.findViewById(R.id.rateStars)).setRating(5);
        // Five stars followed by the allow button must start a VIEW intent for this package's
        // store details page.
        rate.findViewById(R.id.rateUsAllow).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }
}
