/*
 * Tests ClockStyleApplier.applyStyle, which takes a style number and a clock-list row. It sets
 * which clock view in the row is visible, loads the analog face, sizes digital text and picks the
 * picture view's scale type. Most checks inflate a fresh row through row, so one style's changes
 * can't carry into the next. The second test reuses one row on purpose, to check that a later
 * style undoes an earlier one.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import app.clock.fragment.PhotoPickerFragment;
import app.prefs.BlockerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ClockStyleApplierTest {
    /**
     * A plain activity is enough here; it only supplies the inflater, resources and context for
     * applyStyle.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A clock-list row (it holds every view applyStyle looks up) with the style applied. */
    private LinearLayout row(int style) {
        LinearLayout row = activity.getLayoutInflater().inflate(R.layout.content_clock_adapter, null)
                .findViewById(R.id.linear_clocklist);
        new ClockStyleApplier().applyStyle(style, row, activity);
        return row;
    }

    @Test
    public void eachStyleShowsTheViewItNames() {
        // Each pair is a style number and the view it must make VISIBLE. Several styles share a
        // view: 5 and 71 the analog clock, 11, 46 and 65 the emoji view, and 2, 38 and 41
        // DigitalClock01. Style 11 must also make restClocks INVISIBLE, and style 37 must hide
        // mainOverlayLin.
        int[][] shown = {{0, R.id.new_digital_clock}, {1, R.id.new_digital_S8clock}, {2, R.id.DigitalClock01},
                {3, R.id.digitalClock_show2}, {5, R.id.clock}, {71, R.id.clock}, {11, R.id.EmojiView},
                {46, R.id.EmojiView}, {65, R.id.EmojiView}, {20, R.id.calenderViewRel}, {21, R.id.pictureClockView},
                {37, R.id.picRelOverlay}, {38, R.id.DigitalClock01}, {41, R.id.DigitalClock01}};
        for (int[] s : shown) {
            LinearLayout row = row(s[0]);
            assertEquals("style " + s[0], View.VISIBLE, row.findViewById(s[1]).getVisibility());
            if (s[0] == 11) assertEquals(View.INVISIBLE, row.findViewById(R.id.restClocks).getVisibility());
            if (s[0] == 37) assertEquals(View.GONE, row.findViewById(R.id.mainOverlayLin).getVisibility());
        }
        // the analog styles load their own face: 5 the red one, 71 the first paid one
        assertEquals(activity.getDrawable(R.drawable.flat_face_red).getConstantState(),
                ((DalbelixAnalog_Clock) row(5).findViewById(R.id.clock)).faceDrawable.getConstantState());
        // Faces are compared by constant state, because each getDrawable call returns a new
        // drawable object.
        assertEquals(activity.getDrawable(R.drawable.paid_ana_1).getConstantState(),
                ((DalbelixAnalog_Clock) row(71).findViewById(R.id.clock)).faceDrawable.getConstantState());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void digitalStylesHideTheOtherDigitalClockAndKeepTheirPixelSize() {
        // One row is reused. Style 3 is applied before each of 2 and 38, and each of those must
        // then hide the digitalClock_show2 view that 3 made visible.
        LinearLayout row = row(3);
        for (int style : new int[]{2, 38}) {
            new ClockStyleApplier().applyStyle(3, row, activity);
            new ClockStyleApplier().applyStyle(style, row, activity);
            assertEquals("style " + style, View.GONE, row.findViewById(R.id.digitalClock_show2).getVisibility());
        }
        // Under the xhdpi qualifier, _22sdp converts to a pixel size other than its dp value.
        // DigitalClock01's text size must match that pixel size within half a pixel.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen._22sdp),
                ((TextView) row.findViewById(R.id.DigitalClock01)).getTextSize(), 0.5f);
    }

    @Test
    public void pictureStyleShowsTheDefaultPictureUntilOneIsSaved() {
        BlockerPrefs prefs = new BlockerPrefs(activity);
        // Each row call inflates a new row, so the stored picture code is read fresh. No code and
        // "default" must both keep FIT_XY. A saved base64 bitmap from PhotoPickerFragment must
        // switch to another scale type.
        assertEquals(ImageView.ScaleType.FIT_XY, pictureView(row(37)).getScaleType());
        prefs.setPictureCode("default");
        assertEquals(ImageView.ScaleType.FIT_XY, pictureView(row(37)).getScaleType());
        prefs.setPictureCode(new PhotoPickerFragment().bitmapToBase64(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertNotEquals(ImageView.ScaleType.FIT_XY, pictureView(row(37)).getScaleType());
    }

    private static ImageView pictureView(LinearLayout row) {
        return row.findViewById(R.id.pictureImageOverlay);
    }
}
