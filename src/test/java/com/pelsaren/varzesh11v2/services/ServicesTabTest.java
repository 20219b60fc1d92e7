/*
 * Drives the services tab of a signed-in user through Robolectric against a local backend server
 * whose store each test reads or changes under the store's monitor. Before each test, the server
 * is started, user 1 is signed in and MainActivity is opened on the fifth tab. The contest tests
 * open the question dialog, change the user's stored answer or session, send through the dialog
 * and check both the dialog text and the store. The live and fantasy tests follow the intents the
 * screens start and check their targets and extras.
 */
package com.pelsaren.varzesh11v2.services;

import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.pelsaren.varzesh11v2.LiveActivity;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.SelectLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The services tab (fifth bottom tab) of a signed-in user: contest question, live TV, fantasy. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTabTest {
    BackendServer server;
    /**
     * The JSON that signIn saves under "userDataForFantasy"; the fantasy screen must receive
     * exactly this string as its Data extra.
     */
    String userData;
    MainActivity main;

    /**
     * Runs before every test. The order matters: the server and the preferences must hold the
     * sign-in before MainActivity starts and reads them.
     */
    @Before
    public void openServicesTab() {
        server = BackendServer.start();
        userData = Screens.signIn(server);
        main = Screens.servicesTab();
    }

    @Test
    public void contestQuestionShowsMyAnswerAndStoresTheNewOne() {
        synchronized (server.store) {
            // Stores 7 as the user's choice for question 2; the assertions below show that option
            // 7 belongs to radio_three.
            server.store.services.answer(1, 2).OptionId = 7;
        }
        openQuestion(main);

        assertEquals("بهترین گلزن فصل گذشته لیگ برتر ایران چند گل زد؟", dialogText(main, R.id.txt_question_question));
        assertEquals("۱۷ گل", dialogText(main, R.id.radio_three));
        assertTrue(((RadioButton) dialogView(main, R.id.radio_three)).isChecked());

        dialogView(main, R.id.radio_four).performClick();
        sendAnswerAndWait(main);
        synchronized (server.store) {
            // Clicking radio_four must replace the stored 7 with 8.
            assertEquals(8, server.store.services.answer(1, 2).OptionId);
        }
    }

    @Test
    public void contestQuestionWithoutAnEarlierAnswerChecksNothingAndAddsMine() {
        synchronized (server.store) {
            // Deletes only this user's answer to question 2, so the dialog opens with no earlier
            // choice.
            server.store.services.answers.removeIf(a -> a.UserId == 1 && a.QuestionId == 2);
        }
        openQuestion(main);
        for (int id : new int[] {R.id.radio_one, R.id.radio_two, R.id.radio_three, R.id.radio_four}) {
            assertFalse(((RadioButton) dialogView(main, id)).isChecked());
        }
        dialogView(main, R.id.radio_one).performClick();
        sendAnswerAndWait(main);
        synchronized (server.store) {
            // radio_one maps to option 5, so the four buttons stand for options 5 to 8 in order.
            assertEquals(5, server.store.services.answer(1, 2).OptionId);
        }
    }

    @Test
    public void contestAnswerGoesOutOnlyWithAnOptionAndARefusalIsNotShownAsSaved() {
        synchronized (server.store) {
            server.store.services.answers.removeIf(a -> a.UserId == 1 && a.QuestionId == 2);
        }
        openQuestion(main);
        // With no option checked, the send makes no request: the button stays visible and the
        // message stays empty.
        dialogView(main, R.id.btn_send_question_answer).performClick();
        assertEquals(View.VISIBLE, dialogView(main, R.id.btn_send_question_answer).getVisibility());
        assertEquals("", dialogText(main, R.id.txt_question_msg));

        dialogView(main, R.id.radio_two).performClick();
        synchronized (server.store) {
            // Removing the session makes the server refuse the next answer, so the dialog must
            // show the failure text, and the store must still hold no answer.
            server.store.sessions.remove("127.0.0.1");
        }
        dialogView(main, R.id.btn_send_question_answer).performClick();
        waitUntil(() -> dialogText(main, R.id.txt_question_msg).length() > 0);
        assertEquals("مشکلی پیش آمد دوباره امتحان کنید", dialogText(main, R.id.txt_question_msg));
        synchronized (server.store) {
            assertNull(server.store.services.answer(1, 2));
        }
    }

    @Test
    public void liveTvOpensTheChosenChannelsPage() {
        main.findViewById(R.id.btn_services_live).performClick();
        SelectLiveActivity select = Screens.follow(main, SelectLiveActivity.class);
        GridView grid = select.findViewById(R.id.gridview);
        // Clicks position 5 with no view; that tile's intent must load channel 135.
        grid.performItemClick(null, 5, 5);

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, Screens.started(select, LiveActivity.class))
                .setup().get();
        WebView page = live.findViewById(R.id.live_web_view);
        assertEquals("http://tvnet.ir/embed?channel=135", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void liveGridShowsTheChannelEachTileOpens() {
        main.findViewById(R.id.btn_services_live).performClick();
        SelectLiveActivity select = Screens.follow(main, SelectLiveActivity.class);
        GridView grid = select.findViewById(R.id.gridview);
        assertEquals(22, grid.getAdapter().getCount());
        for (int i = 0; i < 22; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            String label = ((TextView) tile.findViewById(R.id.live_channel_name)).getText().toString();
            // Every tile's label must be the fixed prefix followed by whatever comes after the
            // last '=' in its live_url. For tile 5 the URL ends in "=135", so its label must end
            // in 135.
            grid.performItemClick(tile, i, i);
            String url = Screens.started(select, LiveActivity.class).getStringExtra("live_url");
            assertEquals("شبکه " + url.substring(url.lastIndexOf('=') + 1), label);
        }
    }

    @Test
    public void fantasyButtonOpensTheFantasyModuleWithMyData() {
        main.findViewById(R.id.btn_services_fantasy).performClick();
        Intent fantasy = Screens.started(main, com.pelsaren.sfflib.MainActivity.class);
        assertEquals(userData, fantasy.getStringExtra("Data"));
    }

    /**
     * Waits until the dialog fragment is attached and its radio group is visible, which marks the
     * point where the question has loaded.
     */
    static void openQuestion(Activity host) {
        host.findViewById(R.id.btn_services_question).performClick();
        waitUntil(() -> host.getFragmentManager().findFragmentByTag("") != null
                && dialogView(host, R.id.radio_group_question).getVisibility() == View.VISIBLE);
    }

    static void sendAnswerAndWait(Activity host) {
        dialogView(host, R.id.btn_send_question_answer).performClick();
        waitUntil(() -> dialogText(host, R.id.txt_question_msg).length() > 0);
        assertEquals("نظر شما با موفقیت ثبت شد", dialogText(host, R.id.txt_question_msg));
    }

    /**
     * Fails with an exception if no dialog is attached, so call openQuestion first.
     */
    static View dialogView(Activity host, int id) {
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag("");
        return dialog.getView().findViewById(id);
    }

    /**
     * Also works on radio buttons, because RadioButton extends TextView.
     */
    static String dialogText(Activity host, int id) {
        return ((TextView) dialogView(host, id)).getText().toString();
    }
}
