/*
 * Shows a player's detail screen: a collapsing header tinted with team colors above three
 * swipeable tabs. onCreate must run first because it reads players_id, team_id and isFromTour from
 * the arguments, and onCreateView depends on them. onCreateView builds the pager adapter, links
 * the tab strip to it and then colors the app bar from TeamsColors.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.utils.TeamsColors;

import java.util.ArrayList;
import java.util.List;

public class PlayerDetailFragment extends Fragment {

    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private ImageView playerImage;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private View rootView;


    private int players_id;
    private int team_id;
    private boolean isFromTour = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle getters return defaults for absent keys, so a missing id becomes 0 and a missing
        // flag false.
        players_id = getArguments().getInt("players_id");
        team_id = getArguments().getInt("team_id");
        isFromTour = getArguments().getBoolean("isFromTour");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_player_detail, container, false);

        //get views:))
        playerImage = (ImageView) rootView.findViewById(R.id.player_htab_header);
        mViewpager = (ViewPager) rootView.findViewById(R.id.viewpager_player_details);
        // The pager needs its adapter before setupWithViewPager, because the tab layout takes its
        // tabs from the adapter's pages.
        setupViewPager(mViewpager);

        mTablayout = (TabLayout) rootView.findViewById(R.id.tabs_player_details);
        mTablayout.setupWithViewPager(mViewpager);


        collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.htab_collapse_toolbar_player_detail);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.htab_appbar_player_detail);


        TeamsColors teamsColors = new TeamsColors(team_id);

        if (teamsColors != null) {
            // The secondary color fills the expanded backgrounds and the primary color is the
            // scrim shown when collapsed; Color.parseColor needs strings such as "#RRGGBB".
            appBarLayout.setBackgroundColor(Color.parseColor(teamsColors.getTeamColorSecondary()));
            collapsingToolbarLayout.setBackgroundColor(Color.parseColor(teamsColors.getTeamColorSecondary()));
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor(teamsColors.getTeamColorPrimary()));
            collapsingToolbarLayout.setStatusBarScrimColor(Color.parseColor(teamsColors.getTeamColorPrimary()));
        }


        return rootView;

    }

    private void setupViewPager(ViewPager viewPager) {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("اطلاعات فنی");
        tabTitles.add("اخبار");
        tabTitles.add("اطلاعات شخصی");

        // Both branches open on index 2, the third title; they differ only in whether isFromTour
        // is passed to the adapter.
        if (isFromTour) {
            PlayerdetailsPagerAdapter adapter = new PlayerdetailsPagerAdapter(getChildFragmentManager(), getContext(), tabTitles, players_id, isFromTour);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(2);
        } else {
            PlayerdetailsPagerAdapter adapter = new PlayerdetailsPagerAdapter(getChildFragmentManager(), getContext(), tabTitles, players_id);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(2);
        }

    }
}
