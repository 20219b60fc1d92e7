/*
 * Supplies a view pager with one page per tab title, each page a LeagueFragment for the same
 * league and a week number taken from the page position.
 */
package com.pelsaren.varzesh11v2.ui.matches;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelsaren.varzesh11v2.LeagueFragment;

import java.util.List;

public class LeaguePagerAdapterWeeks extends FragmentStatePagerAdapter {
    private List<String> tabTitles;
    private Context context;
    private int leagueId;

    public LeaguePagerAdapterWeeks(FragmentManager fm, Context context, List<String> tabTitles, int leagueId) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.leagueId = leagueId;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Week numbers start at 1, so page position 0 builds week 1 and position 4 builds week 5.
        return LeagueFragment.newInstance(leagueId, position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
