/*
 * Supplies a pager with ten analog clock pages, one new fragment per position, with
 * AnalogClockFragment6 at position 7.
 */
package app.clock.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ClockPagerAdapter2 extends FragmentPagerAdapter {

    /**
     * Covers cases 0 to 9 in getItem, so every position the pager asks for while this stays 10
     * hits a case.
     */
    int pageCount = 10;

    public ClockPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AnalogClockFragment3();

            case 1:
                return new AnalogClockFragmentTwo();

            case 2:
                return new AnalogClockFragmentThree();

            case 3:
                return new AnalogClockFragmentFour();

            case 4:
                return new AnalogClockFragment4();

            case 5:
                return new AnalogClockFragmentFive();

            case 6:
                return new AnalogClockFragment();

            case 7:
                return new AnalogClockFragment6();

            case 8:
                return new AnalogClockFragment2();

            case 9:
                return new AnalogClockFragment5();


           // Reached only for a position outside 0 to 9.
           default:
                return null;


        }
    }
}
