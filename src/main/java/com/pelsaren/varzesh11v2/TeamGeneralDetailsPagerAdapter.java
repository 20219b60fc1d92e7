/*
 * Maps pager positions to a team's sub-pages: stadium, videos, players and news, each created for
 * the stored team id. Page count and titles come from the supplied title list, whose order must
 * match the switch in getItem. As a FragmentStatePagerAdapter, it may destroy off-screen pages and
 * recreate them through getItem.
 */
package com.pelsaren.varzesh11v2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelsaren.varzesh11v2.ui.teams.players.TeamPlayersFragment;
import com.pelsaren.varzesh11v2.ui.teams.stadium.TeamStadiumFragment;
import com.pelsaren.varzesh11v2.ui.teams.videos.TeamVideosFragment;

import java.util.List;

public class TeamGeneralDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<String> tabTitles;
    private int team_Id;
    private boolean isFromTour=false;

    /**
     * Leaves isFromTour false, so the child pages are built outside tour mode.
     */
    public TeamGeneralDetailsPagerAdapter(FragmentManager fm ,Context context, List<String> tabTitles, int teamId) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.team_Id = teamId;
    }

    public TeamGeneralDetailsPagerAdapter(FragmentManager fm ,Context context, List<String> tabTitles, int teamId, boolean isFromTour) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.team_Id = teamId;
        this.isFromTour=isFromTour;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // The stadium page is the only one not given the tour flag.
                fragment = TeamStadiumFragment.newInstance(this.team_Id);
                break;
            case 1:
                fragment = TeamVideosFragment.newInstance(this.team_Id, isFromTour);
                break;
            case 2:
                fragment = TeamPlayersFragment.newInstance(this.team_Id, isFromTour);
                break;
            case 3:
                // Filter type 0 asks TeamNewsFragment for club news rather than player news.
                fragment = TeamNewsFragment.newInstance(this.team_Id, 0, isFromTour);
                break;
            // Any position beyond 3, from a longer title list, also gets a news page.
            default:
                fragment = TeamNewsFragment.newInstance(this.team_Id, 0, isFromTour);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return this.tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabTitles.get(position);
    }
}
