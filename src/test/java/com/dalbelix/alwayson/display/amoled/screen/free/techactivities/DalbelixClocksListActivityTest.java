/*
 * Checks the clock-style list: clicking an item opens a confirm dialog. Cancelling keeps the
 * stored style and the screen open; confirming stores the item's position as the style and
 * finishes the activity.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.BlockerPrefs;

@RunWith(RobolectricTestRunner.class)
public class DalbelixClocksListActivityTest {

    /**
     * Clicks the item at position using the adapter's own view, with the position also passed as
     * the id, and returns the dialog that the click opened.
     */
    private static AlertDialog choose(DalbelixClocksListActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_clocks);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmedStyleIsStoredAndTheListCloses() {
        DalbelixClocksListActivity activity = Robolectric.buildActivity(DalbelixClocksListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_clocks);
        // The list holds 23 clock styles.
        assertEquals(23, list.getAdapter().getCount());
        BlockerPrefs prefs = new BlockerPrefs(activity);
        int before = prefs.getClockStyle();

        choose(activity, 5).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, prefs.getClockStyle());
        assertFalse(activity.isFinishing());

        // Confirming position 7 stores style 7.
        choose(activity, 7).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, prefs.getClockStyle());
        assertTrue(activity.isFinishing());
    }
}
