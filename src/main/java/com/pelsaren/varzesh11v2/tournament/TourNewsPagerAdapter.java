/*
 * Creates a new fragment for each tab of the tournament news pager. The number of pages follows
 * the size of the title list.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

/**
 * Tabs of TourItemOneFragment: 0 tournament news, 1 tournament videos.
 */
public class TourNewsPagerAdapter extends SmartFragmentStatePagerAdapter {

    public TourNewsPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm, tabTitles);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TourNewsFragment.newInstance();
            // Every position except 0 falls through to the videos page.
            default:
                return TourVideoFragment.newInstance();
        }
    }
}
