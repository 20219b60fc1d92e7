/*
 * Drives the score-prediction dialog on the day-list tab through three cases against the shared
 * backend: a signed-in user whose prediction is stored and then shown on the match row, a
 * signed-out user who is offered the login screen, and a match turned live between opening the
 * dialog and submitting, which is refused. Each test calls openDialog first, which fills the
 * activity and today fields that later steps read, and predict then sets both pickers and submits.
 * Every read or write of the store is made under the store's lock, since the server answers beside
 * the UI thread.
 */
package com.pelsaren.varzesh11v2.matches;

import static com.pelsaren.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.dialog.PredictionDialog;
import com.pelsaren.varzesh11v2.ui.current_matches.TodayMatchesFragment;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;
import com.shawnlin.numberpicker.NumberPicker;

import jp.shts.android.library.TriangleLabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Json;
import backend.MatchesData;

/** J15 predict a score from a match row: signed in, not signed in, and after kickoff. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PredictTest extends MatchesTests {
    /**
     * Set by openDialog and read by the tests afterwards, so openDialog has to run before anything
     * uses these two fields.
     */
    private MainActivity activity;
    private RecyclerView today;

    /** Opens the day list and the prediction dialog of today's اتلتیکو مادرید - سویا. */
    private View openDialog() {
        // The notifications tab is the one whose page is the TodayMatchesFragment day list
        // searched below.
        activity = openTab(R.id.navigation_notifications);
        today = list(activity, TodayMatchesFragment.class, R.id.rv_current_matches);
        // Taps the predict button inside the row that carries the host team's name.
        row(today, "اتلتیکو مادرید").findViewById(R.id.btn_predict_).performClick();
        // The dialog lives in the platform fragment manager, not the support one, so it is
        // searched there; returning null makes waitFor poll again until the dialog has built its
        // view.
        return waitFor(() -> {
            for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
                if (f instanceof PredictionDialog && f.getView() != null) return f.getView();
            }
            return null;
        });
    }

    /**
     * Sets the host picker, then the guest picker, then submits; with host 2 and guest 1 the
     * stored prediction is HostGoal 2, GuestGoal 1.
     */
    private static void predict(View dialog, int host, int guest) {
        ((NumberPicker) dialog.findViewById(R.id.prediction_np_host)).setValue(host);
        ((NumberPicker) dialog.findViewById(R.id.prediction_np_guest)).setValue(guest);
        dialog.findViewById(R.id.btn_predict).performClick();
    }

    @Test
    public void signedInUserPredictsAndSeesItOnTheRow() {
        // Signing in before the dialog opens makes it show the prediction form instead of the
        // login offer.
        signIn();
        View dialog = openDialog();
        assertEquals("اتلتیکو مادرید", ((TextView) dialog.findViewById(R.id.prediction_home_tv)).getText().toString());
        predict(dialog, 2, 1);

        // The row is looked up again on every poll, because the list rebinds it once the server
        // accepts, and a view held from before could show stale state.
        waitUntil(() -> {
            View row = find(today, "اتلتیکو مادرید");
            return row != null && shown(row, R.id.txt_show_user_prediction_Host);
        });
        View row = find(today, "اتلتیکو مادرید");
        // The triangle labels keep their text in a private field, read by reflection: the host
        // label must show 2 and the other label 1, as sent by predict(dialog, 2, 1).
        assertEquals("2", field(row.findViewById(R.id.txt_show_user_prediction_Host), TriangleLabelView.class, "mPrimaryText"));
        assertEquals("1", field(row.findViewById(R.id.txt_show_user_prediction), TriangleLabelView.class, "mPrimaryText"));
        synchronized (server.store) {
            // User 1 is the one signIn registers; match(403) is today's match whose host id is
            // 403.
            MatchesData.Prediction p = data.prediction(1, match(403).Id);
            assertEquals(2, p.HostGoal);
            assertEquals(1, p.GuestGoal);
        }
    }

    @Test
    public void withoutSignInTheDialogOffersLogin() {
        // No signIn here, so the form part of the dialog must stay hidden and only the login
        // button is offered.
        View dialog = openDialog();
        assertFalse(shown(dialog, R.id.ll_dialog_prediction));
        dialog.findViewById(R.id.btn_goto_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void predictionIsRefusedOnceTheMatchHasStarted() {
        signIn();
        View dialog = openDialog();
        synchronized (server.store) {
            // A JSON round trip gives a separate copy, so the match the app saw is replaced in the
            // list rather than changed in place; it is made live only after the dialog is open, so
            // only the submit meets the started match.
            MatchesData.Match started = Json.GSON.fromJson(Json.GSON.toJson(match(403)), MatchesData.Match.class);
            started.Status = MatchesData.LIVE;
            started.HostGoals = 0;
            started.GuestGoals = 0;
            data.matches.set(data.matches.indexOf(match(403)), started);
        }
        predict(dialog, 3, 0);

        // The message is empty until the server's refusal arrives, so the wait is on its length.
        TextView message = dialog.findViewById(R.id.txt_prediction_msg);
        waitUntil(() -> message.getText().length() > 0);
        assertEquals("مهلت پیش بینی این بازی به پایان رسیده است", message.getText().toString());
        // the dialog stays open with the reason
        assertTrue(((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog().isShowing());
        synchronized (server.store) {
            // The refused prediction must leave nothing in the store for user 1 and this match.
            assertNull(data.prediction(1, match(403).Id));
        }
    }
}
