/*
 * Robolectric tests that show one page of each clock family in a host activity and check how it
 * reacts to stored prefs and to a posted MessageEvent. setUp stores a green colour, 64% battery
 * and a header. checkFollowsEvent then changes the prefs, posts an event and expects the page to
 * re-read everything. Extra tests cover the analog face tint, the digital tick and swipe hint, the
 * date rewrite on each tick, the calendar selection colour, and the picture page's apply and
 * remove path.
 */
package app.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.DalbelixAnalog_Clock;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One page of each family as its pager shows it: stored colour, battery and header, then a posted event. */
@RunWith(RobolectricTestRunner.class)
public class ClockPagesTest {
    /**
     * A new host and prefs are made for each test, so values stored in one test are not seen by
     * the pages of another.
     */
    private ActivityController<FragmentActivity> host;
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        prefs = new BlockerPrefs(host.get());
        prefs.setClockColor(Color.GREEN);
        prefs.setBatteryLevel(64);
        prefs.setClockText("Good night");
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    private View show(Fragment page) {
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Idling the main looper runs any work the page posted while starting, before the checks
        // read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return page.requireView();
    }

    /**
     * The price stays null unless given. The picture test uses "apply" as the price to ask the
     * page to save.
     */
    private static MessageEvent event(String title, String price) {
        MessageEvent event = new MessageEvent();
        event.setTitle(title);
        event.setPrice(price);
        return event;
    }

    /** Battery, header and the given views show the stored colour; then a new colour and header are posted. */
    private void checkFollowsEvent(View page, String battery, int... tinted) {
        TextView header = page.findViewById(R.id.bottomHead);
        // The battery argument is the text expected after the event, at 20%. Replacing "20" with
        // "64" gives the text before it, for example "20% " becomes "64% ".
        assertEquals(battery.replace("20", "64"), ((TextView) page.findViewById(R.id.txt_battery)).getText().toString());
        assertEquals("Good night", header.getText().toString());
        for (int id : tinted) assertEquals(Color.GREEN, ((TextView) page.findViewById(id)).getCurrentTextColor());

        // The prefs change before the event, and the event carries only a title. So the new colour
        // and battery must be re-read from prefs when the event arrives.
        prefs.setClockColor(Color.RED);
        prefs.setBatteryLevel(20);
        EventBus.getDefault().post(event("Sweet dreams", null));
        assertEquals(battery, ((TextView) page.findViewById(R.id.txt_battery)).getText().toString());
        assertEquals("Sweet dreams", header.getText().toString());
        for (int id : tinted) assertEquals(Color.RED, ((TextView) page.findViewById(id)).getCurrentTextColor());
    }

    @Test
    public void analogPageTintsItsFaceAndFollowsEvents() {
        View page = show(new AnalogClockFragmentTwo());
        // This page is expected to show the clock5 face and hide the default clock view.
        DalbelixAnalog_Clock red = page.findViewById(R.id.clock5);
        assertEquals(View.VISIBLE, red.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.clock).getVisibility());
        // The stored colour reaches the face drawable as a MULTIPLY filter, and it must turn red
        // after the event, as checked below.
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY), red.faceDrawable.getColorFilter());

        checkFollowsEvent(page, "20% ", R.id.txt_battery, R.id.bottomHead);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), red.faceDrawable.getColorFilter());
    }

    @Test
    public void emojiPageColoursItsLiveTime() {
        checkFollowsEvent(show(new EmojiClockFragment()), "20% ", R.id.liveTime, R.id.txt_battery, R.id.bottomHead);
    }

    @Test
    public void digitalPageTicksInStoredColoursAndShowsSwipeHintOnce() {
        prefs.setHourColor(Color.CYAN);
        prefs.setMntsColor(Color.MAGENTA);
        prefs.setDateColor(Color.BLUE);
        View page = show(new SwipeClockFragment());
        TextView hour = page.findViewById(R.id.indihour);
        // The hour text is expected in the 12-hour "hh" format, for example "07" at 19:05.
        assertEquals(DateFormat.format("hh", Calendar.getInstance()).toString(), hour.getText().toString());
        assertEquals(Color.CYAN, hour.getCurrentTextColor());
        assertEquals(Color.MAGENTA, ((TextView) page.findViewById(R.id.indimin)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((TextView) page.findViewById(R.id.tv_date)).getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.swipeThumb).getVisibility());

        checkFollowsEvent(page, "20% ", R.id.txt_battery, R.id.bottomHead);
        // the event re-applies style 41 inside the page and tints the column
        assertEquals(Color.RED, ((GradientDrawable) page.findViewById(R.id.rel_digi_col).getBackground()).getColor().getDefaultColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.DigitalClock01).getVisibility());

        // A second instance of the same page shows the hint INVISIBLE, so the hint is shown only
        // once across instances.
        assertEquals(View.INVISIBLE, show(new SwipeClockFragment()).findViewById(R.id.swipeThumb).getVisibility());
    }

    @Test
    public void digitalPagesRewriteTheDateOnEachTick() {
        for (Fragment page : new Fragment[] {new DigiClockFragment11(), new DigiClockFragment12(), new DigiClockFragment13(),
                new DigiSevenClockFragment(), new DigitalClockFragment3(), new DigitalClockFragment4(), new DigitalClockFragment5(),
                new DigitalClockFragment6(), new DigitalClockFragmentTwo(), new SwipeClockFragment()}) {
            TextView date = show(page).findViewById(R.id.tv_date);
            // The date is cleared first, so only a tick within one simulated second can refill it.
            // In a US locale the expected text reads like "Mon,05 January".
            date.setText("");
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertEquals(page.getClass().getSimpleName(), new SimpleDateFormat("EE,dd MMMM", Locale.US).format(new Date()), date.getText().toString());
        }
    }

    @Test
    public void calendarPageSelectsInWhiteAndFollowsEvents() {
        View page = show(new ColorPickerFragment());
        // The selection colour is expected to stay white even though the stored clock colour is
        // green.
        assertEquals(Color.WHITE, ((MaterialCalendarView) page.findViewById(R.id.calendarView)).getSelectionColor());
        checkFollowsEvent(page, "20% ", R.id.liveTime, R.id.txt_battery, R.id.bottomHead);
    }

    @Test
    public void picturePageSavesShownPictureOnApplyAndDefaultOnceRemoved() {
        PhotoPickerFragment picker = new PhotoPickerFragment();
        // The picture is encoded with the page's own helper. With the "yes" flag stored, the page
        // must show the photo and hide the add button.
        String picked = picker.bitmapToBase64(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        prefs.setPictureCode(picked);
        prefs.setPictureEmpty("yes");
        View page = show(picker);
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_view).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.addImage).getVisibility());
        // On this page the battery text has no trailing space, unlike the other pages.
        checkFollowsEvent(page, "20%", R.id.liveTime, R.id.txt_battery, R.id.bottomHead);

        MessageEvent apply = event("Sweet dreams", "apply");
        EventBus.getDefault().post(apply);
        // Apply saves the shown picture freshly encoded, so the stored code differs both from the
        // one seeded and from "default". The page also clears the event's price.
        assertNotEquals(picked, prefs.getPictureCode());
        assertNotEquals("default", prefs.getPictureCode());
        assertNull(apply.getPrice());

        // Removing the picture brings back the add button. The next apply then stores "default".
        page.findViewById(R.id.cancelPicture).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.addImage).getVisibility());
        EventBus.getDefault().post(event("Sweet dreams", "apply"));
        assertEquals("default", prefs.getPictureCode());
    }
}
