/*
 * Robolectric tests of ColorGridAdapter swatches. The tap helper lays out every swatch of a grid
 * type and clicks one. The tests then check which BlockerPrefs colour the tap writes, which swatch
 * shows the selection mark, and that a page already shown changes colour but keeps its header.
 * Each grid type is expected to write only its own colour, except "hr", which also writes the
 * clock colour.
 */
package app.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ColorPalette;

import app.prefs.BlockerPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ColorGridAdapterTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host. tearDown takes it
     * down afterwards.
     */
    private final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final FragmentActivity activity = host.get();

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    /** Lays out every swatch of a grid of the given type and taps the one at position. */
    private LinearLayout tap(String type, int position) {
        // 14 and 1 are passed the same way in every test. Only the type string changes, and it
        // picks which colour the tap stores.
        ColorGridAdapter adapter = new ColorGridAdapter(activity, 14, 1, type);
        LinearLayout grid = new LinearLayout(activity);
        // Each swatch comes from getView with no view to reuse, and all of them are added, so any
        // position below the count can be tapped.
        for (int i = 0; i < adapter.getCount(); i++) grid.addView(adapter.getView(i, null, grid));
        grid.getChildAt(position).findViewById(R.id.iv_fontstyle).performClick();
        return grid;
    }

    @Test
    public void tapStoresTheColourForItsGridType() {
        BlockerPrefs prefs = new BlockerPrefs(activity);
        // Read before any tap, so later checks can show that a tap on another grid type left these
        // colours as they were.
        int minutes = prefs.getMntsColor(), date = prefs.getDateColor();
        ColorPalette palette = new ColorPalette();

        // The taps run in order, and each step checks that the previous tap's colour survived. For
        // example, after "mnt" 5 the hour colour is still palette colour 3.
        LinearLayout grid = tap("hr", 3);
        assertEquals(palette.resolveColor(activity, 3), prefs.getHourColor());
        assertEquals(palette.resolveColor(activity, 3), prefs.getClockColor());
        assertEquals(minutes, prefs.getMntsColor());
        // The mark is visible only on the tapped swatch, and hidden on the others.
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.img_fontsel).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.img_fontsel).getVisibility());

        tap("mnt", 5);
        assertEquals(palette.resolveColor(activity, 5), prefs.getMntsColor());
        assertEquals(palette.resolveColor(activity, 3), prefs.getHourColor());
        assertEquals(date, prefs.getDateColor());

        tap("date", 7);
        assertEquals(palette.resolveColor(activity, 7), prefs.getDateColor());
        assertEquals(palette.resolveColor(activity, 5), prefs.getMntsColor());

        tap("clock", 9);
        assertEquals(palette.resolveColor(activity, 9), prefs.getClockColor());
        assertEquals(palette.resolveColor(activity, 7), prefs.getDateColor());
    }

    @Test
    public void tapInAGridShowingOneRowMarksTheTappedColour() {
        GridView grid = new GridView(activity);
        grid.setNumColumns(7);
        grid.setAdapter(new ColorGridAdapter(activity, 14, 1, "clock"));
        // A height of 10 pixels at 7 columns leaves room for a single row, so the grid creates
        // only 7 child views. The tap goes to one of those.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 10);
        assertEquals(7, grid.getChildCount());
        grid.getChildAt(2).findViewById(R.id.iv_fontstyle).performClick();
        assertEquals(new ColorPalette().resolveColor(activity, 2), new BlockerPrefs(activity).getClockColor());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.img_fontsel).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.img_fontsel).getVisibility());
    }

    @Test
    public void tapRecoloursThePageAndKeepsItsHeader() {
        new BlockerPrefs(activity).setClockText("Good night");
        EmojiClockFragment page = new EmojiClockFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is expected to resolve to #df14ed. The header then takes that colour while
        // keeping the stored "Good night" text.
        tap("clock", 1);
        TextView header = page.requireView().findViewById(R.id.bottomHead);
        assertEquals("Good night", header.getText().toString());
        assertEquals(Color.parseColor("#df14ed"), header.getCurrentTextColor());
    }
}
