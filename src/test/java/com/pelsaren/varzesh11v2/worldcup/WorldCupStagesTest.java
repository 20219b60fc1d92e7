/*
 * Robolectric tests of the tournament screen's groups section against the shared backend. They
 * cover a group page's standings and fixtures, a knockout round's, rows that are not duplicated
 * after the tab's view is remade, a message when the fixtures fail to load, and the way from a
 * team row to its team page. From that page, its matches, players and news each open a page over
 * the tournament screen, and Back returns to the team page. stage finds a TourGroupStages page by
 * its "GROUP" argument. opensOverTheTournament and top read whatever fragment sits in
 * t_frame_layout, the container that also holds the bottom tab's page.
 */
package com.pelsaren.varzesh11v2.worldcup;

import static com.pelsaren.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.TeamGeneralDetailsFragment;
import com.pelsaren.varzesh11v2.TeamNewsFragment;
import com.pelsaren.varzesh11v2.tournament.TourGroupStages;
import com.pelsaren.varzesh11v2.tournament.TournamentActivity;
import com.pelsaren.varzesh11v2.ui.match_page.MatchPageMain;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;
import com.pelsaren.varzesh11v2.ui.news_details.NewsDetailFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.PlayerDetailFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.TeamPlayersFragment;
import com.pelsaren.varzesh11v2.ui.teams.videos.TeamVideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** World Cup group and knockout tabs: each stage's table and fixtures; a team opening its team page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class WorldCupStagesTest extends WorldCupTests {

    /** The page of a stage (1..8 groups A..H, 9..12 knockout rounds). */
    static View stage(TournamentActivity activity, int stage) {
        // Only a shown page matches, so the requested stage must be on the visible tab strip, or
        // the wait runs until it gives up.
        return fragment(activity, TourGroupStages.class, f -> f.getArguments().getInt("GROUP") == stage).getView();
    }

    @Test
    public void groupTabShowsItsTableAndFixtures() {
        View groupA = stage(open(R.id.t_navigation_groups), 1);
        RecyclerView table = groupA.findViewById(R.id.rv_teams_in_group);
        // Egypt's row must be the first child with 4 points from 2 games, ahead of Uruguay's 1
        // point.
        View first = row(table, "مصر");
        assertEquals("4", text(first, R.id.table_team_score));
        assertEquals("2", text(first, R.id.table_team_game_no));
        assertEquals(0, table.indexOfChild(first));
        assertEquals("1", text(row(table, "اروگوئه"), R.id.table_team_score));
        assertEquals(4, table.getAdapter().getItemCount());

        RecyclerView fixtures = groupA.findViewById(R.id.rv_teams_in_group_schedule);
        // The fixture against Saudi Arabia must show the 0-2 score; Uruguay's fixture must exist,
        // and the group has 4 fixtures in all.
        assertTrue(texts(row(fixtures, "عربستان")).contains("0-2"));
        row(fixtures, "اروگوئه");
        assertEquals(4, fixtures.getAdapter().getItemCount());
    }

    @Test
    public void knockoutTabShowsItsTableAndFixtures() {
        TournamentActivity activity = open(R.id.t_navigation_groups);
        // Tab 0 of the second tab strip switches the stages to the knockout rounds, where page 12
        // is the last round.
        tab(activity.findViewById(R.id.tabs2), 0);
        View round = stage(activity, 12);
        RecyclerView table = round.findViewById(R.id.rv_teams_in_group);
        // In this round Germany has played no game, only Germany and Russia appear, and their one
        // fixture is listed.
        assertEquals("0", text(row(table, "آلمان"), R.id.table_team_game_no));
        row(table, "روسیه");
        assertEquals(2, table.getAdapter().getItemCount());

        RecyclerView fixtures = round.findViewById(R.id.rv_teams_in_group_schedule);
        assertTrue(texts(row(fixtures, "روسیه")).contains("آلمان"));
        assertEquals(1, fixtures.getAdapter().getItemCount());
    }

    /** The tab's view made again (its pages kept): the table and the fixtures show each row once. */
    @Test
    public void aRemadeTabShowsEachRowOnce() {
        TournamentActivity activity = open(R.id.t_navigation_groups);
        // Both lists are loaded before the remake, so the remade view starts from pages that
        // already hold their rows.
        row(stage(activity, 1).findViewById(R.id.rv_teams_in_group_schedule), "اروگوئه");
        row(stage(activity, 1).findViewById(R.id.rv_teams_in_group), "مصر");

        remakeTab(activity);
        View groupA = stage(activity, 1);
        RecyclerView table = groupA.findViewById(R.id.rv_teams_in_group);
        row(table, "مصر");
        // Four rows in each list after the remake means the reload did not append a second copy.
        assertEquals(4, table.getAdapter().getItemCount());
        RecyclerView fixtures = groupA.findViewById(R.id.rv_teams_in_group_schedule);
        row(fixtures, "اروگوئه");
        assertEquals(4, fixtures.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFixturesLoadEndsWithAMessage() {
        server = offline(() -> {
            RecyclerView fixtures = stage(open(R.id.t_navigation_groups), 1).findViewById(R.id.rv_teams_in_group_schedule);
            // When the fixtures load fails the list never gets an adapter; the test waits for
            // that, then checks the failure toast.
            waitUntil(() -> fixtures.getAdapter() == null);
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        });
    }

    /** On Robolectric's default screen: both match lists show their rows. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aTeamOpensItsTeamPageWhoseMatchesPlayersAndNewsOpenOverTheTournament() {
        synchronized (server.store) {
            // Player 23's club is set to 1001, the team id the team page is asserted to get below.
            // The finally block sets it back to 401 so that the shared store stays as it was for
            // other tests.
            server.store.teams.player(23).ClubId = 1001;
        }
        try {
            TournamentActivity activity = open(R.id.t_navigation_groups);
            row(stage(activity, 1).findViewById(R.id.rv_teams_in_group), "روسیه").performClick();
            TeamGeneralDetailsFragment page = fragment(activity, TeamGeneralDetailsFragment.class);
            assertEquals(1001, page.getArguments().getInt("team_id"));
            View matches = fragment(activity, TeamVideosFragment.class).getView();
            // Tapping Spain's row among the next matches must open match 60, and Egypt's row among
            // the played matches must open match 38.
            assertEquals(60, opensOverTheTournament(activity, row(matches.findViewById(R.id.rv_team_matches_next), "اسپانیا"), MatchPageMain.class).getArguments().getInt("match_id"));
            assertEquals(38, opensOverTheTournament(activity, row(matches.findViewById(R.id.rv_team_matches), "مصر"), MatchPageMain.class).getArguments().getInt("match_id"));
            // This list helper does not wait for an adapter; row does the waiting for the player's
            // name.
            opensOverTheTournament(activity, row(list(activity, TeamPlayersFragment.class, R.id.rv_players), "سینا خلیلی"), PlayerDetailFragment.class);
            RecyclerView news = list(fragment(activity, TeamNewsFragment.class).getView(), R.id.team_news_filter, NewsAdapter.class);
            opensOverTheTournament(activity, row(news, "جام جهانی: قرعه‌کشی گروه‌ها انجام شد"), NewsDetailFragment.class);
        } finally {
            synchronized (server.store) {
                server.store.teams.player(23).ClubId = 401;
            }
        }
    }

    /** Taps the row: a page of that type opens over the tournament screen, and Back returns to the team page. */
    static <T extends Fragment> T opensOverTheTournament(TournamentActivity activity, View row, Class<T> type) {
        row.performClick();
        // Polls the container until its fragment is of the requested type. The page is returned
        // after Back so the caller can still read its arguments.
        T page = waitFor(() -> type.isInstance(top(activity)) ? type.cast(top(activity)) : null);
        activity.onBackPressed();
        // Back must pop only the opened page, leaving the team page on top again for the next tap.
        waitUntil(() -> top(activity) instanceof TeamGeneralDetailsFragment);
        return page;
    }

    static Fragment top(TournamentActivity activity) {
        // Gives null until a fragment has been added to this container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.t_frame_layout);
    }
}
