/*
 * Hosts a three-tab news pager. onCreateView inflates the layout, adds over-scroll to the
 * ViewPager, fills it through setupViewPager and then links the TabLayout to it. It also hides the
 * action bar's up button, both when the view is created and on every resume, because other
 * fragments here such as LeaguesWeekFragment turn that button on. The host must be an
 * AppCompatActivity that has a support action bar.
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

import com.pelsaren.varzesh11v2.ui.news.NewsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ItemOneFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ItemOneFragment  extends Fragment {
    private View rooView;
    private TabLayout mTablayout;
    private ViewPager mViewpager;

    public ItemOneFragment() {
        // Required empty public constructor
    }
    public static ItemOneFragment newInstance() {
        ItemOneFragment fragment = new ItemOneFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rooView = inflater.inflate(R.layout.fragment_item_one, container, false);
        mViewpager = (ViewPager) rooView.findViewById(R.id.viewpager);
        //For Over scroll animation on view pager
        OverScrollDecoratorHelper.setUpOverScroll(mViewpager);
        // The adapter must be set before setupWithViewPager below, because the TabLayout builds
        // its tabs from the pager's adapter.
        setupViewPager(mViewpager);
        mTablayout = (TabLayout) rooView.findViewById(R.id.tabs);
        mTablayout.setupWithViewPager(mViewpager);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        return rooView;
    }

    private void setupViewPager(ViewPager viewPager) {
        List<String> tabs =new ArrayList<>();
        tabs.add("روزنامه ها");
        tabs.add("ویدئوها");
        tabs.add("اخبار");
        final NewsPagerAdapter adapter = new NewsPagerAdapter(getChildFragmentManager(),this.getContext(),tabs);
        viewPager.setAdapter(adapter);
        // Index 2 is the third and last label added, so the pager opens on that tab. A limit of 2
        // keeps both other pages alive beside it, so all three stay loaded.
        viewPager.setCurrentItem(2);
        viewPager.setOffscreenPageLimit(2);
    }


    @Override
    public void onResume() {
        // This is repeated here because onCreateView does not run again when the fragment only
        // resumes, for example after an activity shown on top closes.
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
}
