/*
 * Exercises TechOverlayService through the broadcasts it reacts to (battery changes, screen off,
 * power connected) and through the two schedule receivers. battery sends a sticky battery
 * broadcast, so the service picks up the level even when it is created afterwards. screenOff
 * builds a service, sends screen off and returns whatever activity was started within one second
 * of simulated time. BlockerPrefs is shared with the code under test, so each test sets the
 * preference it needs before sending the broadcast.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;

import app.prefs.BlockerPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TechOverlayServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final BlockerPrefs prefs = new BlockerPrefs(app);

    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the screen off with the service running; returns the activity it starts, if any. */
    private Intent screenOff(int batteryLevel) {
        battery(batteryLevel, 0);
        Robolectric.buildService(TechOverlayService.class).create();
        // Clears earlier starts so the result reflects only this screen off.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // One second of simulated time lets any delayed start run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffStartsTheLockScreen() {
        assertEquals(DalbelixOnLockActivity.class.getName(), screenOff(80).getComponent().getClassName());
    }

    @Test
    public void screenOffShowsNothingBelowTheBatteryLimitOrInACall() {
        prefs.setNewBatteryLevel(20);
        // Limit 20 and level 10: the battery is below the limit, so nothing starts.
        assertNull(screenOff(10));

        prefs.setInCall(true);
        // Level 80 is above the limit of 20, so only the call mark keeps the lock screen away.
        assertNull(screenOff(80));
    }

    @Test
    public void unpluggingClosesTheLockScreenOnlyWhenItShowsWhileCharging() {
        battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        Robolectric.buildService(TechOverlayService.class).create();
        prefs.setLockShown(true);
        DalbelixOnLockActivity lock = Robolectric.buildActivity(DalbelixOnLockActivity.class).setup().get();

        // With charge option 3, unplugging leaves the lock screen open; with 2, it finishes it.
        prefs.setChargOptions(3);
        battery(80, 0);
        assertFalse(lock.isFinishing());

        prefs.setChargOptions(2);
        battery(80, 0);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void pluggingInKeepsTheLevelAndTheLockScreenThatShowsWhileCharging() {
        battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        TechOverlayService service = Robolectric.buildService(TechOverlayService.class).create().get();
        prefs.setLockShown(true);
        prefs.setChargOptions(2);
        DalbelixOnLockActivity lock = Robolectric.buildActivity(DalbelixOnLockActivity.class).setup().get();

        // The power-connected intent has no level extra, so the 80 asserted below comes from the
        // earlier battery broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isFinishing());
        assertTrue(prefs.isChargingStatus());
        assertEquals(80, service.batteryLevel);
    }

    @Test
    public void screenOffDelayStopsTheServiceThatLongAfter() {
        prefs.setDelayTime(60);
        long before = System.currentTimeMillis();
        screenOff(80);
        long at = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
        // Delay 60 is read as seconds: 60 x 1000 = 60000 ms after the start. The extra 2000 ms
        // covers the one-second idle in screenOff and the setup time, and the message shows both
        // times on failure.
        assertTrue(at + " vs " + before, at >= before + 60000 && at < before + 62000);
    }

    @Test
    public void scheduleAlarmsStartAndStopTheService() {
        prefs.setSchedule(true);

        // The receivers are called directly with an empty intent, so the test checks what they do,
        // not how alarms reach them.
        new SetStartScheduleTimeReceiver().onReceive(app, new Intent());
        assertEquals(TechOverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Starting also records the service as enabled, and stopping clears that.
        assertTrue(prefs.getServiceEnabled());

        new SetScheduleTimeReceiver().onReceive(app, new Intent());
        assertEquals(TechOverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getServiceEnabled());
    }
}
