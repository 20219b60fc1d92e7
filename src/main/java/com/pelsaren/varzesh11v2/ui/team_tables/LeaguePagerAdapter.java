/*
 * Maps each tab of the tables screen to a new fragment. Some tables are chosen by a league number
 * passed to newInstance, and others by a class of their own.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

/**
 * Tabs of the tables screen, in the title order of ItemTwoFragment: 0 World Cup groups,
 * 1 France (league 6), 2 Italy (5), 3 Spain (4), 4 Germany (3), 5 England (2),
 * 6 Persian Gulf (1).
 */
public class LeaguePagerAdapter extends SmartFragmentStatePagerAdapter {

    public LeaguePagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm, tabTitles);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TableWorldCupFragment.newInstance();
            case 1:
                // The argument picks the league to show. 6 here matches the France entry in the
                // list above.
                return TablesFragment.newInstance(6);
            case 2:
                return TableITAFragment.newInstance();
            case 3:
                return TableESPGragment.newInstance();
            case 4:
                return TableGERFragment.newInstance();
            case 5:
                return TableENFragment.newInstance();
            // Position 6, and any position past it, gives the league-1 page. The number of pages
            // comes from the size of the title list.
            default:
                return TableFAFragment.newInstance(1);
        }
    }
}
