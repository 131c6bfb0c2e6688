/*
 * Robolectric tests that inflate rows and pages from three adapters inside a throwaway Activity
 * and check the resulting views. The clock list shows a different style view by position. The
 * tutorial pager writes step labels, shows a title only on the first slide, and adds and removes
 * pages in its container. The notification list tints its icon white.
 */
package app.clock.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.GuideItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockAdaptersTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own set-up activity to
     * use as context and inflater.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void clockListRowShowsTheStyleOfItsPosition() {
        // The style count passed in becomes the row count. Positions 1 and 20 below fall inside 0
        // to 22.
        ClockListAdapter adapter = new ClockListAdapter(activity, 23);
        assertEquals(23, adapter.getCount());
        // Row 1 shows the S8 digital clock view. Row 20, checked next, shows the calendar view
        // instead.
        assertEquals(View.VISIBLE, adapter.getView(1, null, null).findViewById(R.id.new_digital_S8clock).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(20, null, null).findViewById(R.id.calenderViewRel).getVisibility());
    }

    @Test
    public void guideSlideShowsItsItemAndStep() {
        TutorialSlidePagerAdapter adapter = new TutorialSlidePagerAdapter(activity, new ArrayList<>(Arrays.asList(
                new GuideItem(R.drawable.emoji1, "Open \n Settings", "Find the battery settings"),
                new GuideItem(R.drawable.emoji2, "Allow", "Let the app run in the background"))));
        FrameLayout pager = new FrameLayout(activity);
        View first = (View) adapter.instantiateItem(pager, 0);
        assertEquals("Step 1", ((TextView) first.findViewById(R.id.steps)).getText().toString());
        // Only the first slide carries the "If Not Working" title. The second slide keeps it
        // INVISIBLE, as checked below.
        assertEquals("If Not Working", ((TextView) first.findViewById(R.id.main_title)).getText().toString());
        assertEquals("Open \n Settings", ((TextView) first.findViewById(R.id.title_sliding)).getText().toString());
        assertEquals("Find the battery settings", ((TextView) first.findViewById(R.id.desc_sliding)).getText().toString());

        View second = (View) adapter.instantiateItem(pager, 1);
        // The step label is the position plus one, so position 1 reads "Step 2".
        assertEquals("Step 2", ((TextView) second.findViewById(R.id.steps)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.main_title).getVisibility());
        // instantiateItem adds each page to the container itself. destroyItem removes the given
        // page, which leaves one child.
        assertEquals(2, pager.getChildCount());
        adapter.destroyItem(pager, 0, first);
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void notificationIconIsTintedWhite() {
        AppNotification notification = new AppNotification();
        notification.setIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        NotificationAdapter adapter = new NotificationAdapter(new ArrayList<>(Arrays.asList(notification)), activity);
        ImageView icon = adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.img_noti);
        // The icon view is expected to carry a white MULTIPLY filter over the 8x8 bitmap set on
        // the notification.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY), icon.getColorFilter());
    }
}
