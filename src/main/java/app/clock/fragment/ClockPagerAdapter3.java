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
     * Builds a new fragment instance on every call. Local variable names do not follow the class
     * numbers, so go by the class being created.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                SwipeClockFragment swipeClockFragment = new SwipeClockFragment();
                return swipeClockFragment;
            case 1:
                DigitalClockFragment5 digiClockFragment5 = new DigitalClockFragment5();
                return digiClockFragment5;
            case 2:
                DigitalClockFragmentTwo digitalClockFrag2 = new DigitalClockFragmentTwo();
                return digitalClockFrag2;
            case 3:
                DigitalClockFragment4 digiClockFragment4 = new DigitalClockFragment4();
                return digiClockFragment4;
            case 4:
                DigiSevenClockFragment digiClockFrag7 = new DigiSevenClockFragment();
                return digiClockFrag7;
            case 5:
                DigiClockFragment digiClockFrag = new DigiClockFragment();
                return digiClockFrag;
            case 6:
                DigitalClockFragment3 digitalClockFrag3 = new DigitalClockFragment3();
                return digitalClockFrag3;
            case 7:
                DigitalClockFragment6 digiClockFragment6 = new DigitalClockFragment6();
                return digiClockFragment6;
            case 8:
                DigiClockFragment11 digiClockFrag9 = new DigiClockFragment11();
                return digiClockFrag9;
            case 9:
                DigiClockFragment12 digiClockFrag10 = new DigiClockFragment12();
                return digiClockFrag10;
            case 10:
                DigiClockFragment13 digiClockFrag11 = new DigiClockFragment13();
                return digiClockFrag11;
            // Any index outside 0..10 gets the same face as page 0.
            default:
                return new SwipeClockFragment();
        }
    }
}
