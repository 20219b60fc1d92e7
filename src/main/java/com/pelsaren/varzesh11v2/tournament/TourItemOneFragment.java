/*
 * Hosts a two-tab pager whose pages come from TourNewsPagerAdapter, with a TabLayout bound to it.
 * onCreateView inflates the layout, adds over-scroll to the pager, and sets the pager's adapter.
 * Only then does it link the tabs, so the tabs can be built from the adapter's titles.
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

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class TourItemOneFragment extends Fragment {

    private View rooView;
    private TabLayout mTablayout;
    private ViewPager mViewpager;

    public TourItemOneFragment() {
        // Required empty public constructor
    }

    public static TourItemOneFragment newInstance() {

        TourItemOneFragment itemOneFragment = new TourItemOneFragment();
        return itemOneFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rooView = inflater.inflate(R.layout.fragment_item_one, container, false);

        mViewpager = (ViewPager) rooView.findViewById(R.id.viewpager);
        // Adds an over-scroll effect at the pager's ends. It is set before the adapter is
        // attached.
        OverScrollDecoratorHelper.setUpOverScroll(mViewpager);
        setupViewPager(mViewpager);

        mTablayout = (TabLayout) rooView.findViewById(R.id.tabs);
        // setupWithViewPager takes its tabs from the adapter's page titles, so it must come after
        // setupViewPager.
        mTablayout.setupWithViewPager(mViewpager);
        return rooView;
    }

    private void setupViewPager(ViewPager viewPager) {

        //setup tabs
        List<String> tabTitles = new ArrayList<>();

        tabTitles.add("اخبار");
        tabTitles.add("ویدئوها");

        // Uses the child fragment manager, since the pages live inside this fragment.
        TourNewsPagerAdapter adapter = new TourNewsPagerAdapter(getChildFragmentManager(),getContext(),tabTitles);
        //set adapter
        viewPager.setAdapter(adapter);
        // Opens on index 1, the second of the two titles.
        viewPager.setCurrentItem(1);
    }

}
