/*
 * Supplies the pages of a tabbed view for one league, building every page's fragment with the same
 * league_id. Position 0 gets the leaderboard and every other position gets the predictions list.
 * The number of pages and their titles both come from tabTitles, so its size decides how many
 * pages exist.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

public class UserPredictionPagerAdapter extends SmartFragmentStatePagerAdapter {
    private Context context;
    private List<String> tabTitles;
    private final int league_id;

    public UserPredictionPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles, int league_id) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.league_id = league_id;
    }

    // Return the Fragment associated with a specified position.
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = UserLeaderBoardFragment.newInstance(league_id);
                break;
            case 1:
                fragment = MyPredictionsFragment.newInstance(league_id);
                break;

            default:
                // Any position past 1 also gets a predictions page, so every extra title still has
                // a page.
                fragment = MyPredictionsFragment.newInstance(league_id);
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
