/*
 * Supplies the pager with 19 clock pages and builds a new fragment for a position only when
 * getItem is called. FragmentPagerAdapter keeps fragments it has already created in the
 * FragmentManager, so getItem is not called again for a page it still holds.
 */
package app.clock.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ClockPagerAdapter extends FragmentPagerAdapter {

    /**
     * Matches cases 0 to 18 below. Raising it without adding cases makes the extra pages fall
     * through to the default.
     */
    int pageCount = 19;

    public ClockPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Case order is the swipe order on screen, starting with EmojiClockSwipeFragment at page
        // 0.
        switch (position) {
            case 0:
                return new EmojiClockSwipeFragment();

            case 1:
                return new EmojiClockFragment();

            case 2:
                return new EmojiClockFragment12();

            case 3:
                return new EmojiClockFragment11();

            case 4:
                return new EmojiClockFragment10();

            case 5:
                return new DigitalClockFragment2();

            case 6:
                return new DigitalClockFragment();

            case 7:
                return new ClockPageFragment();

            case 8:
                return new EmojiClockFragment6();

            case 9:
                return new EmojiClockFragment5();

            case 10:
                return new EmojiClockFragment4();

            case 11:
                return new EmojiClockFragmentTwo();

            case 12:
                return new EmojiClockFragment3();

            case 13:
                return new EmojiClockFragment2();

            case 14:
                return new EmojiClockFragmentFifteen();

            case 15:
                return new EmojiClockFragmentSixteen();

            case 16:
                return new EmojiClock17Fragment();
            case 17:
                return new EmojiClock18Fragment();

            case 18:
                return new EmojiProClockFragment();

            // Any position outside 0 to 18 gets a second EmojiClockSwipeFragment, the same type as
            // page 0.
            default:
                return new EmojiClockSwipeFragment();


        }
    }
}
