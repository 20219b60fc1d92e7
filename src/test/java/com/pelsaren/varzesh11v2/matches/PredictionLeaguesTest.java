/*
 * Covers the prediction leagues reached from the prediction tab's circle menu, plus the older
 * predictions screen and the row adapter on their own. tapLeague opens the tab, waits for the
 * circle to be laid out and sends a down and an up at an item's centre. Paging is tested by adding
 * 21 finished, predicted matches to the store, then counting rows only once the list's own adapter
 * (not the loading placeholders) is set. A refused page is made by dropping the session while the
 * store lock is held, so the request cannot be answered before the list reports it is loading. The
 * colour test builds the adapter directly with five hand-made rows.
 */
package com.pelsaren.varzesh11v2.matches;

import static com.pelsaren.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.ItemPredictionFragment;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.user_predictions.LeaderBoardAdapter;
import com.pelsaren.varzesh11v2.ui.user_predictions.MyPredictionsFragment;
import com.pelsaren.varzesh11v2.ui.user_predictions.UserLeaderBoardFragment;
import com.pelsaren.varzesh11v2.ui.user_predictions.UserPredictionActivity;
import com.pelsaren.varzesh11v2.ui.user_predictions.UserPredictionAdapter;
import com.pelsaren.varzesh11v2.ui.user_predictions.UserPredictions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Json;
import backend.MatchesData;

