/*
 * Hosts a scrollable tab bar over a pager of tournament stages, where each page is a
 * TourGroupStages built by TourGroupsPagerAdapter. The twelve titles are added in the same order
 * as the adapter's positions. As a result, the title at index p labels the page for group 12 - p,
 * and the pager starts on the last tab, which is group 1.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

public class TourItemTwoFragment extends Fragment {

    private View rooView;
    private TabLayout mTablayout;
    private ViewPager mViewpager;

    public TourItemTwoFragment() {
        // Required empty public constructor
    }

    public static TourItemTwoFragment newInstance() {

        TourItemTwoFragment itemTwoFragment = new TourItemTwoFragment();
        return itemTwoFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rooView = inflater.inflate(R.layout.fragment_item_two, container, false);

        mViewpager = (ViewPager)rooView.findViewById(R.id.viewpager2);
        // The adapter is set before the tabs are linked below, because setupWithViewPager builds
        // its tabs from the adapter's titles.
        setupViewPager(mViewpager);
        mTablayout = (TabLayout)rooView.findViewById(R.id.tabs2);
        // Scrollable mode lets the twelve tabs keep their own widths instead of sharing the bar's
        // width.
        mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTablayout.setupWithViewPager(mViewpager);

        return rooView;
    }

    private void setupViewPager(ViewPager viewPager) {

        //setup tabs
        List<String> tabTitles = new ArrayList<>();

        // Order matters here. Index 0 becomes group 12 and index 11 becomes group 1 in
        // TourGroupsPagerAdapter, and the list size sets the page count.
        tabTitles.add("فینال");
        tabTitles.add("نیمه نهایی");
        tabTitles.add("1/4");
        tabTitles.add("1/8");
        tabTitles.add("گروه H");
        tabTitles.add("گروه G");
        tabTitles.add("گروه F");
        tabTitles.add("گروه E");
        tabTitles.add("گروه D");
        tabTitles.add("گروه C");
        tabTitles.add("گروه B");
        tabTitles.add("گروه A");

        TourGroupsPagerAdapter adapter = new TourGroupsPagerAdapter(getChildFragmentManager(),getContext(),tabTitles);
        //set adapter
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one. Those neighbouring fragments are created
        // and start their own two requests.
        viewPager.setOffscreenPageLimit(1);
        // Opens on index 11, the last title, which shows group 1. The true argument asks for a
        // smooth scroll.
        viewPager.setCurrentItem(11,true);


    }
}
