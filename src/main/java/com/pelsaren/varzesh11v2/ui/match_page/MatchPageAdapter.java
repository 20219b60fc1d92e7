/*
 * Supplies the tab pages of the match screen and their titles to a ViewPager. Both constructors
 * store the match id, team logos and team names for the pages; the second also takes isFromTour,
 * which is passed to the video page. Titles and page count come from tabTitles, so that list must
 * be in the same order as the positions in getItem.
 */
package com.pelsaren.varzesh11v2.ui.match_page;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsaren.varzesh11v2.ui.comments.CommentsFragment;
import com.pelsaren.varzesh11v2.utils.SmartFragmentStatePagerAdapter;

import java.util.List;

/*
 Adapter for TabLayout
*/
class MatchPageAdapter extends SmartFragmentStatePagerAdapter {
    private Context context;
    private int matchId;
    private List<String> tabTitles;
    /**
     * Only the second constructor takes this flag as a parameter; it is handed to
     * MatchVideosFragment.
     */
    private boolean isFromTour = false;
    private String hostLogo,guestLogo,hostName,guestName;

    public MatchPageAdapter(FragmentManager fm, Context context, List<String> tabTitles, int match_id,String hostLogo,String guestLogo,String hostName,String guestName) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.matchId = match_id;
        this.isFromTour = isFromTour;
        this.hostLogo = hostLogo;
        this.guestLogo =  guestLogo;
        this.hostName = hostName;
        this.guestName = guestName;

    }

    public MatchPageAdapter(FragmentManager fm, Context context, List<String> tabTitles, int match_id, boolean isFromTour,String hostLogo,String guestLogo,String hostName,String guestName){
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.matchId = match_id;
        this.isFromTour = isFromTour;
        this.hostLogo = hostLogo;
        this.guestLogo =  guestLogo;
        this.hostName = hostName;
        this.guestName = guestName;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Positions 0 to 3 give the predictions, comments, events and videos pages; any other
        // position falls back to the events page.
        switch (position) {
            case 0:
                fragment = MatchPredictionsFragment.newInstance(matchId, hostLogo, guestLogo, hostName, guestName);
                break;
            case 1:
                fragment = CommentsFragment.newInstance(matchId, "match");
                break;
            case 2:
                fragment = MatchEvents.newInstance(matchId);
                break;
            case 3:
                fragment = MatchVideosFragment.newInstance(matchId, isFromTour);
                break;
            default:
                fragment = MatchEvents.newInstance(matchId);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is the number of titles, so a list longer than four adds extra events
        // pages through the default branch.
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
