/*
 * Checks the analog clock view in Robolectric. One test pins the system clock and reads the hand
 * angles back from a canvas that records each rotation; the other lays the view out at 300 by 300
 * pixels and checks where the face drawable lands. The first test relies on the clock rotating for
 * the hour hand before the minute hand.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DalbelixAnalogClockTest {

    /** Records each rotation the clock makes for its hands. */
    static class RecordingCanvas extends Canvas {
        /**
         * Angles in call order: index 0 is read as the hour hand and index 1 as the minute hand.
         */
        final List<Float> angles = new ArrayList<>();

        RecordingCanvas() {
            // A real 500 by 500 bitmap gives the drawing calls a target, so draw runs as it would
            // on screen.
            super(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void rotate(float degrees) {
            angles.add(degrees);
            // Passing the rotation on keeps the canvas transform real, so later drawing lands
            // where it would without the recording.
            super.rotate(degrees);
        }
    }

    @Test
    public void handsFollowTheTime() {
        Calendar at = Calendar.getInstance();
        at.set(2026, Calendar.MARCH, 4, 3, 30, 15);
        // The clock is set before the view is built, so its first draw reads 3:30:15.
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DalbelixAnalog_Clock clock = new DalbelixAnalog_Clock(activity, null);
        activity.setContentView(clock);

        RecordingCanvas canvas = new RecordingCanvas();
        clock.draw(canvas);

        // hour hand: 3.5 h of 12; minute hand: 30.25 min of 60 (setting up may take a few seconds)
        assertEquals(105.125f, canvas.angles.get(0), 0.05f);
        // Worked: 3 h 30 min 15 s is 3.50417 h, and at 30 degrees an hour that gives 105.125.
        // 30.25 min at 6 degrees a minute gives 181.5. The tolerances allow about 6 s of drift for
        // the hour hand (0.05 / 0.00833 degrees a second) and 5 s for the minute hand (0.5 / 0.1).
        assertEquals(181.5f, canvas.angles.get(1), 0.5f);
    }

    @Test
    public void faceIsCentredInAViewSmallerThanItsPreferredSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DalbelixAnalog_Clock clock = new DalbelixAnalog_Clock(activity, null);
        activity.setContentView(clock, new ViewGroup.LayoutParams(300, 300));
        // Idling the main looper runs the layout pass, so the view has its 300 by 300 size before
        // it draws.
        shadowOf(Looper.getMainLooper()).idle();

        clock.draw(new RecordingCanvas());

        assertEquals(300, clock.getWidth());
        // 150 is half of 300 on each axis.
        assertEquals(150, clock.faceDrawable.getBounds().centerX());
        assertEquals(150, clock.faceDrawable.getBounds().centerY());
    }
}
