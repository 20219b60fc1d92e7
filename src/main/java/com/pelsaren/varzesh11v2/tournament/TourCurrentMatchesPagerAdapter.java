package com.pelsaren.varzesh11v2.tournament;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Tabs of TourCurrentMatchesFragment: 0 all tournament matches, 1 today's matches.
 */
public class TourCurrentMatchesPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> tabTitles;

    public TourCurrentMatchesPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TourAllMatchesFragment.newInstance();
            default:
                return TourTodayMatchesFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
