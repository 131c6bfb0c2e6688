package app.clock.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager of clock faces. Each page index maps to exactly one fragment class.
 */
public class ClockPagerAdapter3 extends FragmentPagerAdapter {

    /**
     * Must equal the number of cases in getItem(), which are 0 through 10. Adding a face means raising
     * this count and adding a case.
     */
    int pageCount = 11;

    public ClockPagerAdapter3(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    /**
     * Builds a new fragment instance on every call.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SwipeClockFragment();
            case 1:
                return new DigitalClockFragment5();
            case 2:
                return new DigitalClockFragmentTwo();
            case 3:
                return new DigitalClockFragment4();
            case 4:
                return new DigiSevenClockFragment();
            case 5:
                return new DigiClockFragment();
            case 6:
                return new DigitalClockFragment3();
            case 7:
                return new DigitalClockFragment6();
            case 8:
                return new DigiClockFragment11();
            case 9:
                return new DigiClockFragment12();
            case 10:
                return new DigiClockFragment13();
            // Any index outside 0..10 gets the same face as page 0.
            default:
                return new SwipeClockFragment();
        }
    }
}
