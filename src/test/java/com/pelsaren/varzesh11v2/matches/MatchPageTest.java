/*
 * Opens a match page from a schedule row and checks its header, its predictions chart and top
 * scores, its events, comments and videos tabs, and how it behaves on failure. The header tests
 * cover the three match states: live, not started and finished. The rebuild test opens a finished
 * match from two days back and checks that each list tab keeps the same row count after its view
 * is made again. The last test checks that going back releases the tabs.
 */
package com.pelsaren.varzesh11v2.matches;

import static com.pelsaren.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.comments.CommentsFragment;
import com.pelsaren.varzesh11v2.ui.current_matches.TodayMatchesFragment;
import com.pelsaren.varzesh11v2.ui.current_matches.TwoDaysAgoMatchesFragment;
import com.pelsaren.varzesh11v2.ui.match_page.MatchEvents;
import com.pelsaren.varzesh11v2.ui.match_page.MatchPageMain;
import com.pelsaren.varzesh11v2.ui.match_page.MatchPredictionsFragment;
import com.pelsaren.varzesh11v2.ui.match_page.MatchVideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J14 match page: prediction diagram and top scores, events, the comments and videos tabs; its status header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class MatchPageTest extends MatchesTests {

    @Test
    public void matchRowOpensPredictionSharesTopScoresAndEvents() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        row(list(activity, TodayMatchesFragment.class, R.id.rv_current_matches), "پرسپولیس").performClick();
        View page = fragment(activity, MatchPageMain.class).getView();
        // A live match shows its status text and the score with spaces around the dash.
        assertEquals("در حال انجام", text(page, R.id.txt_match_status));
        assertEquals("0 - 1", text(page, R.id.txt_match_score));

        View predictions = fragment(activity, MatchPredictionsFragment.class).getView();
        BarChart chart = predictions.findViewById(R.id.chart1);
        // The chart gets its data only after the predictions load, so the first data set is polled
        // for until it exists.
        BarDataSet bars = waitFor(() -> chart.getData() == null ? null : chart.getData().getDataSets().get(0));
        // Bar order is guest wins, draws, host wins. The shares are percentages to one decimal, so
        // two of three predictions gives 66.7 and one gives 33.3.
        assertEquals(0f, bars.getEntryForIndex(0).getY(), 0.01);     // guest wins
        assertEquals(33.3f, bars.getEntryForIndex(1).getY(), 0.01);  // draws
        assertEquals(66.7f, bars.getEntryForIndex(2).getY(), 0.01);  // host wins
        assertEquals(activity.getResources().getColor(R.color.color_match_page_main), bars.getColor(0));
        assertEquals(" برد پرسپولیس", text(predictions, R.id.diag_host));
        RecyclerView top = predictions.findViewById(R.id.rv_top_predictions);
        // Each top-score row shows its share as the number, a space, a percent sign and a trailing
        // space.
        assertTrue(texts(row(top, "0 - 2")).contains("66.7 % "));
        assertTrue(texts(row(top, "1 - 1")).contains("33.3 % "));

        RecyclerView events = fragment(activity, MatchEvents.class).getView().findViewById(R.id.rv_match_events);
        assertTrue(texts(row(events, "علی علیپور")).contains("24'"));
        assertTrue(texts(row(events, "حسین کنعانی")).contains("52'"));
        assertEquals(3, events.getAdapter().getItemCount());

        assertNotNull(fragment(activity, CommentsFragment.class).getView());
        assertNotNull(fragment(activity, MatchVideosFragment.class).getView());
    }

    @Test
    public void headerFollowsTheMatchStatus() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        RecyclerView today = list(activity, TodayMatchesFragment.class, R.id.rv_current_matches);
        row(today, "استقلال").performClick();
        View coming = fragment(activity, MatchPageMain.class).getView();
        assertEquals("شروع نشده", text(coming, R.id.txt_match_status));
        // A match that has not started shows the score button in place of the score text; a
        // finished one hides the button.
        assertTrue(shown(coming, R.id.btn_match_score));
        assertFalse(shown(coming, R.id.txt_match_score));

        activity.onBackPressed();
        row(today, "منچستر سیتی").performClick();
        // Pressing back leaves the first page's view in place, so the new MatchPageMain is the one
        // whose view differs from it.
        View finished = fragment(activity, MatchPageMain.class, f -> f.getView() != coming).getView();
        assertEquals("پایان", text(finished, R.id.txt_match_status));
        assertEquals("2 - 2", text(finished, R.id.txt_match_score));
        assertFalse(shown(finished, R.id.btn_match_score));
    }

    @Test
    public void failedTabsEndTheirLoadingWithAMessage() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        View row = row(list(activity, TodayMatchesFragment.class, R.id.rv_current_matches), "پرسپولیس");
        server = offline(() -> {
            row.performClick();
            View events = fragment(activity, MatchEvents.class).getView();
            // The events tab ends its failed load by hiding the progress bar, and the videos tab
            // by ending its shimmer.
            waitUntil(() -> !shown(events, R.id.progressbar_match_events));
            RecyclerView videos = fragment(activity, MatchVideosFragment.class).getView().findViewById(R.id.rv_videos_list);
            waitUntil(() -> !shimmering(videos));
            assertEquals(TRY_AGAIN, ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void tabsWhoseViewsAreMadeAgainListTheirRowsOnce() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        ((ViewPager) activity.findViewById(R.id.current_matches_viewpager)).setCurrentItem(4);
        row(list(activity, TwoDaysAgoMatchesFragment.class, R.id.rv_current_matches), "پرسپولیس").performClick();
        List<Class<? extends Fragment>> tabs = Arrays.asList(MatchPredictionsFragment.class, MatchEvents.class, MatchVideosFragment.class);
        int[] lists = {R.id.rv_top_predictions, R.id.rv_match_events, R.id.rv_videos_list};
        // The expected counts are 3 top predictions, 5 events and 2 videos. Each must be the same
        // again after remake, so rebuilt views do not list rows twice.
        int[] rows = {3, 5, 2};
        for (int i = 0; i < lists.length; i++) {
            Fragment tab = fragment(activity, tabs.get(i));
            int list = lists[i];
            // waitFor polls until loaded returns a count, and the cast unboxes it.
            assertEquals(rows[i], (int) waitFor(() -> loaded(tab.getView().findViewById(list))));
            remake(tab);
            assertEquals(rows[i], (int) waitFor(() -> loaded(tab.getView().findViewById(list))));
        }
    }

    @Test
    public void leavingTheMatchPageTakesItsTabsAlong() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        row(list(activity, TodayMatchesFragment.class, R.id.rv_current_matches), "پرسپولیس").performClick();
        fragment(activity, MatchEvents.class);
        activity.onBackPressed();
        assertNull(held(activity, MatchEvents.class, f -> true));
    }

    /** The list's row count once its answer is shown, else null. */
    private static Integer loaded(RecyclerView list) {
        // && binds tighter than ||. A ShimmerRecyclerView is waiting while it shimmers, and any
        // list is waiting until it has an adapter.
        boolean waiting = list.getAdapter() == null || list instanceof ShimmerRecyclerView && shimmering(list);
        return waiting ? null : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
