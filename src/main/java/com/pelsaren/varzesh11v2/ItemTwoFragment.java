/*
 * Shows league tables in a scrollable tab strip over a ViewPager, with one tab per label added in
 * setupViewPager and pages supplied by LeaguePagerAdapter. It hides the action bar's up button
 * when its view is created, so the host must be an AppCompatActivity that has a support action
 * bar.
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

import com.pelsaren.varzesh11v2.ui.team_tables.LeaguePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ItemTwoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ItemTwoFragment extends Fragment {
    private View rooView;

    private TabLayout mTablayout;
    private ViewPager mViewpager;

    public ItemTwoFragment() {
        // Required empty public constructor
    }

    public static ItemTwoFragment newInstance() {
        ItemTwoFragment fragment = new ItemTwoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rooView = inflater.inflate(R.layout.fragment_item_two, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        mViewpager = rooView.findViewById(R.id.viewpager2);
        setupViewPager(mViewpager);
        mTablayout = rooView.findViewById(R.id.tabs2);
        // Scrollable mode lets the seven labels keep their full width instead of being squeezed
        // into the screen width.
        mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTablayout.setupWithViewPager(mViewpager);

        return rooView;
    }

    private void setupViewPager(ViewPager viewPager) {
        List<String> tabs = new ArrayList<>();
        // The trailing numbers count labels from 1, while ViewPager indexes start at 0, so label 7
        // is index 6.
        tabs.add("جام جهانی"); // 1
        tabs.add("لیگ فرانسه"); // 2
        tabs.add("سری آ ایتالیا"); // 3
        tabs.add("لالیگا اسپانیا"); // 4
        tabs.add("بوندس لیگا"); // 5
        tabs.add("لیگ برتر انگلیس"); // 6
        tabs.add("جام خلیج فارس"); // 7
        final LeaguePagerAdapter adapter = new LeaguePagerAdapter(getChildFragmentManager(), this.getContext(), tabs);
        viewPager.setAdapter(adapter);

        // With seven pages, a limit of 6 on each side keeps every page loaded from any position,
        // so no league page is torn down while swiping.
        viewPager.setOffscreenPageLimit(6);
        // Index 6 is the seventh and last label; passing true animates the scroll to it.
        viewPager.setCurrentItem(6,true);
    }

}