/** J16 prediction leagues: the circle menu, a league's top twenty with my score and rank, my predictions and their colours. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PredictionLeaguesTest extends MatchesTests {

    /** Taps a league of the circle menu on the prediction tab. */
    private static MainActivity tapLeague(int itemId) {
        // Opens the prediction tab, whose layout holds the circle menu.
        MainActivity activity = openTab(R.id.navigation_predict);
        View circle = activity.findViewById(R.id.circle_layout);
        // Until the circle has a width, its items have no positions to aim a touch at, so the item
        // is only taken once layout has run.
        View item = waitFor(() -> circle.getWidth() > 0 ? activity.findViewById(itemId) : null);
        // The item's centre from its layout bounds: left 100 and right 200 give x 150.
        float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, reads as a tap on that item.
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper 3 seconds ahead so the menu's delayed work after the tap completes
        // before the test looks for the selected label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void circleMenuOpensTheLeagueTopTwentyWithMyScoreAndRank() {
        signIn();
        // The calendar image is the item labelled with the English league name checked below.
        MainActivity activity = tapLeague(R.id.main_calendar_image);
        TextView choice = activity.findViewById(R.id.selected_textView);
        assertEquals(View.VISIBLE, choice.getVisibility());
        assertEquals("لیگ برتر انگلیس", choice.getText().toString());
        // Tapping the shown league name opens that league's screen, with the leaderboard page
        // among its fragments.
        choice.performClick();

        View board = fragment(activity, UserLeaderBoardFragment.class).getView();
        RecyclerView top = board.findViewById(R.id.rv_leaderboard);
        // Each leaderboard row reads rank, name, score; the signed-in user is second with 1 point,
        // which is what the own score and rank fields below repeat.
        assertEquals(Arrays.asList("1", "مریم", "3"), texts(row(top, "مریم")));
        assertEquals(Arrays.asList("2", "رضا", "1"), texts(row(top, "رضا")));
        assertEquals(Arrays.asList("3", "سارا", "0"), texts(row(top, "سارا")));
        assertEquals("1", ((TextView) board.findViewById(R.id.txt_your_score)).getText().toString());
        assertEquals("2", ((TextView) board.findViewById(R.id.txt_your_rank)).getText().toString());
    }

    /** 21 more finished league 1 matches (1-1), 301 to 321 days ago, each predicted 0-0 by user 1. */
    private void addPredictedMatches() {
        // Built under the lock so the server never sees half the added rows; match and prediction
        // share ids 1001 to 1021, and Day runs from -301 (i = 1) to -321 (i = 21).
        synchronized (server.store) {
            for (int i = 1; i <= 21; i++) {
                MatchesData.Match m = Json.GSON.fromJson("{LeagueId:1,WeekId:3,HostId:102,GuestId:101,Time:'18:00',Status:2,HostGoals:1,GuestGoals:1}",
                        MatchesData.Match.class);
                // The id and day are set after parsing so each copy differs; the JSON only holds
                // the fields they share.
                m.Id = 1000 + i;
                m.Day = -300 - i;
                data.matches.add(m);
                data.predictions.add(Json.GSON.fromJson("{UserId:1,HostGoal:0,GuestGoal:0,Id:" + (1000 + i) + ",MatchId:" + m.Id + "}",
                        MatchesData.Prediction.class));
            }
        }
    }

    @Test
    public void myPredictionsLoadTheNextPageAtTheEnd() {
        signIn();
        addPredictedMatches();
        MainActivity activity = tapLeague(R.id.main_cloud_image);

        RecyclerView mine = fragment(activity, MyPredictionsFragment.class).getView().findViewById(R.id.rv_my_predictions_);
        // 27 rows are the 21 added here and six more the store already lists for this user, so the
        // count only settles once a second page has been loaded.
        waitUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 27);
        // A match not yet played shows the prediction 0 - 1 with question marks where the result
        // and points go.
        assertTrue(texts(row(mine, "تراکتور")).containsAll(Arrays.asList("0 - 1", "? - ?", "?")));
        // Row 26 is the last one, the oldest added match: day -321, predicted 0-0 against a 1-1
        // result, a draw called correctly, worth 1 point.
        mine.scrollToPosition(26);
        String last = MatchesData.persianDate(today().minusDays(321));
        assertTrue(texts(row(mine, last)).containsAll(Arrays.asList("0 - 0", "1 - 1", "1 امتیاز ")));
    }

    @Test
    public void leaguePagesMadeAgainListEachRowOnceAndLeaveWithTheirLeague() {
        signIn();
        addPredictedMatches();
        MainActivity activity = tapLeague(R.id.main_cloud_image);
        // Both pages of the league screen are taken as fragments so their views can be rebuilt
        // below.
        Fragment mine = fragment(activity, MyPredictionsFragment.class), board = fragment(activity, UserLeaderBoardFragment.class);
        // rows gives -1 while placeholders are shown, so this only passes once both pages have
        // their real adapters.
        waitUntil(() -> rows(mine, R.id.rv_my_predictions_) == 27 && rows(board, R.id.rv_leaderboard) > 0);
        int leaders = rows(board, R.id.rv_leaderboard);
        // the pager takes a page's view down and makes it again
        remake(mine);
        remake(board);
        // After their views are made again, both pages must show the same counts, with no row
        // listed twice.
        waitUntil(() -> rows(mine, R.id.rv_my_predictions_) == 27 && rows(board, R.id.rv_leaderboard) == leaders);

        // Going back leaves the league screen; once its holder fragment is gone, neither page may
        // remain in the manager either.
        activity.onBackPressed();
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ItemPredictionFragment));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof MyPredictionsFragment || f instanceof UserLeaderBoardFragment);
        }
    }

    /**
     * A shorter screen than the class default, so the first 20 rows do not all fit and the next
     * page is only requested by scrolling.
     */
    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void myPredictionsPageThatIsRefusedIsAskedForAgain() {
        signIn();
        addPredictedMatches();
        MainActivity activity = tapLeague(R.id.main_cloud_image);
        RecyclerView mine = fragment(activity, MyPredictionsFragment.class).getView().findViewById(R.id.rv_my_predictions_);
        waitUntil(() -> rows(mine) == 20);
        // The first request for page two is refused; scrolling to the end again must request it
        // anew, and 27 rows show it was added once.
        refuseNextPage(mine);
        scrollToEnd(mine);
        waitUntil(() -> rows(mine) == 27);
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void oldPredictionsScreenPagesOnAfterARefusedPageWithTheResultsAndListsEachOnce() {
        signIn();
        addPredictedMatches();
        int total;
        synchronized (server.store) {
            // Counted from the store under the lock: every prediction of user 1, the 21 added
            // included, is what the old screen should end up listing.
            total = (int) data.predictions.stream().filter(p -> p.UserId == 1).count();
        }
        // Nothing in the app opens this screen, so it is built directly.
        UserPredictionActivity screen = Robolectric.buildActivity(UserPredictionActivity.class).setup().get();
        // Passing null accepts whichever list the third page has.
        RecyclerView mine = oldPredictions(screen, null);
        waitUntil(() -> rows(mine) == 20);
        refuseNextPage(mine);
        scrollToEnd(mine);
        waitUntil(() -> rows(mine) == total);
        mine.scrollToPosition(total - 1);
        String last = MatchesData.persianDate(today().minusDays(321));
        assertTrue(texts(row(mine, last)).containsAll(Arrays.asList("0 - 0", "1 - 1")));

        // to the first tab and back (without the slide, which needs drawing): the third tab's view is made again
        ViewPager pager = screen.findViewById(R.id.container);
        // Moving to the first page and back without animation makes the pager rebuild the third
        // page's view; the new list must be a different view and restart at one page of 20 rows.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        RecyclerView again = oldPredictions(screen, mine);
        waitUntil(() -> rows(again) == 20);
    }

    /** The old predictions screen's list of my predictions, once it is another view than the one given. */
    private static RecyclerView oldPredictions(UserPredictionActivity screen, RecyclerView not) {
        return waitFor(() -> {
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so
            // position 2 is the third tab's fragment.
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":2");
            RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_my_predictions);
            // Null keeps waitFor polling until a list other than the given one appears.
            return list == not ? null : list;
        });
    }

    /** Rows of the list once its own adapter (not the placeholders) is set, else -1. */
    private static int rows(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        // Only the two real adapters count; the loading placeholder adapter gives -1 so a wait for
        // a row count cannot match it.
        return a instanceof UserPredictionAdapter || a instanceof LeaderBoardAdapter ? a.getItemCount() : -1;
    }

    private static int rows(Fragment page, int listId) {
        return rows((RecyclerView) page.getView().findViewById(listId));
    }

    /** Scrolls to the top and then to the last row, so the list asks for its next page. */
    private static void scrollToEnd(RecyclerView list) {
        // Going to the top first, and waiting until row 0 is bound, makes the jump to the last row
        // a new scroll the list reacts to by asking for its next page.
        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Asks for the next page while the server refuses it (signed out), and waits until the list has handled that. */
    private void refuseNextPage(RecyclerView list) {
        // Holding the store lock keeps the server from answering, so the adapter is seen loading
        // before the refusal (no session) comes back; only after the lock is released can the
        // server reply.
        synchronized (server.store) {
            server.store.sessions.remove(CLIENT);
            scrollToEnd(list);
            waitUntil(() -> (Boolean) field(list.getAdapter(), UserPredictionAdapter.class, "isLoading"));
        }
        // Once the refusal has been handled, loading ends, and signing in again lets the next
        // request succeed.
        waitUntil(() -> !(Boolean) field(list.getAdapter(), UserPredictionAdapter.class, "isLoading"));
        signIn();
    }

    @Test
    public void rowsAreColouredByOutcomeWithAStarForTheExactScore() {
        // A plain activity hosts the list, so only the adapter's binding is under test; the click
        // callback does nothing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<UserPredictions> rows = new ArrayList<>(Arrays.asList(
                prediction("2", "1", "2", "1"), prediction(null, null, "2", "1"), prediction("2", "0", "3", "0"),
                prediction("1", "0", "0", "0"), prediction("1", "1", null, null)));
        list.setAdapter(new UserPredictionAdapter(list, rows, activity, id -> { }));
        activity.setContentView(list);
        waitUntil(() -> list.getChildCount() == 5);

        int green = activity.getResources().getColor(R.color.color_green);
        int red = activity.getResources().getColor(R.color.color_red);
        int white = activity.getResources().getColor(R.color.white);
        // Rows in order: exact 2-1 is green with a star; no prediction is red; 2-0 against 3-0
        // gets the winner right, so green without a star; 1-0 against 0-0 is red; 1-1 with no
        // result yet is white.
        int[] colours = {green, red, green, red, white};
        boolean[] stars = {true, false, false, false, false};
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i);
            assertEquals(colours[i], ((CardView) row.findViewById(R.id.cv_user_prediction)).getCardBackgroundColor().getDefaultColor());
            assertEquals(stars[i], shown(row, R.id.iv_user_prediction_star));
        }
        // With no result, the fifth row shows question marks for the score.
        assertTrue(texts(list.getChildAt(4)).contains("? - ?"));
    }

    /**
     * Goals are strings here, and a null stands for a prediction or result that is missing.
     */
    private static UserPredictions prediction(String host, String guest, String realHost, String realGuest) {
        UserPredictions p = new UserPredictions();
        p.HostGoal = host;
        p.GuestGoal = guest;
        p.RealHostGoal = realHost;
        p.RealGuestGoal = realGuest;
        return p;
    }
}
