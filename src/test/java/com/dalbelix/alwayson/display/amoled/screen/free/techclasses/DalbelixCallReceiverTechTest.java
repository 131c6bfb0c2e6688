/*
 * Drives the overlay service's edge light through a whole phone call by sending phone-state
 * broadcasts and watching the window manager's views. Ringing only marks the call in BlockerPrefs.
 * Going off hook makes the receiver start the service again with an "offEdges" request. The test
 * hands that request to the running service itself, because the shadow application only records
 * started services. The idle state then clears the call mark.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Tech_ServiceOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DalbelixCallReceiverTechTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "555"));
        // Runs the receiver now; without this idle the assertions would read the state before the
        // broadcast was handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean edgeLightShown() {
        // The shadow window manager lists every view added as an overlay. The edge light counts as
        // shown only if its root, id relMainGalaxy, is there and visible.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View v : wm.getViews()) {
            if (v.getId() == R.id.relMainGalaxy && v.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    @Test
    public void answeredCallStopsTheEdgeLightAndMarksTheCall() {
        // Overlay drawing is allowed so the service can add its overlay view.
        ShadowSettings.setCanDrawOverlays(true);
        BlockerPrefs prefs = new BlockerPrefs(app);
        prefs.setOnForClass(true);
        ServiceController<Tech_ServiceOverlay> service = Robolectric.buildService(Tech_ServiceOverlay.class,
                new Intent(app, Tech_ServiceOverlay.class).putExtra("edgeLight", "edgeCorner")).create().startCommand(0, 1);
        assertTrue(edgeLightShown());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(prefs.isInCall());
        // Ringing must not start any service; only going off hook does.
        assertNull(shadowOf(app).getNextStartedService());

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        Intent stop = shadowOf(app).getNextStartedService();
        assertNotNull(stop);
        assertEquals("offEdges", stop.getStringExtra("edgeLight"));
        // The same controller receives the stop intent, so the check below sees that running
        // instance take its view down or hide it.
        service.withIntent(stop).startCommand(0, 2);
        assertFalse(edgeLightShown());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(prefs.isInCall());
        service.destroy();
    }
}
