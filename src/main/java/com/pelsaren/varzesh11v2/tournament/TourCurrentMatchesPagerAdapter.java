/*
 * Creates a new fragment for each tab of the tournament matches pager. The page count and titles
 * come from the list given to the base class.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

/**
 * Tabs of TourCurrentMatchesFragment: 0 all tournament matches, 1 today's matches.
 */
public class TourCurrentMatchesPagerAdapter extends SmartFragmentStatePagerAdapter {

    public TourCurrentMatchesPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm, tabTitles);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TourAllMatchesFragment.newInstance();
            // Every position other than 0 gives today's matches. With more than two titles, the
            // extra pages would show today's matches too.
            default:
                return TourTodayMatchesFragment.newInstance();
        }
    }
}
