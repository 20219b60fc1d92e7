/*
 * Builds one tab per week of a league over a ViewPager and opens it at a chosen week. newInstance
 * stores the league id under "leagueId" and the starting week number, not a count, under
 * "weekCount". bindTabLayout reads both, picks the number of weeks from the league id, makes
 * labels numbered from 1, hands them to LeaguePagerAdapterWeeks and then links the tabs. Unlike
 * the other fragments here, it turns the action bar's up button on.
 */
package com.pelsaren.varzesh11v2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaren.varzesh11v2.ui.matches.LeaguePagerAdapterWeeks;

import java.util.ArrayList;
import java.util.List;

public class LeaguesWeekFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View rootView;


    public LeaguesWeekFragment() {
    }

    public static LeaguesWeekFragment newInstance(int league_id, int weekNo) {
        LeaguesWeekFragment fragment = new LeaguesWeekFragment(
        );
        Bundle args = new Bundle();
        args.putInt("leagueId", league_id);
        args.putInt("weekCount", weekNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_leagues_week, container, false);
        ((AppCompatActivity) (getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewPager = rootView.findViewById(R.id.viewpager_lw);

        tabLayout = rootView.findViewById(R.id.sliding_tabs_lw);
        bindTabLayout();
        return rootView;
    }

    private void bindTabLayout() {
        // Missing keys fall back to league 0, which the switch handles through its default branch,
        // and to week 1, the first tab.
        int leagueId = getArguments().getInt("leagueId", 0);
        int weekNo = getArguments().getInt("weekCount", 1);

        int weekCount = 0;
        // The week count depends on the league id: 1 gives 30, 3 gives 36, and 2, 4, 5, 6 or any
        // other id give 38.
        switch (leagueId) {
            case 1:
                weekCount = 30;
                break;
            case 2:
                weekCount = 38;
                break;
            case 3:
                weekCount = 36;
                break;
            case 4:
                weekCount = 38;
                break;
            case 5:
                weekCount = 38;
                break;
            case 6:
                weekCount = 38;
                break;
            default:
                weekCount = 38;
                break;
        }

        List<String> tabs = new ArrayList<>();
        for (int i = 1; i <= weekCount; i++) {
            // Each label is the same prefix followed by i, so with 30 weeks the labels run from 1
            // to 30.
            tabs.add("هفته " + String.valueOf(i));
        }

        LeaguePagerAdapterWeeks weeksPageAdapter = new LeaguePagerAdapterWeeks(getChildFragmentManager(), getActivity(), tabs, leagueId);
        viewPager.setAdapter(weeksPageAdapter);
        // Week numbers start at 1 and pager indexes start at 0, so weekNo 5 opens index 4, the tab
        // labelled 5.
        viewPager.setCurrentItem(weekNo - 1);
        // The tabs are linked after the adapter is set, so they are built from these week labels.
        tabLayout.setupWithViewPager(viewPager);

    }


    @Override
    public void onPause() {


        super.onPause();
    }
}
