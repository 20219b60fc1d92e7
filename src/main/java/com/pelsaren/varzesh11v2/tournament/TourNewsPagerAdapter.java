package com.pelsaren.varzesh11v2.tournament;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Tabs of TourItemOneFragment: 0 tournament news, 1 tournament videos.
 */
public class TourNewsPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> tabTitles;

    public TourNewsPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TourNewsFragment.newInstance();
            default:
                return TourVideoFragment.newInstance();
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
