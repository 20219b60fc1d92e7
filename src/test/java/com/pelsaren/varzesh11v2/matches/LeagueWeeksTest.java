/*
 * Opens a league's weekly pages from the more control on a league header in today's schedule, then
 * checks the week tabs and the rows of the selected week. A second test checks that going back
 * leaves no week page held.
 */
package com.pelsaren.varzesh11v2.matches;

import static com.pelsaren.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.pelsaren.varzesh11v2.LeagueFragment;
import com.pelsaren.varzesh11v2.LeaguesWeekFragment;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.current_matches.TodayMatchesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J12 matches of a league by week, opened from a league header of the day schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class LeagueWeeksTest extends MatchesTests {

    @Test
    public void leagueHeaderOpensItsWeekAmongTheWeekTabs() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        RecyclerView today = list(activity, TodayMatchesFragment.class, R.id.rv_current_matches);
        row(today, "جام خلیج فارس").findViewById(R.id.current_league_more).performClick();

        LeaguesWeekFragment weeks = fragment(activity, LeaguesWeekFragment.class);
        TabLayout tabs = weeks.getView().findViewById(R.id.sliding_tabs_lw);
        ViewPager pager = weeks.getView().findViewById(R.id.viewpager_lw);
        // The league has 30 weeks, and the pager must open on the tab of the week today's matches
        // belong to.
        assertEquals(30, tabs.getTabCount());
        assertEquals("هفته 13", tabs.getTabAt(pager.getCurrentItem()).getText().toString());
        // Neighbouring weeks may be held by the pager as well, so the fragment is picked by its
        // weekId argument.
        RecyclerView week = fragment(activity, LeagueFragment.class, f -> f.getArguments().getInt("weekId") == 13)
                .getView().findViewById(R.id.recyclerView_lw);
        assertTrue(texts(row(week, "پرسپولیس")).contains("0-1"));
        assertTrue(texts(row(week, "استقلال")).contains("21:00"));
        // Week 13 holds exactly the two matches checked above: one live and one still to start.
        assertEquals(2, week.getAdapter().getItemCount());
    }

    @Test
    public void leavingTheWeeksTakesTheirPagesAlong() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        row(list(activity, TodayMatchesFragment.class, R.id.rv_current_matches), "جام خلیج فارس")
                .findViewById(R.id.current_league_more).performClick();
        fragment(activity, LeagueFragment.class);
        activity.onBackPressed();
        // The week pages must go with their parent when back is pressed, leaving no LeagueFragment
        // held.
        assertNull(held(activity, LeagueFragment.class, f -> true));
    }
}
