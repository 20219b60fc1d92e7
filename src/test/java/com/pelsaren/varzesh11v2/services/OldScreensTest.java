/*
 * Starts screens the app never opens on its own directly with Robolectric: the old services grid,
 * the games menu and the old predictions screen with its tabs. Before each test the backend starts
 * and Screens.signIn signs the user in, returning the user data the fantasy service must receive.
 * Taps are checked through Screens.started, which gives the intent of the activity started next;
 * toasts and tab states are read from the shadows and the views.
 */
package com.pelsaren.varzesh11v2.services;

import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendServer;

import com.pelsaren.varzesh11v2.GamesActivity;
import com.pelsaren.varzesh11v2.MainServicesActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.SelectLiveActivity;
import com.pelsaren.varzesh11v2.ui.gozareshgari.RecordActivity;
import com.pelsaren.varzesh11v2.ui.gozareshgari.VideosOfGozareshgariActivity;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;
import com.pelsaren.varzesh11v2.ui.user_predictions.UserPredictionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing in the app starts, started directly: old services grid, games menu, old predictions. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    BackendServer server;
    String userData;

    @Before
    public void signIn() {
        server = BackendServer.start();
        // The returned string is what the fantasy service must get as its Data extra.
        userData = Screens.signIn(server);
    }

    @Test
    public void oldServicesGridOpensEachService() {
        MainServicesActivity services = Robolectric.buildActivity(MainServicesActivity.class).setup().get();

        services.findViewById(R.id.btn_services_fantasy).performClick();
        // The fantasy button starts the library's main activity and passes the signed-in user's
        // data along.
        assertEquals(userData, Screens.started(services, com.pelsaren.sfflib.MainActivity.class).getStringExtra("Data"));
        services.findViewById(R.id.btn_services_live).performClick();
        Screens.started(services, SelectLiveActivity.class);
        services.findViewById(R.id.btn_services_gozareshgary).performClick();
        Screens.started(services, VideosOfGozareshgariActivity.class);
        // The question dialog is opened the same way as on the services tab, reusing that test's
        // helper.
        ServicesTabTest.openQuestion(services);
        assertEquals("بهترین گلزن فصل گذشته لیگ برتر ایران چند گل زد؟",
                ServicesTabTest.dialogText(services, R.id.txt_question_question));
    }

    @Test
    public void gamesMenuOpensReportingAndSaysTheOthersAreComing() {
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();

        games.findViewById(R.id.cv_game_gozareshgari).performClick();
        Screens.started(games, RecordActivity.class);
        games.findViewById(R.id.cv_game_quiz).performClick();
        // The quiz entry starts nothing and only shows a toast.
        assertEquals("به زودی!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gamesMenuSendsASignedOutUserToLogIn() {
        // Overrides the sign-in made before the test, so the reporting entry must lead to login
        // instead.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", false).commit();
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();

        games.findViewById(R.id.cv_game_gozareshgari).performClick();
        Screens.started(games, LoginActivity.class);
    }

    /** The third tab (shown first) lists my predictions; the first tab says it is coming. */
    @Test
    public void oldPredictionsScreenOpensItsTabs() {
        UserPredictionActivity screen = Robolectric.buildActivity(UserPredictionActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.container);
        // The pager starts on its third page, position 2, and the third tab is selected to match.
        assertEquals(3, tabs.getTabCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getTabAt(2).isSelected());
        RecyclerView mine = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":2").getView().findViewById(R.id.rv_my_predictions);
        // The list is filled asynchronously, so the wait is on a non-empty adapter.
        waitUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() > 0);

        tabs.getTabAt(0).select();
        // Selecting a tab moves the pager, which is awaited before the first page's fragment is
        // read by its pager tag.
        waitUntil(() -> pager.getCurrentItem() == 0);
        TextView label = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":0").getView().findViewById(R.id.section_label);
        assertEquals("به زودی", label.getText().toString());
    }
}
