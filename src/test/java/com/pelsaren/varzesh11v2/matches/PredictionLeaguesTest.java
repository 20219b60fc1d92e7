package com.pelsaren.varzesh11v2.matches;

import static com.pelsaren.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.user_predictions.MyPredictionsFragment;
import com.pelsaren.varzesh11v2.ui.user_predictions.UserLeaderBoardFragment;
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
        MainActivity activity = openTab(R.id.navigation_predict);
        View circle = activity.findViewById(R.id.circle_layout);
        View item = waitFor(() -> circle.getWidth() > 0 ? activity.findViewById(itemId) : null);
        float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void circleMenuOpensTheLeagueTopTwentyWithMyScoreAndRank() {
        signIn();
        MainActivity activity = tapLeague(R.id.main_calendar_image);
        TextView choice = activity.findViewById(R.id.selected_textView);
        assertEquals(View.VISIBLE, choice.getVisibility());
        assertEquals("لیگ برتر انگلیس", choice.getText().toString());
        choice.performClick();

        View board = fragment(activity, UserLeaderBoardFragment.class).getView();
        RecyclerView top = board.findViewById(R.id.rv_leaderboard);
        assertEquals(Arrays.asList("1", "مریم", "3"), texts(row(top, "مریم")));
        assertEquals(Arrays.asList("2", "رضا", "1"), texts(row(top, "رضا")));
        assertEquals(Arrays.asList("3", "سارا", "0"), texts(row(top, "سارا")));
        assertEquals("1", ((TextView) board.findViewById(R.id.txt_your_score)).getText().toString());
        assertEquals("2", ((TextView) board.findViewById(R.id.txt_your_rank)).getText().toString());
    }

    @Test
    public void myPredictionsLoadTheNextPageAtTheEnd() {
        signIn();
        synchronized (server.store) {
            for (int i = 1; i <= 21; i++) {
                MatchesData.Match m = Json.GSON.fromJson("{LeagueId:1,WeekId:3,HostId:102,GuestId:101,Time:'18:00',Status:2,HostGoals:1,GuestGoals:1}",
                        MatchesData.Match.class);
                m.Id = 1000 + i;
                m.Day = -300 - i;
                data.matches.add(m);
                data.predictions.add(Json.GSON.fromJson("{UserId:1,HostGoal:0,GuestGoal:0,Id:" + (1000 + i) + ",MatchId:" + m.Id + "}",
                        MatchesData.Prediction.class));
            }
        }
        MainActivity activity = tapLeague(R.id.main_cloud_image);

        RecyclerView mine = fragment(activity, MyPredictionsFragment.class).getView().findViewById(R.id.rv_my_predictions_);
        waitUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 27);
        assertTrue(texts(row(mine, "تراکتور")).containsAll(Arrays.asList("0 - 1", "? - ?", "?")));
        mine.scrollToPosition(26);
        String last = MatchesData.persianDate(today().minusDays(321));
        assertTrue(texts(row(mine, last)).containsAll(Arrays.asList("0 - 0", "1 - 1", "1 امتیاز ")));
    }

    @Test
    public void rowsAreColouredByOutcomeWithAStarForTheExactScore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<UserPredictions> rows = new ArrayList<>(Arrays.asList(
                prediction("2", "1", "2", "1"), prediction("2", "0", "3", "0"),
                prediction("1", "0", "0", "0"), prediction("1", "1", null, null)));
        list.setAdapter(new UserPredictionAdapter(list, rows, activity, id -> { }));
        activity.setContentView(list);
        waitUntil(() -> list.getChildCount() == 4);

        int green = activity.getResources().getColor(R.color.color_green);
        int red = activity.getResources().getColor(R.color.color_red);
        int white = activity.getResources().getColor(R.color.white);
        int[] colours = {green, green, red, white};
        boolean[] stars = {true, false, false, false};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(colours[i], ((CardView) row.findViewById(R.id.cv_user_prediction)).getCardBackgroundColor().getDefaultColor());
            assertEquals(stars[i], shown(row, R.id.iv_user_prediction_star));
        }
        assertTrue(texts(list.getChildAt(3)).contains("? - ?"));
    }

    private static UserPredictions prediction(String host, String guest, String realHost, String realGuest) {
        UserPredictions p = new UserPredictions();
        p.HostGoal = host;
        p.GuestGoal = guest;
        p.RealHostGoal = realHost;
        p.RealGuestGoal = realGuest;
        return p;
    }
}
