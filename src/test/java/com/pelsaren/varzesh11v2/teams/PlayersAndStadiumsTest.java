/*
 * Checks the paged player, classic-player and stadium lists that open from MainActivity's
 * navigation_gozareshgari tab. It also checks the profile pages a player row opens. JUnit builds a
 * new instance for each test, so each test gets a freshly started server and a signed-in
 * MainActivity from the field initializers. Expected values are read from the server's store under
 * its monitor and compared with what the screens show after loading and scrolling. Tests that
 * change the store or stop the server put things back, through a restore step or a finally block.
 */
package com.pelsaren.varzesh11v2.teams;

import static com.pelsaren.TestSupport.idleFor;
import static com.pelsaren.TestSupport.offline;
import static com.pelsaren.TestSupport.remake;
import static com.pelsaren.TestSupport.waitUntil;
import static com.pelsaren.TestSupport.texts;
import static com.pelsaren.varzesh11v2.teams.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import backend.BackendServer;
import backend.TeamsData;
import com.github.mikephil.charting.charts.RadarChart;
import com.pelsaren.varzesh11v2.AllStadiumsFragment;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.TeamNewsFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.AllClassicPlayersFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.AllPlayersFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.PlayerAbilitiesFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.PlayerDetailFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.PlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** J18/J19 and J10: the services tab's players, classic players and stadiums, and a player's profile. */
@RunWith(RobolectricTestRunner.class)
public class PlayersAndStadiumsTest {
    /**
     * Not final, because failOnceThenLoad replaces it with the server that offline returns after
     * its steps.
     */
    private BackendServer server = BackendServer.start();
    private final MainActivity main = signedInMain();

    /**
     * Taps the tab, then the list's tile, and returns the root view of the fragment that is shown.
     */
    private View openFromServices(int tile, Class<? extends android.support.v4.app.Fragment> list) {
        tap(main.getWindow().getDecorView(), R.id.navigation_gozareshgari);
        tap(main.getWindow().getDecorView(), tile);
        return shown(main, list).getView();
    }

    /**
     * Keeps the store's order. The tests expect the list's first row to match element 0 and its
     * last row to match the last element.
     */
    private List<TeamsData.Player> stored(boolean classic) {
        synchronized (server.store) {
            return server.store.teams.players(p -> p.Classic == classic);
        }
    }

    @Test
    public void allPlayersListBestRatedFirstAndOpensTheProfile() {
        View list = openFromServices(R.id.rl_players, AllPlayersFragment.class);
        TeamsData.Player best = stored(false).get(0);

        List<String> texts = showing(list, best.NameFa);
        assertEquals(best.NameFa, texts.get(0));
        assertTrue(texts.contains(String.valueOf(best.OveralRate)));
        RecyclerView rv = list.findViewById(R.id.rv_players);
        // The first page holds 20 rows, even though the store has more non-classic players.
        assertEquals(20, rv.getAdapter().getItemCount());

        row(rv, 0).performClick();
        View profile = shown(main, PlayerFragment.class).getView();
        showing(profile, best.NameFa);
        assertTrue(texts(profile).contains(best.Position));
    }

    @Test
    public void playersListLoadsTheNextPageOnScrollAndStopsAtTheTotal() {
        View list = openFromServices(R.id.rl_players, AllPlayersFragment.class);
        RecyclerView rv = list.findViewById(R.id.rv_players);
        int total = stored(false).size();
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);

