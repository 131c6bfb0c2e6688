/*
 * Robolectric tests of the three clock pager adapters and the pages they return. The first test
 * fixes the page class at each position. Further tests attach every page one at a time to a host
 * activity and check its bottom header. The header is expected to come from BlockerPrefs, to
 * follow MessageEvent posts on the default EventBus, and to pick up a sticky event posted before
 * the page exists. The last test checks that lock badges open ProDailogActivity until the
 * billingPref subscription flag is set and the host restarts.
 */
package app.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Needs techactivities.ProDailogActivity in the build (the lock badges start it). */
@RunWith(RobolectricTestRunner.class)
public class ClockPagersTest {

    /**
     * The default EventBus is a process-wide singleton. Without this, the sticky "Sweet dreams"
     * event would outlive its test and could override the stored header expected by the other
     * tests.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * The count is checked first, so getItem is only called for positions the pager reports. The
     * "page i" message names the position that fails.
     */
    private static void assertPages(FragmentPagerAdapter pager, Class<?>... pages) {
        assertEquals(pages.length, pager.getCount());
        for (int i = 0; i < pages.length; i++) assertEquals("page " + i, pages[i], pager.getItem(i).getClass());
    }

    @Test
    public void pagersGiveTheirPageAtEachPosition() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        // This lists 19 classes, so the first pager must report 19 pages, in exactly this position
        // order.
        assertPages(new ClockPagerAdapter(fm), EmojiClockSwipeFragment.class, EmojiClockFragment.class,
                EmojiClockFragment12.class, EmojiClockFragment11.class, EmojiClockFragment10.class, DigitalClockFragment2.class,
                DigitalClockFragment.class, ClockPageFragment.class, EmojiClockFragment6.class, EmojiClockFragment5.class,
                EmojiClockFragment4.class, EmojiClockFragmentTwo.class, EmojiClockFragment3.class, EmojiClockFragment2.class,
                EmojiClockFragmentFifteen.class, EmojiClockFragmentSixteen.class, EmojiClock17Fragment.class,
                EmojiClock18Fragment.class, EmojiProClockFragment.class);
        // The analog pager must report 10 pages.
        assertPages(new ClockPagerAdapter2(fm), AnalogClockFragment3.class, AnalogClockFragmentTwo.class,
                AnalogClockFragmentThree.class, AnalogClockFragmentFour.class, AnalogClockFragment4.class,
                AnalogClockFragmentFive.class, AnalogClockFragment.class, AnalogClockFragment6.class,
                AnalogClockFragment2.class, AnalogClockFragment5.class);
        // The digital pager must report 11 pages.
        assertPages(new ClockPagerAdapter3(fm), SwipeClockFragment.class, DigitalClockFragment5.class,
                DigitalClockFragmentTwo.class, DigitalClockFragment4.class, DigiSevenClockFragment.class,
                DigiClockFragment.class, DigitalClockFragment3.class, DigitalClockFragment6.class,
                DigiClockFragment11.class, DigiClockFragment12.class, DigiClockFragment13.class);
    }

    @Test
    public void everyPageShowsTheStoredHeaderAndFollowsPostedOnes() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        // Stored before any page is created, so each page must read the header from prefs when it
        // builds its view.
        new BlockerPrefs(activity).setClockText("Good night");
        FragmentManager fm = activity.getSupportFragmentManager();
        for (FragmentPagerAdapter pager : Arrays.asList(new ClockPagerAdapter(fm), new ClockPagerAdapter2(fm), new ClockPagerAdapter3(fm))) {
            for (int i = 0; i < pager.getCount(); i++) {
                androidx.fragment.app.Fragment page = pager.getItem(i);
                // commitNow creates the page view synchronously, so requireView works on the next
                // line.
                fm.beginTransaction().add(android.R.id.content, page).commitNow();
                TextView header = page.requireView().findViewById(R.id.bottomHead);
                assertEquals(page.getClass().getSimpleName(), "Good night", header.getText().toString());
                MessageEvent event = new MessageEvent();
                event.setTitle("Sweet dreams");
                // The assertion right after relies on the page updating its header before post
                // returns.
                EventBus.getDefault().post(event);
                assertEquals(page.getClass().getSimpleName(), "Sweet dreams", header.getText().toString());
                // Each page is removed before the next is added, so the pages never pile up in the
                // content view.
                fm.beginTransaction().remove(page).commitNow();
            }
        }
        host.pause().stop().destroy();
    }

    @Test
    public void everyPageShowsAStickyHeaderPostedBeforeIt() {
        MessageEvent event = new MessageEvent();
        event.setTitle("Sweet dreams");
        // The event is posted before the host or any page exists. A page can only show it by
        // taking the sticky event when it subscribes.
        EventBus.getDefault().postSticky(event);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = host.get().getSupportFragmentManager();
        // The two picker fragments are checked along with the 19 + 10 + 11 pager pages, 42 pages
        // in all.
        List<androidx.fragment.app.Fragment> pages = new ArrayList<>(Arrays.asList(new ColorPickerFragment(), new PhotoPickerFragment()));
        for (FragmentPagerAdapter pager : Arrays.asList(new ClockPagerAdapter(fm), new ClockPagerAdapter2(fm), new ClockPagerAdapter3(fm)))
            for (int i = 0; i < pager.getCount(); i++) pages.add(pager.getItem(i));
        for (androidx.fragment.app.Fragment page : pages) {
            fm.beginTransaction().add(android.R.id.content, page).commitNow();
            TextView header = page.requireView().findViewById(R.id.bottomHead);
            assertEquals(page.getClass().getSimpleName(), "Sweet dreams", header.getText().toString());
            fm.beginTransaction().remove(page).commitNow();
        }
        host.pause().stop().destroy();
    }

    @Test
    public void lockBadgeOpensThePaywallUntilSubscribed() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        // One lockable page from each family: analog, emoji and digital.
        List<androidx.fragment.app.Fragment> pages = Arrays.asList(new AnalogClockFragmentFive(),
                new EmojiProClockFragment(), new DigiClockFragment11());
        for (androidx.fragment.app.Fragment page : pages) {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            View lock = page.requireView().findViewById(R.id.emolock);
            assertEquals(View.VISIBLE, lock.getVisibility());
            lock.performClick();
            // The expected activity is named by its class name string rather than by a class
            // reference.
            assertEquals("com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // commit writes synchronously, so the flag is stored before the lifecycle restart below.
        activity.getSharedPreferences("billingPref", Context.MODE_PRIVATE).edit().putBoolean("isOneSubscribed", true).commit();
        // The badges are expected to hide only after the host goes through stop and start again,
        // not at the moment the flag is written.
        host.pause().stop().start().resume();
        for (androidx.fragment.app.Fragment page : pages)
            assertEquals(View.GONE, page.requireView().findViewById(R.id.emolock).getVisibility());
        host.pause().stop().destroy();
    }
}
