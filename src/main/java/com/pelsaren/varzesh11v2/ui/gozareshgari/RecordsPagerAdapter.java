/*
 * Supplies a tabbed pager with one page per entry in tabTitles, where every page is a
 * RecordListOfVideoFragment built from the same vidId and vidToken. The page count and page titles
 * both come straight from that list, so positions stay valid only while the list is non-null and
 * unchanged.
 */
package com.pelsaren.varzesh11v2.ui.gozareshgari;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class RecordsPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> tabTitles;
    private Context context;
    private String vidId;
    private final String vidToken;

    public RecordsPagerAdapter(FragmentManager fm, Context context , List<String> tabTitles, String vidId, String vidToken) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.vidId = vidId;
        this.vidToken = vidToken;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Both branches build the same fragment, so each tab shows the record list for the same
        // video regardless of position.
        switch (position) {
            case 0:
                fragment =  RecordListOfVideoFragment.newInstance(vidId, vidToken);
                break;
            default:
                fragment = RecordListOfVideoFragment.newInstance(vidId, vidToken);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // With an empty list the pager has no pages, and getItem is never asked for one.
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
