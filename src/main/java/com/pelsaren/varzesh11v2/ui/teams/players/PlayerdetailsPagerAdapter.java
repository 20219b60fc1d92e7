/*
 * Supplies the pages of a player-detail pager: abilities, news filtered for this player, and the
 * header-and-radar PlayerFragment. The page count and titles come from tabTitles. Every page
 * receives player_id, while isFromTour is passed only to the news page.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.TeamNewsFragment;
import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

public class PlayerdetailsPagerAdapter extends SmartFragmentStatePagerAdapter {
    private Context context;
    private List<String> tabTitles;
    private boolean isFromTour = false;
    private final int player_id;

    public PlayerdetailsPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles, int player_id) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.player_id = player_id;
    }

    /**
     * The only constructor that sets isFromTour; the other leaves it false.
     */
    public PlayerdetailsPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles, int player_id,boolean isFromTour) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.player_id = player_id;
        this.isFromTour = isFromTour;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // getCount follows tabTitles, so any position past 2 falls to the default branch. For
        // example, a fourth title at position 3 also gets a PlayerFragment.
        switch (position) {
            case 0:
                fragment = PlayerAbilitiesFragment.newInstance(player_id);
                break;
            case 1:
                fragment = TeamNewsFragment.newInstance(player_id,1,isFromTour);
                break;
            case 2:
                fragment = PlayerFragment.newInstance(player_id);
                break;
            default:
                fragment = PlayerFragment.newInstance(player_id);
                break;
        }
        return fragment;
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
