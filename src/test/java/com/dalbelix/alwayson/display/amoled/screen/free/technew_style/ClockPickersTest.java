/*
 * Runs the digital, emoji and older picture pickers through PickerTestBase's shared checks, each
 * naming the ViewPager page opened and the clock style it must store. A further test checks that
 * the digital picker's colour target buttons decide which part a swatch colours.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ColorPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Digital, emoji and the older picture picker (they need the lock screen activity in the build). */
@RunWith(RobolectricTestRunner.class)
public class ClockPickersTest extends PickerTestBase {

    @Test
    public void digitalApplyStoresTheFaceStyle() {
        // Digital page 2 stores style 39, and the apply counter goes from 0 to 1.
        assertApplied(atPage(TechDigitalClocksActivity.class, 2), 39);
        assertEquals(1, prefs.getMainApplyClicked());
    }

    @Test
    public void emojiApplyStoresTheFaceStyleAndTurnsTheDisplayOn() {
        // Emoji page 7 stores 17, and applying also switches the service on.
        assertApplied(atPage(TechEmojiClockActivity.class, 7), 17);
        assertTrue(prefs.getServiceEnabled());
    }

    @Test
    public void oldPictureApplyStoresStyle21() {
        assertApplied(open(TechPictureClockActivity.class), 21);
    }

    @Test
    public void paidFaceWithoutSubscriptionOpensThePaywallAndStoresNothing() {
        // Digital page 7 and emoji page 14 are paid faces.
        assertPaywall(atPage(TechDigitalClocksActivity.class, 7), atPage(TechEmojiClockActivity.class, 14));
    }

    @Test
    public void previewStoresTheStyleWithThePreviewFlagAndOpensTheLockScreen() {
        // Digital page 10 previews 69, emoji page 0 previews 46 and the older picture picker
        // previews 21.
        assertPreviews(new Object[][]{{atPage(TechDigitalClocksActivity.class, 10), 69},
                {atPage(TechEmojiClockActivity.class, 0), 46}, {open(TechPictureClockActivity.class), 21}});
    }

    @Test
    public void headerTextAndColourTapReachThePages() {
        assertHeaderAndColourReachThePages(open(TechEmojiClockActivity.class));
    }

    @Test
    public void permissionResultsAfterARecreationAskAgain() {
        assertFreshScreensAskAgain(TechDigitalClocksActivity.class, TechEmojiClockActivity.class);
    }

    @Test
    public void digitalColourButtonsPickWhichPartATapColours() {
        TechDigitalClocksActivity a = open(TechDigitalClocksActivity.class);
        // Remembered to show that colouring the minutes leaves the hour colour alone.
        int hour = prefs.getHourColor();
        a.findViewById(R.id.ll_show_popup).performClick();
        // mincolor makes the next swatch tap colour the minutes.
        a.findViewById(R.id.mincolor).performClick();
        idle();
        assertTrue(a.findViewById(R.id.gv_color).isShown());
        tapSwatch(a, 5);
        // The stored minute colour must be what swatch 5 resolves to.
        assertEquals(new ColorPalette().resolveColor(a, 5), prefs.getMntsColor());
        assertEquals(hour, prefs.getHourColor());
    }
}
