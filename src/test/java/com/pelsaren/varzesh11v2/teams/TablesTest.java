package com.pelsaren.varzesh11v2.teams;

import static com.pelsaren.TestSupport.idleFor;
import static com.pelsaren.TestSupport.offline;
import static com.pelsaren.TestSupport.remake;
import static com.pelsaren.TestSupport.waitUntil;
import static com.pelsaren.varzesh11v2.teams.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.MatchesData;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.TeamGeneralDetailsFragment;
import com.pelsaren.varzesh11v2.ui.team_tables.TableENFragment;
import com.pelsaren.varzesh11v2.ui.team_tables.TableESPGragment;
import com.pelsaren.varzesh11v2.ui.team_tables.TableFAFragment;
import com.pelsaren.varzesh11v2.ui.team_tables.TableGERFragment;
import com.pelsaren.varzesh11v2.ui.team_tables.TableITAFragment;
import com.pelsaren.varzesh11v2.ui.team_tables.TableWorldCupFragment;
import com.pelsaren.varzesh11v2.ui.team_tables.TablesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** J8: the tables tab, one table a league and the World Cup groups; a row opens the team page. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    /**
     * Fields initialize in declaration order, so this server exists before main is built; the
     * tests read and edit its store.
     */
    private final BackendServer server = BackendServer.start();
    private final MainActivity main = signedInMain();

    /**
     * Resolves the newest shown fragment of that class and hands it to the fragment overload
     * below.
     */
    private RecyclerView table(Class<? extends Fragment> tab, int leagueId) {
        return table(shown(main, tab), leagueId);
    }

    /** That table fragment's list, once it shows a club of the league. */
    private RecyclerView table(Fragment tab, int leagueId) {
        View v = tab.getView();
        // TableFAFragment keeps its list under its own view id, while every other table fragment
        // here uses recyclerView_tables.
        RecyclerView rv = v.findViewById(tab instanceof TableFAFragment ? R.id.recyclerView_tables_fa : R.id.recyclerView_tables);
        String anyClub;
        synchronized (server.store) {
            // Takes the first club the store lists for the league; showing() then waits until the
            // list contains that name, which is the readiness signal and not a check of the whole
            // table.
            anyClub = server.store.matches.clubsOf(leagueId).get(0).Name;
        }
        showing(rv, anyClub);
        return rv;
    }

    /** Each row as {pos, name, played, won, drawn, lost, difference, points}. */
    private static List<List<String>> rows(RecyclerView rv) {
        List<List<String>> out = new ArrayList<>();
        // Reads every adapter position, not just the laid-out children: row() scrolls each
        // position into view first, because a RecyclerView only binds rows near the screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            List<String> cells = new ArrayList<>();
            for (int id : new int[]{R.id.table_team_pos, R.id.table_team_name, R.id.table_team_game_no,
                    R.id.table_team_game_win, R.id.table_team_game_draw, R.id.table_team_game_lose,
                    R.id.table_team_goal_avarage, R.id.table_team_score}) {
                cells.add(((TextView) row.findViewById(id)).getText().toString());
            }
            out.add(cells);
        }
        return out;
    }

    @Test
    public void eachLeagueTabShowsItsClubsCountedFromFinishedMatchesAndARowOpensTheTeamPage() {
        tap(main.getWindow().getDecorView(), R.id.navigation_dashboard);
        List<Class<? extends Fragment>> tabs = Arrays.asList(TableFAFragment.class, TableENFragment.class,
                TableGERFragment.class, TableESPGragment.class, TableITAFragment.class, TablesFragment.class);
        // League ids 1 to 6 map onto the tabs list by index league - 1, so TablesFragment serves
        // league 6.
        for (int league = 1; league <= 6; league++) {
            List<List<String>> rows = rows(table(tabs.get(league - 1), league));
            synchronized (server.store) {
                // The table must list exactly the league's clubs, compared as name sets so the
                // order is checked separately below.
                assertEquals(server.store.matches.clubsOf(league).stream().map(c -> c.Name).collect(Collectors.toSet()),
                        rows.stream().map(r -> r.get(1)).collect(Collectors.toSet()));
            }
            int playedInAll = 0, lastPoints = Integer.MAX_VALUE;
            for (int i = 0; i < rows.size(); i++) {
                // Dropping the non-numeric name cell leaves n as {pos, played, won, drawn, lost,
                // difference, points}. For example, the cells 3, name, 1, 1, 0, 0, 2, 3 give n =
                // [3, 1, 1, 0, 0, 2, 3]: played 1 = 1 + 0 + 0 and points 3 = 3·1 + 0.
                List<Integer> n = rows.get(i).stream().filter(t -> t.matches("-?\\d+")).map(Integer::valueOf).collect(Collectors.toList());
                assertEquals(i + 1, (int) n.get(0));
                assertEquals(n.get(1), (Integer) (n.get(2) + n.get(3) + n.get(4)));
                assertEquals(n.get(6), (Integer) (3 * n.get(2) + n.get(3)));
                // Points may tie but never rise down the table; lastPoints starts at
                // Integer.MAX_VALUE so the first row always passes.
                assertTrue(n.get(6) <= lastPoints);
                lastPoints = n.get(6);
                playedInAll += n.get(1);
            }
            // A league whose rows are all zero fails here, so the table must actually count
            // matches.
            assertTrue("league " + league + " has counted matches", playedInAll > 0);
        }

        RecyclerView gulf = table(TableFAFragment.class, 1);
        // Index 1 is the second row of league 1. The page it opens must carry that row's club as
        // its team_id argument.
        row(gulf, 1).performClick();
        TeamGeneralDetailsFragment team = shown(main, TeamGeneralDetailsFragment.class);
        String second = rows(gulf).get(1).get(1);
        synchronized (server.store) {
            assertEquals(second, server.store.matches.club(team.getArguments().getInt("team_id")).Name);
        }
    }

    @Test
    public void worldCupTabShowsEveryGroupInTableOrderAndATeamOpensItsPage() {
        tap(main.getWindow().getDecorView(), R.id.navigation_dashboard);
        RecyclerView rv = shown(main, TableWorldCupFragment.class).getView().findViewById(R.id.rv_teams_in_group_table);
        // The adapter is known to be bound once the group A heading appears; its 8 items are one
        // card per group.
        showing(rv, "گروه A");
        assertEquals(8, rv.getAdapter().getItemCount());

        View groupA = row(rv, 0);
        List<String> names = new ArrayList<>();
        List<Integer> points = new ArrayList<>();
        for (String x : new String[]{"one", "two", "three", "four"}) {
            // Each group card has four numbered slots, whose ids are found by name through text().
            names.add(text(groupA, "table_team_name_" + x));
            points.add(Integer.valueOf(text(groupA, "table_team_score_" + x)));
        }
        synchronized (server.store) {
            // Group A's four teams, compared as a set; their order is checked only through the
            // non-increasing points below.
            assertEquals(new HashSet<>(Arrays.asList("روسیه", "عربستان", "مصر", "اروگوئه")), new HashSet<>(names));
        }
        for (int i = 1; i < 4; i++) assertTrue(points.get(i) <= points.get(i - 1));

        // Tapping the name in the second slot must open the team page of that same club.
        groupA.findViewById(R.id.table_team_name_two).performClick();
        TeamGeneralDetailsFragment team = shown(main, TeamGeneralDetailsFragment.class);
        synchronized (server.store) {
            assertEquals(names.get(1), server.store.matches.club(team.getArguments().getInt("team_id")).Name);
        }
    }

    @Test
    public void tableOrdersByPointsThenGoalDifferenceThenGoalsScoredAndCountsOnlyFinishedMatches() {
        List<MatchesData.Match> kept;
        synchronized (server.store) {
            // League 2's seeded matches are set aside and replaced by six matches of clubs 201 to
            // 204. Only the four FINISHED ones may count: the LIVE 5-0 win of 202 and the
            // NOT_STARTED fixture must leave no trace in the table.
            kept = server.store.matches.matches.stream().filter(m -> m.LeagueId == 2).collect(Collectors.toList());
            server.store.matches.matches.removeAll(kept);
            server.store.matches.matches.addAll(Arrays.asList(
                    match(9001, 203, 202, 2, 0, MatchesData.FINISHED),
                    match(9002, 201, 202, 3, 2, MatchesData.FINISHED),
                    match(9003, 204, 202, 1, 0, MatchesData.FINISHED),
                    match(9004, 204, 201, 0, 0, MatchesData.FINISHED),
                    match(9005, 202, 203, 5, 0, MatchesData.LIVE),
                    match(9006, 201, 203, null, null, MatchesData.NOT_STARTED)));
        }
        try {
            tap(main.getWindow().getDecorView(), R.id.navigation_dashboard);
            List<List<String>> rows = rows(table(TableENFragment.class, 2));
            // Tracing the finished matches gives 201: 2 played, 1 won, 1 drawn, goals 3-2, +1, 4
            // points; 204: 2 played, 1 won, 1 drawn, goals 1-0, +1, 4 points; 203: 1 won, goals
            // 2-0, +2, 3 points; 202: 3 lost, goals 2-6, -4, 0 points. 201 and 204 tie on points
            // and difference and are split by goals scored, 3 against 1. 203 ranks below them
            // despite its better difference, and its played count of 1 shows the LIVE match was
            // skipped.
            assertEquals(Arrays.asList(
                    Arrays.asList("1", "منچستر سیتی", "2", "1", "1", "0", "1", "4"),
                    Arrays.asList("2", "چلسی", "2", "1", "1", "0", "1", "4"),
                    Arrays.asList("3", "لیورپول", "1", "1", "0", "0", "2", "3"),
                    Arrays.asList("4", "آرسنال", "3", "0", "0", "3", "-4", "0")), rows);
        } finally {
            synchronized (server.store) {
                // Synthetic matches are recognized by an id above 9000 before the set-aside league
                // 2 matches go back.
                server.store.matches.matches.removeIf(m -> m.Id > 9000);
                server.store.matches.matches.addAll(kept);
            }
        }
    }

    /**
     * Returns the league's club names from the store as a set, read under the store's lock.
     */
    private Set<String> clubs(int leagueId) {
        synchronized (server.store) {
            return server.store.matches.clubsOf(leagueId).stream().map(c -> c.Name).collect(Collectors.toSet());
        }
    }

    /**
     * Reduces a table to the set of names in its second column.
     */
    private static Set<String> names(RecyclerView table) {
        return rows(table).stream().map(r -> r.get(1)).collect(Collectors.toSet());
    }

    @Test
    public void eachTableKeepsItsOwnLeagueWhenOthersAreMadeAndWhenItsViewIsMadeAgain() {
        // Two table fragments for leagues 2 and 3 are added beside the tab's own league 1 and 6
        // tables. Every table must still show only its own league, both while the others are
        // created and after its view is rebuilt by remake.
        tap(main.getWindow().getDecorView(), R.id.navigation_dashboard);
        TableFAFragment gulf = shown(main, TableFAFragment.class);
        TablesFragment france = shown(main, TablesFragment.class);
        TableWorldCupFragment worldCup = shown(main, TableWorldCupFragment.class);
        table(gulf, 1);
        table(france, 6);
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, TableFAFragment.newInstance(2))
                .add(R.id.frame_layout, TablesFragment.newInstance(3)).commitNow();
        assertEquals(clubs(2), names(table(TableFAFragment.class, 2)));
        assertEquals(clubs(3), names(table(TablesFragment.class, 3)));

        remake(gulf);
        remake(france);
        remake(worldCup);
        assertEquals(clubs(1), names(table(gulf, 1)));
        assertEquals(clubs(6), names(table(france, 6)));
        RecyclerView groups = worldCup.getView().findViewById(R.id.rv_teams_in_group_table);
        // The World Cup adapter class is matched by its simple name. After the rebuild it must
        // again hold 8 group cards.
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getClass().getSimpleName().equals("TableTeamInGroupAdapter"));
        assertEquals(8, groups.getAdapter().getItemCount());
    }

    @Test
    public void withTheBackendDownTheTablesEndTheirPlaceholdersAndShowTheFailureText() {
        idleFor(500);
        offline(() -> {
            tap(main.getWindow().getDecorView(), R.id.navigation_dashboard);
            RecyclerView rv = shown(main, TableFAFragment.class).getView().findViewById(R.id.recyclerView_tables_fa);
            RecyclerView france = shown(main, TablesFragment.class).getView().findViewById(R.id.recyclerView_tables);
            // With the backend down, both lists must end with no adapter, so no placeholders are
            // left, and the latest toast must be the failure text.
            waitUntil(() -> rv.getAdapter() == null && france.getAdapter() == null);
            assertEquals("مشکلی پیش آمد دوباره امتحان کنید", ShadowToast.getTextOfLatestToast());
        });
    }

    /**
     * Builds a league 2, week 20 match. Day is 3 for NOT_STARTED and -3 for every other status,
     * and the goals stay Integer so the unplayed fixture can carry null.
     */
    private static MatchesData.Match match(int id, int host, int guest, Integer hostGoals, Integer guestGoals, int status) {
        MatchesData.Match m = new MatchesData.Match();
        m.Id = id;
        m.LeagueId = 2;
        m.WeekId = 20;
        m.HostId = host;
        m.GuestId = guest;
        m.HostGoals = hostGoals;
        m.GuestGoals = guestGoals;
        m.Status = status;
        m.Day = status == MatchesData.NOT_STARTED ? 3 : -3;
        m.Time = "18:00";
        return m;
    }

    private String text(View card, String idName) {
        // Resolves an id from its name in the app package, for the numbered slot ids that rows()
        // cannot list as constants.
        int id = main.getResources().getIdentifier(idName, "id", main.getPackageName());
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
