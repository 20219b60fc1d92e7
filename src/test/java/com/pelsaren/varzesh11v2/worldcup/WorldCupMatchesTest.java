package com.pelsaren.varzesh11v2.worldcup;

import static com.pelsaren.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.tournament.TourAllMatchesFragment;
import com.pelsaren.varzesh11v2.tournament.TourCurrentMatchesFragment;
import com.pelsaren.varzesh11v2.tournament.TourPlayedTableAdapter;
import com.pelsaren.varzesh11v2.tournament.TourTodayMatchesFragment;
import com.pelsaren.varzesh11v2.tournament.TournamentActivity;
import com.pelsaren.varzesh11v2.ui.match_page.MatchPageMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Json;
import backend.MatchesData;

/** World Cup matches: all of them by date with paging, today's, and a match opening its match page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h8000dp")
public class WorldCupMatchesTest extends WorldCupTests {

    @Test
    public void allMatchesArePagedUnderTheirDateDividers() {
        // Pager item 0 is the all-matches page.
        TournamentActivity activity = open(R.id.t_navigation_matches);
        ((ViewPager) activity.findViewById(R.id.current_matches_viewpager)).setCurrentItem(0);
        RecyclerView all = list(fragment(activity, TourAllMatchesFragment.class).getView(), R.id.rv_tour_all_matches, TourPlayedTableAdapter.class);
        String first, last;
        synchronized (server.store) {
            // The first and last date dividers are the Persian dates of matches 36 and 64, and the
            // list must open with the first.
            first = MatchesData.persianDate(server.store.matches.match(36).date());
            last = MatchesData.persianDate(server.store.matches.match(64).date());
        }
        assertEquals(first, texts(all.getChildAt(0)).get(0));
        assertTrue(texts(row(all, "عربستان")).contains("0-2"));
        // Scrolls until all 40 rows have arrived; the last date divider must then be found.
        scrollUntil(all, 29 + 11);
        row(all, last);

        int dates = 0;
        for (int i = 0; i < all.getAdapter().getItemCount(); i++) {
            // View type -2 marks a date divider.
            if (all.getAdapter().getItemViewType(i) == -2) dates++;
        }
        assertEquals(11, dates);
        assertEquals(29 + 11, all.getAdapter().getItemCount());
    }

    @Test
    public void todayShowsTheWorldCupMatchesOfTheDay() {
        TournamentActivity activity = open(R.id.t_navigation_matches);
        // Today's list must carry the competition label, a kickoff time and a live score.
        RecyclerView today = list(activity, TourTodayMatchesFragment.class, R.id.rv_current_matches);
        row(today, "جام جهانی");
        assertTrue(texts(row(today, "مکزیک")).contains("14:30"));
        assertTrue(texts(row(today, "کره جنوبی")).contains("1-1"));
    }

    /** Sixty-four matches on more days: the date rows do not stop the paging before the last match. */
    @Test
    public void aFullScheduleListsEveryMatch() {
        List<MatchesData.Match> added = new ArrayList<>();
        synchronized (server.store) {
            for (int i = 0; i < 35; i++) {
                // A Gson round trip copies match 64, so changing Id and Day leaves the original
                // alone.
                MatchesData.Match m = Json.GSON.fromJson(Json.GSON.toJson(server.store.matches.match(64)), MatchesData.Match.class);
                m.Id = 500 + i;
                // Days 20 to 54 put each copy on a day of its own. That adds one match row and one
                // date row per copy: 40 + 2·35 = 110, written as 64 + 11 + 35.
                m.Day = 20 + i;
                added.add(m);
            }
            server.store.matches.matches.addAll(added);
        }
        try {
            TournamentActivity activity = open(R.id.t_navigation_matches);
            ((ViewPager) activity.findViewById(R.id.current_matches_viewpager)).setCurrentItem(0);
            RecyclerView all = list(activity, TourAllMatchesFragment.class, R.id.rv_tour_all_matches);
            scrollUntil(all, 64 + 11 + 35);
            assertEquals(64 + 11 + 35, all.getAdapter().getItemCount());
        } finally {
            synchronized (server.store) {
                server.store.matches.matches.removeAll(added);
            }
        }
    }

    @Test
    public void aFailedFirstLoadEndsWithAMessage() {
        // Both lists must end with no adapter, the today spinner must be hidden and the failure
        // toast shown.
        server = offline(() -> {
            TournamentActivity activity = open(R.id.t_navigation_matches);
            View today = fragment(activity, TourTodayMatchesFragment.class).getView();
            RecyclerView all = list(activity, TourAllMatchesFragment.class, R.id.rv_tour_all_matches);
            waitUntil(() -> all.getAdapter() == null && ((RecyclerView) today.findViewById(R.id.rv_current_matches)).getAdapter() == null);
            assertEquals(View.GONE, today.findViewById(R.id.pb_loading_today).getVisibility());
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        });
    }

    /** On a short screen the next page comes on scrolling; a page that failed is asked for again. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aFailedPageOfAllMatchesIsAskedAgain() {
        // The short screen keeps later pages unloaded until the list is scrolled.
        TournamentActivity activity = open(R.id.t_navigation_matches);
        ((ViewPager) activity.findViewById(R.id.current_matches_viewpager)).setCurrentItem(0);
        View page = fragment(activity, TourAllMatchesFragment.class).getView();
        RecyclerView all = page.findViewById(R.id.rv_tour_all_matches);
        waitUntil(() -> all.getAdapter() instanceof TourPlayedTableAdapter && all.getChildCount() > 0);
        // The page requested by scrolling to the end fails offline, and its spinner must still be
        // hidden.
        server = offline(() -> {
            all.scrollToPosition(all.getAdapter().getItemCount() - 1);
            idleFor(500);
            assertEquals(View.GONE, page.findViewById(R.id.pb_tour_all_matches).getVisibility());
        });
        // Back online, scrolling from the top to the end again must request the failed page and
        // reach all 40 rows.
        all.scrollToPosition(0);
        waitUntil(() -> true);
        scrollUntil(all, 29 + 11);
        assertEquals(29 + 11, all.getAdapter().getItemCount());
    }

    /** The tab's view made again (its pages kept): each list shows its matches once. */
    @Test
    public void aRemadeTabShowsEachMatchOnce() {
        // Counts taken before remakeTab must match those after it, so each match is listed only
        // once.
        TournamentActivity activity = open(R.id.t_navigation_matches);
        ((ViewPager) activity.findViewById(R.id.current_matches_viewpager)).setCurrentItem(0);
        RecyclerView today = list(activity, TourTodayMatchesFragment.class, R.id.rv_current_matches);
        row(today, "کره جنوبی");
        int todayRows = today.getAdapter().getItemCount();
        RecyclerView all = list(activity, TourAllMatchesFragment.class, R.id.rv_tour_all_matches);
        scrollUntil(all, 29 + 11);

        remakeTab(activity);
        RecyclerView todayRemade = list(activity, TourTodayMatchesFragment.class, R.id.rv_current_matches);
        row(todayRemade, "کره جنوبی");
        assertEquals(todayRows, todayRemade.getAdapter().getItemCount());
        RecyclerView allRemade = list(activity, TourAllMatchesFragment.class, R.id.rv_tour_all_matches);
        waitUntil(() -> allRemade.getAdapter() instanceof TourPlayedTableAdapter);
        scrollUntil(allRemade, 29 + 11);
        assertEquals(29 + 11, allRemade.getAdapter().getItemCount());
    }

    @Test
    public void aMatchOpensItsMatchPageAndBackReturns() {
        TournamentActivity activity = open(R.id.t_navigation_matches);
        // The match page must show the host, the live status and the score with spaces around the
        // dash, unlike the list's "1-1". Back then returns the frame to
        // TourCurrentMatchesFragment.
        row(list(activity, TourTodayMatchesFragment.class, R.id.rv_current_matches), "کره جنوبی").performClick();
        View page = fragment(activity, MatchPageMain.class).getView();
        assertEquals("سوئد", ((TextView) page.findViewById(R.id.txt_match_host_name)).getText().toString());
        assertEquals("در حال انجام", ((TextView) page.findViewById(R.id.txt_match_status)).getText().toString());
        assertEquals("1 - 1", ((TextView) page.findViewById(R.id.txt_match_score)).getText().toString());

        activity.onBackPressed();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.t_frame_layout) instanceof TourCurrentMatchesFragment);
    }
}
