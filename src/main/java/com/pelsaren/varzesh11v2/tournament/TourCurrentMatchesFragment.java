/*
 * Hosts two tabbed pages of current matches: onCreateView inflates the layout, fills the ViewPager
 * through setupViewPager, and only then links the TabLayout to it. The pager adapter is given the
 * child fragment manager, the context and the tab titles in display order.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

public class TourCurrentMatchesFragment extends Fragment {

    private View rooView;

    private TabLayout mTablayout;
    private ViewPager mViewpager;

    public TourCurrentMatchesFragment() {

    }

    /**
     * Sets no arguments bundle on the new fragment.
     */
    public static Fragment newInstance() {
        TourCurrentMatchesFragment trCurrentMatchesFragment = new TourCurrentMatchesFragment();
        return trCurrentMatchesFragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rooView = inflater.inflate(R.layout.fragment_current_matches, container, false);

        mViewpager = (ViewPager) rooView.findViewById(R.id.current_matches_viewpager);
        setupViewPager(mViewpager);

        mTablayout = (TabLayout) rooView.findViewById(R.id.current_matches_tabs);
        // Called after the pager has its adapter, so the tabs are built from that adapter's pages.
        mTablayout.setupWithViewPager(mViewpager);

        return rooView;
    }

    private void setupViewPager(ViewPager viewPager) {

        List<String> tabTitles = new ArrayList<String>();
        // Tab titles in display order; the pager adapter receives this list along with this
        // fragment's child fragment manager.
        tabTitles.add("همه بازی ها");
        tabTitles.add("بازی های امروز");

        TourCurrentMatchesPagerAdapter adapter = new TourCurrentMatchesPagerAdapter(getChildFragmentManager(), getContext(), tabTitles);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an index past the last page to the last page, so with fewer than three
        // pages this opens the last one.
        viewPager.setCurrentItem(2);

    }
}
