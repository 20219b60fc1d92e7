package com.pelsaren.varzesh11v2.utils;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Common base of the app's tab adapters. Subclasses supply getItem, and either pass their tab
 * titles (one page per title) or supply getCount and getPageTitle themselves.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<String> tabTitles;

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager, List<String> tabTitles) {
        super(fragmentManager);
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
