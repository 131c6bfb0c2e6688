/*
 * Shared setup and checks for the clock picker tests. setUp stores style 41 and grants both
 * permissions before any screen opens. open sets a screen up, idles the main looper and remembers
 * its controller so tearDown can pause, stop and destroy it. atPage then moves the picker's
 * ViewPager to a chosen page. The assert helpers tap the screen's Apply, Preview, header and
 * colour controls, then read the results back from BlockerPrefs, the started activities and the
 * visible views.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ColorPalette;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PermissionDialog;

import app.prefs.BlockerPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** Opens clock pickers with both permissions held, no subscription and style 41 stored. */
public abstract class PickerTestBase {
    /**
     * Compared as class-name strings against what started returns.
     */
    static final String LOCK = "com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity";
    static final String PAYWALL = "com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity";
    /**
     * Every controller set up through open, in order, so tearDown can close each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    BlockerPrefs prefs;

    @Before
    public void setUp() {
        prefs = new BlockerPrefs(RuntimeEnvironment.getApplication());
        // 41 is the baseline that assertPaywall expects to find untouched.
        prefs.setClockStyle(41);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Phone state granted and overlay drawing allowed, so screens open without asking for
        // permissions.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    <T extends Activity> T open(ActivityController<T> c) {
        // setup takes the activity through create, start and resume; idling then runs work those
        // steps posted.
        opened.add(c.setup());
        idle();
        return c.get();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(Robolectric.buildActivity(screen));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T atPage(Class<T> screen, int position) {
        T a = open(screen);
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(position, false);
        idle();
        return a;
    }

    static String started(Activity a) {
        // Takes the next started activity off the queue, so each call consumes one start.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    void assertApplied(Activity a, int style) {
        a.findViewById(R.id.applyDg).performClick();
        idle();
        // The screen's simple name is the failure message, so a failing check names its screen.
        assertEquals(a.getClass().getSimpleName(), style, prefs.getClockStyle());
        // Applying must also finish the screen.
        assertTrue(a.isFinishing());
    }

    void assertPaywall(Activity... paid) {
        for (Activity a : paid) {
            a.findViewById(R.id.applyDg).performClick();
            idle();
            assertEquals(PAYWALL, started(a));
            // A paid face opens the paywall and leaves both the baseline 41 stored and the screen
            // open.
            assertEquals(41, prefs.getClockStyle());
            assertFalse(a.isFinishing());
        }
    }

    /** Each row: a screen, the style its Preview stores. */
    void assertPreviews(Object[][] screens) {
        for (Object[] s : screens) {
            Activity a = (Activity) s[0];
            // Reset before each row so the flag asserted below can only come from this screen's
            // tap.
            prefs.setPreviewing(false);
            a.findViewById(R.id.ll_clockPreview).performClick();
            // s[1] is a boxed Integer, so assertEquals compares it with the boxed style by equals.
            assertEquals(a.getClass().getSimpleName(), s[1], prefs.getClockStyle());
            assertTrue(prefs.isPreviewing());
            assertEquals(LOCK, started(a));
        }
    }

    /** Writes a header, then taps a swatch: every page shows the header in the tapped colour. */
    void assertHeaderAndColourReachThePages(Activity a) {
        a.findViewById(R.id.ll_clock).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_write).getVisibility());
        ((EditText) a.findViewById(R.id.writeText)).setText(" Good night ");
        a.findViewById(R.id.applyWriteText).performClick();
        assertEquals("Good night", prefs.getClockText());

        a.findViewById(R.id.ll_show_popup).performClick();
        idle();
        tapSwatch(a, 3);
        int colour = new ColorPalette().resolveColor(a, 3);
        // Every page fragment the manager holds must have its view; requireView throws otherwise.
        for (Fragment page : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            TextView header = page.requireView().findViewById(R.id.bottomHead);
            assertEquals("Good night", header.getText().toString());
            assertEquals(colour, header.getCurrentTextColor());
        }
    }

    /** Screens built anew (as after a recreation) get each permission result with one still missing: each asks again. */
    @SafeVarargs
    final void assertFreshScreensAskAgain(Class<? extends Activity>... screens) {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        for (Class<? extends Activity> s : screens) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(phone);
            // Overlay result delivered while the phone permission is still denied.
            shadowOf(open(s)).callOnActivityResult(549, Activity.RESULT_OK, null);
            ShadowSettings.setCanDrawOverlays(false);
            // Phone result on another fresh instance, this time with overlay drawing switched off.
            open(s).onRequestPermissionsResult(234, phone, new int[]{0});
            // Restored so the next screen opens with overlay drawing allowed.
            ShadowSettings.setCanDrawOverlays(true);
        }
        // Two dialogs per screen, one per result: three screens give 6.
        assertEquals(2 * screens.length, ShadowDialog.getShownDialogs().size());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(d instanceof PermissionDialog && d.isShowing());
    }

    static void tapSwatch(Activity a, int position) {
        GridView grid = a.findViewById(R.id.gv_color);
        // All 14 swatches must be laid out as children, or getChildAt could miss the tapped one.
        assertEquals(14, grid.getChildCount());
        grid.getChildAt(position).findViewById(R.id.iv_fontstyle).performClick();
    }
}
