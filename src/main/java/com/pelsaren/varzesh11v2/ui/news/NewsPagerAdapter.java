/*
 * Maps each home-screen tab position to a newly made fragment. The base class takes the page count
 * and titles from the list passed in, so the list's order must match the positions below.
 */
package com.pelsaren.varzesh11v2.ui.news;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.ui.newspaper.NewsPaperFragment;
import com.pelsaren.varzesh11v2.ui.video.VideoFragment;

import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

/**
 * Tabs of the home screen: 0 newspapers, 1 videos, 2 news. One page per title.
 */
public class NewsPagerAdapter extends SmartFragmentStatePagerAdapter {

    public NewsPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm, tabTitles);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return NewsPaperFragment.newInstance();
            case 1:
                return VideoFragment.newInstance();
            // Position 2, and any position above it, gives the news list.
            default:
                return NewsFragment.newInstance();
        }
    }
}
