/*
 * ClockController, started on a FragmentActivity, reports size changes through SizeChangeListener
 * as a height and an orientation. With no keyboard open, its first report must be height 0 in
 * portrait. The listener is set before start so the first report is caught. The looper is idled so
 * a posted report has arrived before it is read.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockControllerTest {

    @Test
    public void reportsAClosedKeyboardAsHeight0WithTheOrientation() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Every report is collected, but only the first is checked.
        final List<int[]> sizes = new ArrayList<>();
        ClockController controller = new ClockController(activity);
        controller.setSizeChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChange(int height, int orientation) {
                sizes.add(new int[]{height, orientation});
            }
        });
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, sizes.get(0)[0]);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, sizes.get(0)[1]);
    }
}
