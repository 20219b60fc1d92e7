package com.pelsaren.varzesh11v2.ui.current_matches;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

/**
 * The five day tabs of CurrentMatchesFragment, from two days ahead down to two days back:
 * 0 in two days, 1 tomorrow, 2 today, 3 yesterday, 4 two days ago. Each day fragment works out
 * its own date.
 */
public class CurrentMatchesPagerAdapter extends SmartFragmentStatePagerAdapter {

    public CurrentMatchesPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm, tabTitles);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TwoDaysFutureFragment.newInstance();
            case 1:
                return TomorrowMatchesFragment.newInstance();
            case 3:
                return YesterdayMatchesFragment.newInstance();
            case 4:
                return TwoDaysAgoMatchesFragment.newInstance();
            default:
                return TodayMatchesFragment.newInstance();
        }
    }
}
