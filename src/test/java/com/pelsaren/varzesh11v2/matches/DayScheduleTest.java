/*
 * Exercises the five-day match schedule under the notifications item against the fake server. It
 * covers the day pages and their rows, refreshes fired by calling the swipe layout's listener
 * directly, failed and empty days, rebuilt views, leaving the tab, the league shortcut and the
 * first-run showcase. Tests edit data.matches under the server.store lock before triggering a
 * load, so the next fetch sees the change. DAYS and ROWS pair each day page with a team expected
 * in its list, in pager order.
 */
package com.pelsaren.varzesh11v2.matches;

import static com.pelsaren.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaren.varzesh11v2.LeagueFragment;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.current_matches.TodayMatchesFragment;
import com.pelsaren.varzesh11v2.ui.current_matches.TomorrowMatchesFragment;
import com.pelsaren.varzesh11v2.ui.current_matches.TwoDaysAgoMatchesFragment;
import com.pelsaren.varzesh11v2.ui.current_matches.TwoDaysFutureFragment;
import com.pelsaren.varzesh11v2.ui.current_matches.YesterdayMatchesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Json;
import backend.MatchesData;
import me.toptas.fancyshowcase.FancyShowCaseView;

/** J11 day schedule: day tabs, match rows in their three states, pull to refresh, league shortcuts, first-run showcase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class DayScheduleTest extends MatchesTests {

    @Test
    public void fiveDayTabsShowLeaguesAndMatchesInTheirThreeStates() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.current_matches_tabs)).getTabCount());
        RecyclerView today = list(activity, TodayMatchesFragment.class, R.id.rv_current_matches);

        // Today's rows cover three states. A live match shows its score and the live animation. A
        // coming match shows its time and the predict button. A finished match shows its score and
        // neither control.
        row(today, "جام خلیج فارس");
        View live = row(today, "پرسپولیس");
        assertTrue(texts(live).contains("0-1"));
        assertTrue(shown(live, R.id.schedule_live_animation_view));
        View coming = row(today, "استقلال");
        assertTrue(texts(coming).contains("21:00"));
        assertTrue(shown(coming, R.id.btn_predict_));
        View finished = row(today, "منچستر سیتی");
        assertTrue(texts(finished).contains("2-2"));
        assertFalse(shown(finished, R.id.btn_predict_) || shown(finished, R.id.schedule_live_animation_view));

        row(list(activity, TomorrowMatchesFragment.class, R.id.rv_current_matches), "لورکوزن");
        row(list(activity, YesterdayMatchesFragment.class, R.id.rv_current_matches), "اینتر");
        // ViewPager keeps one page either side by default and today is page 2, so pages 0 and 4
        // are only made after selecting them.
        ViewPager days = activity.findViewById(R.id.current_matches_viewpager);
        days.setCurrentItem(0);
        row(list(activity, TwoDaysFutureFragment.class, R.id.rv_current_matches), "لیون");
        days.setCurrentItem(4);
        row(list(activity, TwoDaysAgoMatchesFragment.class, R.id.rv_current_matches), "رئال مادرید");
    }

    @Test
    public void pullToRefreshReloadsTheDayOnce() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        TodayMatchesFragment fragment = fragment(activity, TodayMatchesFragment.class);
        RecyclerView today = fragment.getView().findViewById(R.id.rv_current_matches);
        row(today, "اتلتیکو مادرید");
        synchronized (server.store) {
            // A Day 0 match at 23:45 is added so the refresh below has something new to fetch.
            MatchesData.Match added = Json.GSON.fromJson("{Id:900,LeagueId:4,WeekId:11,HostId:401,GuestId:402,Day:0,Time:'23:45',Status:0}",
                    MatchesData.Match.class);
            data.matches.add(added);
        }
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swiperefresh_current_matches);
        // Setting refreshing and calling the private mListener, read by reflection, imitates a
        // user's pull without a touch gesture.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();

        assertTrue(texts(row(today, "رئال مادرید")).contains("23:45"));
        waitUntil(() -> !swipe.isRefreshing());
        // Once refreshing stops, the team already listed must still appear exactly once, so the
        // reload replaced the rows instead of appending to them.
        assertEquals(1, rowsWith(today, "اتلتیکو مادرید"));
    }

    @Test
    public void aFailedDayEndsWithAMessageAndAPullLoadsIt() {
        // The test starts on home so that the schedule's first load happens inside the offline
        // block.
        MainActivity activity = openTab(R.id.navigation_home);
        server = offline(() -> {
            activity.findViewById(R.id.navigation_notifications).performClick();
            waitUntil(() -> true);
            ((ViewPager) activity.findViewById(R.id.current_matches_viewpager)).setOffscreenPageLimit(4);
            for (Class<? extends Fragment> day : DAYS) {
                RecyclerView list = list(activity, day, R.id.rv_current_matches);
                waitUntil(() -> !shimmering(list));
            }
            assertEquals(TRY_AGAIN, ShadowToast.getTextOfLatestToast());
        });
        // With the server back, each day in turn is pulled and must show its row. The next day
        // waits until the refresh indicator has stopped.
        for (int i = 0; i < ROWS.length; i++) {
            RecyclerView list = list(activity, DAYS.get(i), R.id.rv_current_matches);
            pull(list);
            row(list, ROWS[i]);
            waitUntil(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        }
    }

    @Test
    public void anEmptyDayShowsItsMatchesOnceAPullFindsThem() {
        List<MatchesData.Match> todays;
        synchronized (server.store) {
            // Today's matches are removed and kept so the same objects can be put back before the
            // pull.
            todays = data.matches(m -> m.Day == 0);
            data.matches.removeAll(todays);
        }
        View page = fragment(openTab(R.id.navigation_notifications), TodayMatchesFragment.class).getView();
        // An empty day shows the no-data text. After restoring the matches and pulling, the list
        // must show and both empty-state views must hide.
        waitUntil(() -> shown(page, R.id.txt_current_no_data));
        synchronized (server.store) {
            data.matches.addAll(todays);
        }
        pull(page.findViewById(R.id.rv_current_matches));
        row(page.findViewById(R.id.rv_current_matches), "پرسپولیس");
        assertTrue(shown(page, R.id.rv_current_matches));
        assertFalse(shown(page, R.id.txt_current_no_data) || shown(page, R.id.iv_no_schedule));
    }

    @Test
    public void aDayWhoseViewIsMadeAgainListsItsMatchesOnce() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        ((ViewPager) activity.findViewById(R.id.current_matches_viewpager)).setOffscreenPageLimit(4);
        for (int i = 0; i < ROWS.length; i++) {
            Fragment day = fragment(activity, DAYS.get(i));
            RecyclerView list = day.getView().findViewById(R.id.rv_current_matches);
            row(list, ROWS[i]);
            // The count is taken before remake rebuilds the view. Any other number afterwards
            // means rows were added twice or lost.
            int rows = rowsWith(list, ROWS[i]);
            remake(day);
            RecyclerView again = day.getView().findViewById(R.id.rv_current_matches);
            row(again, ROWS[i]);
            assertEquals(rows, rowsWith(again, ROWS[i]));
        }
    }

    @Test
    public void leavingTheScheduleTakesItsDayPagesAlong() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        row(list(activity, TodayMatchesFragment.class, R.id.rv_current_matches), "پرسپولیس");
        activity.findViewById(R.id.navigation_home).performClick();
        waitUntil(() -> true);
        // Once home is selected no TodayMatchesFragment is held, so returning to the schedule must
        // build and load today's page again.
        assertNull(held(activity, TodayMatchesFragment.class, f -> true));
        activity.findViewById(R.id.navigation_notifications).performClick();
        row(list(activity, TodayMatchesFragment.class, R.id.rv_current_matches), "پرسپولیس");
    }

    @Test
    public void leagueShortcutOpensTheLeagueAtWeekOne() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        fragment(activity, TodayMatchesFragment.class).getView().findViewById(R.id.iv_l_two).performClick();

        RecyclerView week = list(activity, LeagueFragment.class, R.id.recyclerView_lw);
        // The shortcut opens the league at week 1, and the team's single row checks that the week
        // is not listed twice.
        assertEquals(1, fragment(activity, LeagueFragment.class).getArguments().getInt("weekId"));
        assertTrue(texts(row(week, "آرسنال")).contains("1-0"));
        assertEquals(1, rowsWith(week, "چلسی"));
    }

    @Test
    public void firstRunShowcasePointsAtTheLeagueAndDateShortcutsOnce() {
        // The flag is set true so the showcase runs. Once both steps are dismissed it must read
        // false, so the showcase does not come back.
        prefs().edit().putBoolean("showTutorial2", true).commit();
        MainActivity activity = openTab(R.id.navigation_notifications);
        fragment(activity, TodayMatchesFragment.class);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        // Showcases are added to the decor view one at a time. Clicking the first brings up the
        // second, and clicking the second leaves none.
        View first = waitFor(() -> showcase(decor));
        assertTrue(texts(first).contains("نمایش هفتگی بازیهای یک لیگ"));
        first.performClick();
        View second = showcase(decor);
        assertTrue(texts(second).contains("نمایش بازی های تاریخ بخصوص"));
        second.performClick();
        assertEquals(null, showcase(decor));
        assertFalse(prefs().getBoolean("showTutorial2", true));
    }

    /**
     * Position i here is pager item i, which is why the tests above use setCurrentItem(0) and (4)
     * for the outer days.
     */
    private static final List<Class<? extends Fragment>> DAYS = Arrays.asList(TwoDaysFutureFragment.class,
            TomorrowMatchesFragment.class, TodayMatchesFragment.class, YesterdayMatchesFragment.class, TwoDaysAgoMatchesFragment.class);
    /**
     * ROWS[i] is a team expected on DAYS[i]'s page, the same pairs the first test checks.
     */
    private static final String[] ROWS = {"لیون", "لورکوزن", "پرسپولیس", "اینتر", "رئال مادرید"};

    private static void pull(RecyclerView list) {
        // The list's direct parent must be the SwipeRefreshLayout, or the cast fails.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    /**
     * Only the decor view's direct children are searched, and the first showcase found is
     * returned, else null.
     */
    private static View showcase(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) return decor.getChildAt(i);
        }
        return null;
    }
}
