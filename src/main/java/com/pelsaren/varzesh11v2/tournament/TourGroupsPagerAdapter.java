/*
 * Builds one TourGroupStages page per tab title. The titles list decides both the page count and
 * the tab labels. getItem maps positions to group numbers in reverse, so the first position shows
 * the highest group number and the later positions count down to 1.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

class TourGroupsPagerAdapter extends SmartFragmentStatePagerAdapter {

    private Context context;
    private List<String> tabTitles;


    public TourGroupsPagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
    }

    /**
     * Position p from 0 to 11 gives group 12 - p. For example, position 0 gives group 12, position
     * 4 gives group 8, and position 11 gives group 1.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment mFragment;
        switch (position)
        {
            case 0:
                mFragment = TourGroupStages.newInstance(12);
                break;
            case 1:
                mFragment = TourGroupStages.newInstance(11);
                break;
            case 2:
                mFragment = TourGroupStages.newInstance(10);
                break;
            case 3:
                mFragment = TourGroupStages.newInstance(9);
                break;
            case 4:
                mFragment = TourGroupStages.newInstance(8);
                break;
            case 5:
                mFragment = TourGroupStages.newInstance(7);
                break;
            case 6:
                mFragment = TourGroupStages.newInstance(6);
                break;
            case 7:
                mFragment = TourGroupStages.newInstance(5);
                break;
            case 8:
                mFragment = TourGroupStages.newInstance(4);
                break;
            case 9:
                mFragment = TourGroupStages.newInstance(3);
                break;
            case 10:
                mFragment = TourGroupStages.newInstance(2);
                break;
            case 11:
                mFragment = TourGroupStages.newInstance(1);
                break;
            // Any position outside 0 to 11 also gets group 1, so a titles list longer than twelve
            // repeats that group.
            default:
                mFragment = TourGroupStages.newInstance(1);
                break;

        }
        return mFragment;
    }

    @Override
    public int getCount() {
        // The count comes from the titles, not from the switch, so getItem and getPageTitle are
        // only called for indexes inside tabTitles.
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
