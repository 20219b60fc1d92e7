/*
 * Shows a two-tab pager of user predictions for one league. newInstance stores the league id in
 * the arguments bundle, onCreate reads it, and setupViewPager hands it to
 * UserPredictionPagerAdapter. The tabs are linked to the pager only after its adapter is set.
 */
package com.pelsaren.varzesh11v2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaren.varzesh11v2.ui.user_predictions.UserPredictionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemPredictionFragment extends Fragment {

    private TabLayout mTablayout;
    private ViewPager mViewpager;
    private View rootView;
    private int league_id;


    public ItemPredictionFragment() {
        // Required empty public constructor
    }
    /**
     * Returns the base Fragment type. The "league_id" key here must match the one read in
     * onCreate.
     */
    public static Fragment newInstance(int league_id) {
        ItemPredictionFragment fragment = new ItemPredictionFragment();
        Bundle args = new Bundle();
        args.putInt("league_id",league_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must have been built by newInstance, because without arguments
        // getArguments() returns null here. A bundle without the key gives 0.
        league_id=getArguments().getInt("league_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_prediction, container, false);
        mViewpager = rootView.findViewById(R.id.viewpager_);
        setupViewPager(mViewpager);
        mTablayout = rootView.findViewById(R.id.tabs_);
        mTablayout.setupWithViewPager(mViewpager);
        return rootView;
    }


    private void setupViewPager(ViewPager viewPager) {
        List<String> tabs = new ArrayList<>();
        tabs.add("بهترین ها");
        tabs.add("پیش بینی های من");
        final UserPredictionPagerAdapter adapter = new UserPredictionPagerAdapter(getChildFragmentManager(), this.getContext(), tabs,league_id);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(2);

    }
}