        scrollToEnd(rv);
        // A single scroll to the end must load every remaining stored player. The two extra
        // scrolls that follow must not change the count, and the spinner must end up gone.
        waitUntil(() -> rv.getAdapter().getItemCount() == total);
        scrollToEnd(rv);
        scrollToEnd(rv);
        waitUntil(() -> true);
        assertEquals(total, rv.getAdapter().getItemCount());
        String last = stored(false).get(total - 1).NameFa;
        assertTrue(showing(rv, last).contains(last));
        assertEquals(View.GONE, list.findViewById(R.id.pb_load_more_stadiums).getVisibility());
    }

    @Test
    public void classicPlayersListsOnlyClassicsAndOpensTheProfile() {
        View list = openFromServices(R.id.rl_classic_players, AllClassicPlayersFragment.class);
        List<TeamsData.Player> classics = stored(true);

        List<String> texts = showing(list, classics.get(0).NameFa);
        // All classics fit on the first page. Scrolling to the end must leave the count unchanged
        // and hide the spinner.
        for (TeamsData.Player p : classics) assertTrue(texts.contains(p.NameFa));
        assertEquals(classics.size(), ((RecyclerView) list.findViewById(R.id.rv_players)).getAdapter().getItemCount());

        scrollToEnd(list.findViewById(R.id.rv_players));
        idleFor(300);
        assertEquals(View.GONE, list.findViewById(R.id.pb_load_more_stadiums).getVisibility());
        assertEquals(classics.size(), ((RecyclerView) list.findViewById(R.id.rv_players)).getAdapter().getItemCount());

        row(list.findViewById(R.id.rv_players), 1).performClick();
        showing(shown(main, PlayerFragment.class).getView(), classics.get(1).NameFa);
    }

    /** Adds 20 classic players to the store, so the classic list has a second page. */
    private void addClassics() {
        synchronized (server.store) {
            for (int i = 0; i < 20; i++) {
                TeamsData.Player p = new TeamsData.Player();
                // Ids 9200 to 9219 mark the added players, so the test can later remove them with
                // Id >= 9200.
                p.Id = 9200 + i;
                p.NameFa = "اسطوره " + i;
                p.Classic = true;
                p.OveralRate = 50;
                server.store.teams.players.add(p);
            }
        }
    }

    /** With first rows shown, a load-more while the backend is down; then, with it back, the next scroll. */
    private void failOnceThenLoad(View list, int first, int total, Runnable restored) {
        RecyclerView rv = list.findViewById(R.id.rv_players);
        // first is the size of the first page: 21 for stadiums and 20 for classics.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == first);
        // While the server is stopped, the load-more must fail and hide its spinner within 500 ms.
        server = offline(() -> {
            scrollToEnd(rv);
            idleFor(500);
            assertEquals(View.GONE, list.findViewById(R.id.pb_load_more_stadiums).getVisibility());
        });
        // Runs after server has been replaced. The classic case re-adds its 20 players here, and
        // the stadium case does nothing.
        restored.run();
        // Scrolling back to the top and then to the end again triggers a new load-more, which must
        // now bring the count up to total.
        rv.scrollToPosition(0);
        waitUntil(() -> true);
        scrollToEnd(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == total);
    }

    @Test
    public void aFailedLoadMoreEndsItsSpinnerAndTheNextScrollAsksForThatPageAgain() {
        int stadiums;
        synchronized (server.store) {
            stadiums = server.store.teams.stadiums(null).size();
        }
        failOnceThenLoad(openFromServices(R.id.rl_stadiums, AllStadiumsFragment.class), 21, stadiums, () -> { });
        // Leaves the stadium list before the classic list is opened from the tab.
        main.onBackPressed();
        addClassics();
        try {
            int classics = stored(true).size();
            // classics is counted after the first addClassics, so the expected total includes the
            // added 20.
            failOnceThenLoad(openFromServices(R.id.rl_classic_players, AllClassicPlayersFragment.class), 20, classics, this::addClassics);
        } finally {
            synchronized (server.store) {
                // Runs even if a check fails, and uses whatever server is current at that point.
                server.store.teams.players.removeIf(p -> p.Id >= 9200);
            }
        }
    }

    @Test
    public void leavingAPlayerBeforeItsAnswersArriveIsSafe() {
        View list = openFromServices(R.id.rl_players, AllPlayersFragment.class);
        showing(list, stored(false).get(0).NameFa);
        // The whole sequence, from the row click to the back press, runs inside the store's
        // monitor. Any server work that also locks the store has to wait until the player screen
        // has been left.
        synchronized (server.store) {
            row(list.findViewById(R.id.rv_players), 0).performClick();
            PlayerDetailFragment detail = shown(main, PlayerDetailFragment.class);
            shown(main, PlayerFragment.class);
            ((ViewPager) detail.getView().findViewById(R.id.viewpager_player_details)).setCurrentItem(0);
            shown(main, PlayerAbilitiesFragment.class);
            main.onBackPressed();
            waitUntil(() -> true);
        }
        idleFor(1000);
        // After the delayed work has run, the list must be the resumed screen again.
        assertTrue(shown(main, AllPlayersFragment.class).isResumed());
    }

    @Test
    public void playerProfileShowsAbilitiesWithBarsAndTheRadarOfThatPlayer() {
        View list = openFromServices(R.id.rl_players, AllPlayersFragment.class);
        TeamsData.Player p = stored(false).get(2);
        showing(list, p.NameFa);
        row(list.findViewById(R.id.rv_players), 2).performClick();

        PlayerDetailFragment detail = shown(main, PlayerDetailFragment.class);
        RadarChart radar = shown(main, PlayerFragment.class).getView().findViewById(R.id.player_radar_chart);
        List<String> abilities = Arrays.asList(TeamsData.ABILITIES);
        String[] axes = {"ShotPower", "LongPassing", "Agility", "Dribbling", "Strength", "DefensiveWork"};
        // Waits until the first radar entry is positive. That is the sign the player's abilities
        // have arrived.
        waitUntil(() -> radar.getData().getDataSets().get(0).getEntryForIndex(0).getY() > 0);
        for (int i = 0; i < axes.length; i++) {
            // Each radar axis must use the value at that ability's index in TeamsData.ABILITIES.
            // Axis 0, ShotPower, must show p.Abilities[ABILITIES.indexOf("ShotPower")], and its
            // label must come from the string resource "player_items_ShotPower".
            assertEquals(p.Abilities[abilities.indexOf(axes[i])], radar.getData().getDataSets().get(0).getEntryForIndex(i).getY(), 0);
            int label = main.getResources().getIdentifier("player_items_" + axes[i], "string", main.getPackageName());
            assertEquals(main.getString(label), radar.getXAxis().getValueFormatter().getFormattedValue(i, null));
        }
        assertTrue(radar.getYAxis().getAxisMaximum() >= 99);

        ((ViewPager) detail.getView().findViewById(R.id.viewpager_player_details)).setCurrentItem(0);
        RecyclerView rows = shown(main, PlayerAbilitiesFragment.class).getView().findViewById(R.id.rv_player_items);
        List<String> texts = showing(rows, main.getString(R.string.player_items_Finishing));
        // Text 0 is the Finishing label, so text 1 must be the value of the first ability.
        assertEquals(String.valueOf(p.Abilities[0]), texts.get(1));
        View first = row(rows, 0);
        assertEquals(p.Abilities[0], ((ProgressBar) first.findViewById(R.id.simpleProgressBar)).getProgress());
        assertEquals(TeamsData.ABILITIES.length, rows.getAdapter().getItemCount());
        PlayerAbilitiesFragment page = shown(main, PlayerAbilitiesFragment.class);
        // After the page is recreated, its list must fill again with one row per ability.
        remake(page);
        RecyclerView again = page.getView().findViewById(R.id.rv_player_items);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == TeamsData.ABILITIES.length);

        ((ViewPager) detail.getView().findViewById(R.id.viewpager_player_details)).setCurrentItem(1);
        TeamNewsFragment news = shown(main, TeamNewsFragment.class);
        // The news page gets the player's id under "team_id", with filter_type 1.
        assertEquals(p.Id, news.getArguments().getInt("team_id"));
        assertEquals(1, news.getArguments().getInt("filter_type"));
        newsAnswered(news);
    }

    @Test
    public void stadiumsListPagesThroughEveryStoredStadium() {
        View list = openFromServices(R.id.rl_stadiums, AllStadiumsFragment.class);
        List<TeamsData.Stadium> stadiums;
        synchronized (server.store) {
            stadiums = server.store.teams.stadiums(null);
        }
        TeamsData.Stadium first = stadiums.get(0), last = stadiums.get(stadiums.size() - 1);
        List<String> texts = showing(list, first.Name);
        assertEquals(first.Name, texts.get(0));
        assertTrue(texts.containsAll(List.of(first.CountryName, String.valueOf(first.Capacity), String.valueOf(first.QualityRate))));
        RecyclerView rv = list.findViewById(R.id.rv_players);
        // The stadium list's first page holds 21 rows, not 20 as in the player lists.
        assertEquals(21, rv.getAdapter().getItemCount());

        scrollToEnd(rv);
        // One scroll to the end must load every stored stadium. The last row then shows the last
        // stadium's name and capacity.
        waitUntil(() -> rv.getAdapter().getItemCount() == stadiums.size());
        assertTrue(texts(row(rv, stadiums.size() - 1)).containsAll(List.of(last.Name, String.valueOf(last.Capacity))));
    }
}
