/*
 * Feeds a two-tab pager: position 0 gives a new EdgeLightFragment titled "Lightning" and position
 * 1 a new EnableAppsFragment titled "Enable Apps".
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class EdgeLightPagerAdapter extends FragmentPagerAdapter{

    /**
     * getCount returns this, so the pager asks only for positions 0 and 1; a position of 2 or more
     * would make getPageTitle throw and getItem return null.
     */
    private int pageCount = 2;
    private String tabTitles[] = new String[]{"Lightning", "Enable Apps"};

    public EdgeLightPagerAdapter(FragmentManager fm, TechEdgeLightActivity activity) {

        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0: {
                return  new EdgeLightFragment();
            }

            case 1: {
                return new EnableAppsFragment();
            }
        }
        return null;
    }

}
