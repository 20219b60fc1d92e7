/*
 * Builds a pager of five day tabs around the current date and links a tab strip to it.
 * onCreateView inflates the layout, hides the action bar's home and up controls, then calls
 * setupViewPager. setupViewPager picks the five tab titles from today's weekday and hands them to
 * CurrentMatchesPagerAdapter. Only after that is the tab layout attached to the pager, and
 * onResume hides the same action bar controls again.
 */
package com.pelsaren.varzesh11v2.ui.current_matches;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CurrentMatchesFragment extends Fragment {

    private View rooView;
    private ViewPager mViewpager;
    private TabLayout mTablayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rooView = inflater.inflate(R.layout.fragment_current_matches, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        mViewpager = (ViewPager) rooView.findViewById(R.id.current_matches_viewpager);
        // The adapter is set on the pager before the tab layout is linked, so setupWithViewPager
        // finds an adapter to take its tabs from.
        setupViewPager(mViewpager);

        mTablayout = (TabLayout) rooView.findViewById(R.id.current_matches_tabs);
        mTablayout.setupWithViewPager(mViewpager);
        return rooView;
    }

    private void setupViewPager(ViewPager viewPager) {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the seven cases below cover
        // every value it returns and each case adds exactly five titles.
        int todayWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Tabs run from two days ahead down to two days back, so today sits at index 2
        List<String> tabTitles = new ArrayList<>();
        switch (todayWeekday) {
            case 1:
                tabTitles.add("سه شنبه");
                tabTitles.add("دوشنبه");
                tabTitles.add("یکشنبه");
                tabTitles.add("شنبه");
                tabTitles.add("جمعه");
                break;
            case 2:
                tabTitles.add("چهار شنبه");
                tabTitles.add("سه شنبه");
                tabTitles.add("دوشنبه");
                tabTitles.add("یکشنبه");
                tabTitles.add("شنبه");
                break;
            case 3:
                tabTitles.add("پنج شنبه");
                tabTitles.add("چهار شنبه");
                tabTitles.add("سه شنبه");
                tabTitles.add("دوشنبه");
                tabTitles.add("یکشنبه");
                break;
            case 4:
                tabTitles.add("جمعه");
                tabTitles.add("پنجشنبه");
                tabTitles.add("چهارشنبه");
                tabTitles.add("سه شنبه");
                tabTitles.add("دو شنبه");
                break;
            case 5:
                tabTitles.add("شنبه");
                tabTitles.add("جمعه");
                tabTitles.add("پنجشنبه");
                tabTitles.add("چهارشنبه");
                tabTitles.add("سه شنبه");
                break;
            case 6:
                tabTitles.add("یکشنبه");
                tabTitles.add("شنبه");
                tabTitles.add("جمعه");
                tabTitles.add("پنجشنبه");
                tabTitles.add("چهارشنبه");
                break;
            case 7:
                tabTitles.add("دوشنبه");
                tabTitles.add("یکشنبه");
                tabTitles.add("شنبه");
                tabTitles.add("جمعه");
                tabTitles.add("پنج شنبه");
                break;
        }
        // The child fragment manager is used because the day pages live inside this fragment, not
        // directly in the activity.
        CurrentMatchesPagerAdapter adapter = new CurrentMatchesPagerAdapter(getChildFragmentManager(), getContext(), tabTitles);
        viewPager.setAdapter(adapter);
        // Index 2 is the middle of the five pages, so the pager opens on the tab for today rather
        // than on the first tab.
        viewPager.setCurrentItem(2);
        // A limit of 1 keeps only the pages next to the visible one alive, so at most three day
        // pages are held at once.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Takes no arguments, because the tab titles are worked out from the clock each time the view
     * is created.
     */
    public static Fragment newInstance() {
        CurrentMatchesFragment currentMatchesFragment = new CurrentMatchesFragment();
        return currentMatchesFragment;
    }

    @Override
    public void onResume() {
        // The action bar settings are applied again here, not only in onCreateView, so they are
        // restored whenever the fragment resumes, even when its view is not rebuilt.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

    }
}
