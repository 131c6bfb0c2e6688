/*
 * Robolectric tests for the edge-light path. A posted notification goes through NotificationHelper
 * or the notification listener service, which starts Tech_ServiceOverlay with an intent, and that
 * service adds an overlay window. Helpers build a fake StatusBarNotification, poll the main looper
 * for the next started service, and look through the shadow window manager for overlay views by
 * id. Each test first grants the draw-over-apps permission through ShadowSettings. Where an app
 * must be enabled, the test inserts an AppDbModel into the Room database on a worker thread before
 * the lookup runs.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDao;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDbModel;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.Techn_AppDatabase;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Tech_ServiceOverlay;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Techn_GetNotifyService;

import java.time.Duration;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NotificationEdgeLightTest {
    /**
     * Robolectric's application context, shared by the helpers; its shadow records started
     * services, and the assertions read them from there.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Builds a notification posted by pkg with id 1 and no tag, whose extras hold the title "Ann"
     * and the text "hello". The package is also passed as the op package, and the post time is 0.
     */
    private static StatusBarNotification posted(String pkg) {
        Notification notification = new Notification();
        notification.extras.putCharSequence("android.title", "Ann");
        notification.extras.putCharSequence("android.text", "hello");
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L);
    }

    /** Runs the main looper until the helper's background lookup has handed on (or 5 s pass). */
    static Intent nextStartedService(Application app) throws InterruptedException {
        // Idling alone cannot finish work on another thread, so each round sleeps 10 ms to let
        // that work post back. getNextStartedService consumes the intent, so a second call returns
        // the following start, or null once none is queued.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) return started;
            Thread.sleep(10);
        }
        // Null means nothing was started in the window, which the case for a package with no saved
        // row asserts.
        return null;
    }

    /**
     * Returns the overlay root among the views the shadow window manager holds, matched by the
     * relMainGalaxy id, or null if no such window was added.
     */
    static View overlayWindow(Application app) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View v : wm.getViews()) {
            if (v.getId() == R.id.relMainGalaxy) return v;
        }
        return null;
    }

    /**
     * The tests use a window containing a rel_main view as the sign that an edge flash is on
     * screen.
     */
    static boolean flashShown(Application app) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        return wm.getViews().stream().anyMatch(v -> v.findViewById(R.id.rel_main) != null);
    }

    /**
     * Sends one start command with the edgeLight mode and callTrue extras to the already created
     * service. It then idles so that work posted by onStartCommand runs before the caller asserts.
     * Every call passes flags 0 and start id 1.
     */
    private void flash(ServiceController<Tech_ServiceOverlay> service, String edgeLight, int callTrue) {
        service.withIntent(new Intent(app, Tech_ServiceOverlay.class).putExtra("edgeLight", edgeLight).putExtra("callTrue", callTrue)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void edgeFlashTurnedOffByHandLeavesTheNextFlashToItsOwnTimer() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<Tech_ServiceOverlay> service = Robolectric.buildService(Tech_ServiceOverlay.class).create();
        // a timed flash turned off early: the next flash still shows
        flash(service, "edgeFlash", 2);
        flash(service, "offEdges", 2);
        // Lets two seconds of posted delays run before the next flash, so any delayed hide left
        // from the first flash fires here; the flash after it must still be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        flash(service, "edgeFlash", 2);
        assertTrue(flashShown(app));
        // Ends the first scenario with the flash off before the second begins.
        flash(service, "offEdges", 2);

        // after an untimed flash, a timed one goes away when its time is up
        flash(service, "edgeFlash", 1);
        flash(service, "offEdges", 2);
        flash(service, "edgeFlash", 2);
        // Eleven seconds of looper time must be enough for the timed flash to hide itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(flashShown(app));
        service.destroy();
    }

    @Test
    public void notificationFromEnabledAppStartsCornerOverlayInItsSavedColours() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // getInstance hands out the database the helper also reads, so the row inserted here is
        // the one its lookup finds.
        AppDao dao = Techn_AppDatabase.getInstance(app).appDao();
        AppDbModel saved = new AppDbModel();
        saved.names = "com.example.enabled";
        // Distinct background and border values let the assertions show that colorBg becomes
        // color1 and colorBorder becomes color2.
        saved.colorBg = 0xFF112233;
        saved.colorBorder = 0xFF445566;
        // The insert runs on its own executor, and get() waits for it, since Room rejects
        // main-thread access; the row must exist before showEdgeLight is called.
        Executors.newSingleThreadExecutor().submit(() -> dao.insert(saved)).get();
        BlockerPrefs prefs = new BlockerPrefs(app);

        // The last argument names the default SMS package, and neither posted package matches it
        // here; a package with no saved row starts no service.
        new NotificationHelper().showEdgeLight(app, posted("com.example.other"), prefs, 0, "com.example.sms");
        assertNull(nextStartedService(app));

        new NotificationHelper().showEdgeLight(app, posted("com.example.enabled"), prefs, 0, "com.example.sms");
        Intent started = nextStartedService(app);
        assertNotNull(started);
        // edgeCorner is the mode the helper requests for an enabled app.
        assertEquals("edgeCorner", started.getStringExtra("edgeLight"));
        assertEquals(0xFF112233, started.getIntExtra("color1", 0));
        assertEquals(0xFF445566, started.getIntExtra("color2", 0));

        // Feeding the captured intent back into a real service start checks that its extras are
        // enough to add the overlay window.
        ServiceController<Tech_ServiceOverlay> service = Robolectric.buildService(Tech_ServiceOverlay.class, started).create().startCommand(0, 1);
        assertNotNull(overlayWindow(app));
        service.destroy();
    }

    @Test
    public void listenerLightsTheEdgeForAnInstalledAppWithNoSmsAppOnTheDevice() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AppDbModel saved = new AppDbModel();
        saved.names = "com.example.installed";
        AppDao dao = Techn_AppDatabase.getInstance(app).appDao();
        Executors.newSingleThreadExecutor().submit(() -> dao.insert(saved)).get();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.installed";
        // Registers the package with the shadow package manager so it counts as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);

        // Calls onNotificationPosted directly on the created listener service. No default SMS
        // package is set in this test, yet a service is still started.
        Robolectric.buildService(Techn_GetNotifyService.class).create().get().onNotificationPosted(posted("com.example.installed"));
        assertNotNull(nextStartedService(app));
    }

    @Test
    public void smsFromSavedDefaultSmsAppLightsThroughNotifierWithSenderAndDefaultColours() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Makes com.example.sms the default SMS app, matching the last argument passed to
        // showEdgeLight below.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Clears EdgeLightNotifier's static state so earlier tests cannot change this one's
        // outcome.
        EdgeLightNotifier.resetState();
        AppDbModel saved = new AppDbModel();
        saved.names = "com.example.sms";
        // Only colorBg is saved, yet color1 is expected to be the holloColor resource rather than
        // this value.
        saved.colorBg = 0xFF112233;
        AppDao dao = Techn_AppDatabase.getInstance(app).appDao();
        Executors.newSingleThreadExecutor().submit(() -> dao.insert(saved)).get();
        StatusBarNotification sms = posted("com.example.sms");
        // putString replaces the title "Ann" with "Bob", which must arrive as pName. The added
        // bigText does not become the message, which stays the text extra "hello".
        sms.getNotification().extras.putString("android.title", "Bob");
        sms.getNotification().extras.putCharSequence("android.bigText", "hi there");

        new NotificationHelper().showEdgeLight(app, sms, new BlockerPrefs(app), 0, "com.example.sms");
        Intent started = nextStartedService(app);
        assertNotNull(started);
        assertEquals("edgeCorner", started.getStringExtra("edgeLight"));
        assertEquals("Bob", started.getStringExtra("pName"));
        assertEquals("hello", started.getStringExtra("message"));
        assertEquals(app.getResources().getColor(R.color.holloColor), started.getIntExtra("color1", 0));
    }
}
