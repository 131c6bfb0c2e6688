/*
 * Robolectric tests for the lock-screen activity DalbelixOnLockActivity. Each test first writes
 * values through BlockerPrefs, such as clock style, preview, lock-shown or single-tap close. The
 * activity reads these while it is built. The tests then drive it with taps, a posted
 * notification, a gesture or elapsed main-looper time. They check view visibility and text,
 * whether the activity is finishing, and whether it cleared the flags it owns.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.GestureListener;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Techn_GetNotifyService;

import app.clock.fragment.AppNotification;
import app.prefs.BlockerPrefs;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * This store is built over the application context, so it shares storage with the BlockerPrefs
     * the activity creates.
     */
    private final BlockerPrefs prefs = new BlockerPrefs(context);

    /**
     * The looper idle lets views filled by posted work, such as the clock and battery text, be set
     * before tests read them.
     */
    private static DalbelixOnLockActivity open() {
        DalbelixOnLockActivity lock = Robolectric.buildActivity(DalbelixOnLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The ids are clicked in the given order; the calculator tests depend on that sequence.
     */
    private static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void showsTheStoredClockWithDateAndBattery() {
        // Style 2 must show secondclk and hide firstclock. The sticky battery broadcast reports
        // level 80 of scale 100, which the activity shows as "80% " with a trailing space.
        prefs.setClockStyle(2);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The minute is sampled before and after building the activity, so the test still passes
        // if the minute rolls over during setup.
        SimpleDateFormat minutes = new SimpleDateFormat("mm", Locale.getDefault());
        String before = minutes.format(new Date());
        DalbelixOnLockActivity lock = open();
        String after = minutes.format(new Date());

        assertEquals(View.VISIBLE, lock.findViewById(R.id.secondclk).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.firstclock).getVisibility());
        String shown = text(lock, R.id.indimin);
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        assertTrue(text(lock, R.id.tv_date).endsWith(new SimpleDateFormat("d MMMM", Locale.getDefault()).format(new Date())));
        assertEquals("80% ", text(lock, R.id.txt_battery));
    }

    @Test
    public void calendarStyleShowsItsMonthViewOnScreen() {
        // Style 20 shows the calendar month view. The test checks that the month view is laid out
        // and that its top y plus its height fits inside the decor view's height.
        prefs.setClockStyle(20);
        DalbelixOnLockActivity lock = open();

        View month = lock.findViewById(R.id.calendarViewCal);
        int[] at = new int[2];
        month.getLocationOnScreen(at);
        assertTrue(month.isShown() && month.getHeight() > 0);
        assertTrue(at[1] + month.getHeight() <= lock.getWindow().getDecorView().getHeight());
    }

    @Test
    public void postedNotificationReachesTheListAsItsAppsIcon() {
        // Async tasks run inline, so whatever the listener hands off to them finishes within each
        // call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Techn_GetNotifyService listener = Robolectric.buildService(Techn_GetNotifyService.class).create().get();
        // The listener is connected before the lock screen opens. The notification is then added
        // to the active set and posted. After two seconds of looper time, the list must hold
        // exactly one row, with the package name as its text and a non-null icon.
        listener.onListenerConnected();
        DalbelixOnLockActivity lock = open();
        Notification notification = new Notification();
        notification.tickerText = "New message";
        notification.largeIcon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                0, 0, 0, notification, Process.myUserHandle(), 0L);
        shadowOf(listener).addActiveNotification(posted);

        listener.onNotificationPosted(posted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ListView list = lock.findViewById(R.id.grv_noti);
        assertEquals(1, list.getAdapter().getCount());
        AppNotification shown = (AppNotification) list.getAdapter().getItem(0);
        assertEquals("com.example.chat", shown.getText());
        assertNotNull(shown.getIcon());
    }

    @Test
    public void calculatorWorksOutAnExpression() {
        DalbelixOnLockActivity lock = open();
        tap(lock, R.id.on_lock_cal);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.calculator_layout).getVisibility());

        // Tapping 1 2 + 3 × 2 = gives 30. That means 12+3 is worked out before ×2, left to right;
        // normal precedence would give 18.
        tap(lock, R.id.button1, R.id.button2, R.id.button_add, R.id.button3, R.id.button_multi, R.id.button2, R.id.button_equal);

        assertEquals("30", text(lock, R.id.output));
    }

    @Test
    public void calculatorKeepsSignsAndTakesStrayKeys() {
        DalbelixOnLockActivity lock = open();
        tap(lock, R.id.on_lock_cal);

        // 3 − 5 = shows -2. The 1 typed after the result does not appear, and + is appended to the
        // result, giving "-2+".
        tap(lock, R.id.button3, R.id.button_sub, R.id.button5, R.id.button_equal, R.id.button1, R.id.button_add);
        assertEquals("-2+", text(lock, R.id.output));
        // After clear, 5 and negate give -5. The 3 typed next is not appended, and + then gives
        // "-5+".
        tap(lock, R.id.button_clear, R.id.button5, R.id.button_para2, R.id.button3, R.id.button_add);
        assertEquals("-5+", text(lock, R.id.output));
        // negate with nothing typed, then a number typed over the "Error"
        tap(lock, R.id.button_para2);
        // The Error is shown only in the display, and the pending -5+ is kept. Typing 3 then +
        // works out -5+3 = -2 and appends +.
        assertEquals("Error", text(lock, R.id.output));
        tap(lock, R.id.button3, R.id.button_add);
        assertEquals("-2+", text(lock, R.id.output));
        // A leading dot becomes "0.", and the second dot is ignored, so dot dot 5 + reads "0.5+".
        tap(lock, R.id.button_clear, R.id.button_dot, R.id.button_dot, R.id.button5, R.id.button_add);
        assertEquals("0.5+", text(lock, R.id.output));
    }

    @Test
    public void digitalClockStopsTickingWhenTheLockScreenCloses() {
        // After destroy, text set by hand must survive two seconds of looper time. This shows the
        // clock's tick callbacks were removed when the activity closed.
        prefs.setClockStyle(2);
        ActivityController<DalbelixOnLockActivity> lock = Robolectric.buildActivity(DalbelixOnLockActivity.class).setup();
        TextView minutes = lock.get().findViewById(R.id.indimin);

        lock.pause().stop().destroy();
        minutes.setText("gone");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("gone", minutes.getText().toString());
    }

    @Test
    public void previewClosesItselfAfterItsCountdown() {
        // With previewing on, the countdown view shows. After seven seconds the activity must be
        // finishing and must have cleared the preview flag.
        prefs.setPreviewing(true);
        DalbelixOnLockActivity lock = open();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.secs_preview).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertTrue(lock.isFinishing());
        assertFalse(prefs.isPreviewing());
    }

    @Test
    public void homeShortcutClosesTheLockScreen() {
        // The lock-shown flag is set first so the test can see the home shortcut clear it.
        prefs.setLockShown(true);
        DalbelixOnLockActivity lock = open();

        tap(lock, R.id.on_lock_home);

        assertTrue(lock.isFinishing());
        assertFalse(prefs.isLockShown());
    }

    @Test
    public void gestureClosesOnlyWhenItsSwitchIsOn() {
        DalbelixOnLockActivity lock = open();
        // The same listener handles both taps, so the single-tap-close setting must be read at
        // each tap rather than once at construction.
        GestureListener gestures = new GestureListener(lock);
        // This is a synthetic up event at (10, 10). Only onSingleTapConfirmed sees it, so no full
        // gesture is needed.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);

        prefs.setSingleTapClose(false);
        gestures.onSingleTapConfirmed(tap);
        assertFalse(lock.isFinishing());

        prefs.setSingleTapClose(true);
        gestures.onSingleTapConfirmed(tap);
        assertTrue(lock.isFinishing());
    }
}
