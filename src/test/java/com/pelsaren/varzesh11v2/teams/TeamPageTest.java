package com.pelsaren.varzesh11v2.teams;

import static com.pelsaren.TestSupport.idleFor;
import static com.pelsaren.TestSupport.offline;
import static com.pelsaren.TestSupport.waitUntil;
import static com.pelsaren.TestSupport.texts;
import static com.pelsaren.varzesh11v2.teams.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.BackendServer;
import backend.MatchesData;
import backend.NewsData;
import backend.TeamsData;
import com.pelsaren.TestSupport;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.TeamGeneralDetailsFragment;
import com.pelsaren.varzesh11v2.TeamNewsFragment;
import com.pelsaren.varzesh11v2.ui.match_page.MatchPageMain;
import com.pelsaren.varzesh11v2.ui.matches.PlayedTableAdapter;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;
import com.pelsaren.varzesh11v2.ui.team_tables.TableFAFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.PlayerFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.PlayersAdapter;
import com.pelsaren.varzesh11v2.ui.teams.players.TeamPlayersFragment;
import com.pelsaren.varzesh11v2.ui.teams.stadium.TeamStadiumFragment;
import com.pelsaren.varzesh11v2.ui.teams.videos.TeamVideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** J9: a team page opened from its league table row: stadium, next and past matches, players, news. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {
    private static final int CLUB = 101;
    /**
     * Not final: tests that take the backend down assign it the server that offline hands back.
     */
    private BackendServer server = BackendServer.start();
    private final MainActivity main = signedInMain();

    /** Opens the tables tab and taps the row of CLUB in its league table. */
    private void openTeamPage() {
        tap(main.getWindow().getDecorView(), R.id.navigation_dashboard);
        RecyclerView rv = shown(main, TableFAFragment.class).getView().findViewById(R.id.recyclerView_tables_fa);
        String name = club(CLUB).Name;
        showing(rv, name);
        // Clicks whichever row's texts include the club name. The assertion below then proves the
        // opened page was built for CLUB.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (texts(row).contains(name)) row.performClick();
        }
        assertEquals(CLUB, shown(main, TeamGeneralDetailsFragment.class).getArguments().getInt("team_id"));
    }

    private MatchesData.Club club(int id) {
        synchronized (server.store) {
            return server.store.matches.club(id);
        }
    }

    private List<MatchesData.Match> clubMatches(boolean started) {
        synchronized (server.store) {
            // started true keeps every status other than NOT_STARTED, live included. false keeps
            // only unplayed fixtures, in the store's order.
            return server.store.matches.matchesOfClub(CLUB).stream()
                    .filter(m -> (m.Status != MatchesData.NOT_STARTED) == started).collect(Collectors.toList());
        }
    }

    @Test
    public void teamPageShowsStadiumMatchesPlayersAndNews() {
        openTeamPage();

        TeamsData.Stadium st;
        List<TeamsData.Player> squad;
        synchronized (server.store) {
            st = server.store.teams.stadium(club(CLUB).StadiumId);
            // The squad is the club's players without the Classic ones.
            // Integer.valueOf(CLUB).equals also copes with a null ClubId.
            squad = server.store.teams.players(p -> !p.Classic && Integer.valueOf(CLUB).equals(p.ClubId));
        }
        List<String> stadium = showing(shown(main, TeamStadiumFragment.class).getView(), st.Name);
        // The stadium view must also show country, city, host and capacity, with the capacity
        // written as plain decimal digits.
        assertTrue(stadium.containsAll(List.of(st.CountryName, st.CityName, st.Host, String.valueOf(st.Capacity))));

        View matches = shown(main, TeamVideosFragment.class).getView();
        // The next-matches list must name both clubs of the first unplayed fixture in store order.
        MatchesData.Match next = clubMatches(false).get(0);
        List<MatchesData.Match> past = clubMatches(true);
        MatchesData.Match latest = past.get(past.size() - 1);
        showing(matches.findViewById(R.id.rv_team_matches_next), club(next.GuestId).Name);
        assertTrue(texts(matches.findViewById(R.id.rv_team_matches_next)).contains(club(next.HostId).Name));
        RecyclerView pastList = matches.findViewById(R.id.rv_team_matches);
        // The past list must hold exactly one row per started match before its first row is read.
        waitUntil(() -> pastList.getAdapter() != null && pastList.getAdapter().getItemCount() == past.size());
        // The first past row is the last started match in store order, with the score shown guest
        // goals first. A 2-1 home win therefore reads "1-2".
        assertTrue(texts(row(pastList, 0)).contains(latest.GuestGoals + "-" + latest.HostGoals));

        RecyclerView players = shown(main, TeamPlayersFragment.class).getView().findViewById(R.id.rv_players);
        List<String> grid = showing(players, squad.get(0).NameFa);
        // The grid holds exactly the squad, and each player's Persian name appears in it.
        assertEquals(squad.size(), players.getAdapter().getItemCount());
        for (TeamsData.Player p : squad) assertTrue(grid.contains(p.NameFa));
        TeamNewsFragment news = shown(main, TeamNewsFragment.class);
        assertEquals(CLUB, news.getArguments().getInt("team_id"));
        List<NewsData.News> clubNews;
        synchronized (server.store) {
            clubNews = server.store.news.newsWhere(n -> n.ClubIds.contains(CLUB));
        }
        RecyclerView newsList = news.getView().findViewById(R.id.team_news_filter);
        // The news tab must list exactly the club's news, counted against the store filter on
        // ClubIds.
        showing(newsList, clubNews.get(0).Title);
        assertEquals(clubNews.size(), newsList.getAdapter().getItemCount());
        // Tapping the second player row opens PlayerFragment showing that same squad member.
        row(players, 1).performClick();
        showing(shown(main, PlayerFragment.class).getView(), squad.get(1).NameFa);
    }

    @Test
    public void pastMatchesLoadMorePagesLatestFirstAndLaterRowsOpenTheirOwnMatch() {
        List<MatchesData.Match> added = new ArrayList<>();
        synchronized (server.store) {
            for (int i = 0; i < 4; i++) {
                MatchesData.Match m = new MatchesData.Match();
                m.Id = 9100 + i;
                m.LeagueId = 1;
                m.WeekId = 2 + i;
                // Even i has CLUB at home and odd i has it away. Opponents are 102 + i % 3, giving
                // 102, 103, 104, 102, with goals i against 1 and Days -200, -193, -186, -179.
                m.HostId = i % 2 == 0 ? CLUB : 102 + i % 3;
                m.GuestId = i % 2 == 0 ? 102 + i % 3 : CLUB;
                m.HostGoals = i;
                m.GuestGoals = 1;
                m.Status = MatchesData.FINISHED;
                m.Day = -200 + i * 7;
                m.Time = "17:00";
                added.add(m);
            }
            server.store.matches.matches.addAll(added);
        }
        try {
            List<MatchesData.Match> past = clubMatches(true);
            // The expected order is kickoff time, latest first.
            past.sort(Comparator.comparing(MatchesData.Match::kickoff).reversed());
            assertTrue(past.size() > 5);
            openTeamPage();

            RecyclerView list = shown(main, TeamVideosFragment.class).getView().findViewById(R.id.rv_team_matches);
            // Waiting for the full count makes sure every page has been loaded before any row is
            // compared.
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == past.size());
            for (int i = 0; i < past.size(); i++) {
                MatchesData.Match m = past.get(i);
                List<String> row = texts(row(list, i));
                // Row i must show the host of the i-th latest match and its score in guest-host
                // order.
                assertTrue(row.contains(club(m.HostId).Name) && row.contains(m.GuestGoals + "-" + m.HostGoals));
            }

            // The last, oldest row comes from a later page and must still open the match page for
            // its own match_id.
            row(list, past.size() - 1).performClick();
            assertEquals(past.get(past.size() - 1).Id, shown(main, MatchPageMain.class).getArguments().getInt("match_id"));
        } finally {
            synchronized (server.store) {
                server.store.matches.matches.removeAll(added);
            }
        }
    }

    @Test
    public void leavingTheTeamPageBeforeItsAnswersArriveIsSafe() {
        tap(main.getWindow().getDecorView(), R.id.navigation_dashboard);
        RecyclerView rv = shown(main, TableFAFragment.class).getView().findViewById(R.id.recyclerView_tables_fa);
        showing(rv, club(CLUB).Name);
        // Clicking a row and backing out all happen while the store's monitor is held, so answers
        // that need the store come only after the page has been left. idleFor then lets them
        // arrive, and the table must still be resumed.
        synchronized (server.store) {
            row(rv, 0).performClick();
            shown(main, TeamGeneralDetailsFragment.class);
            main.onBackPressed();
            waitUntil(() -> true);
        }
        idleFor(1000);
        assertTrue(shown(main, TableFAFragment.class).isResumed());
    }

    /** The item counts of the lists: next and past matches, players, news. */
    private static int[] counts(RecyclerView... lists) {
        // Counts come out in the order the lists are passed: next, past, players, news.
        return Arrays.stream(lists).mapToInt(l -> l.getAdapter().getItemCount()).toArray();
    }

    /** Adds 22 news of CLUB to the store, so its news list has a second page; returns all its news. */
    private List<NewsData.News> addClubNews() {
        synchronized (server.store) {
            // Ids run from 9300 to 9321, which removeClubNews relies on. The Published seconds 10
            // to 31 give each added item a distinct, rising time.
            for (int i = 0; i < 22; i++) {
                NewsData.News n = new NewsData.News();
                n.Id = 9300 + i;
                n.Title = "خبر باشگاه " + i;
                n.Date = "۱ تیر ۱۳۹۷";
                n.Published = "2000-01-01T00:00:" + (10 + i);
                n.ClubIds.add(CLUB);
                server.store.news.news.add(n);
            }
            return server.store.news.newsWhere(n -> n.ClubIds.contains(CLUB));
        }
    }

    private void removeClubNews() {
        synchronized (server.store) {
            server.store.news.news.removeIf(n -> n.Id >= 9300);
        }
    }

    @Test
    public void aFailedNewsPageIsAskedForAgainOnTheNextScroll() {
        // total is taken from the first batch and is the count the list must finally reach.
        int total = addClubNews().size();
        try {
            openTeamPage();
            RecyclerView news = shown(main, TeamNewsFragment.class).getView().findViewById(R.id.team_news_filter);
            waitUntil(() -> news.getAdapter() instanceof NewsAdapter);
            idleFor(500);
            // Scrolling to the end while offline makes the next news page request fail, and
            // offline returns the server that server now refers to.
            server = offline(() -> {
                scrollToEnd(news);
                idleFor(500);
            });
            // Adds the 22 news again to server.store, which now refers to the server offline
            // returned.
            addClubNews();
            news.scrollToPosition(0);
            waitUntil(() -> true);
            // A fresh scroll to the end must request the failed page again and fill the list up to
            // total.
            scrollToEnd(news);
            waitUntil(() -> news.getAdapter().getItemCount() == total);
        } finally {
            removeClubNews();
        }
    }

    @Test
    public void pagesWhoseViewsAreMadeAgainListEachRowOnceAndNewsPagesStayTheClubs() {
        List<NewsData.News> clubNews = addClubNews();
        int pastCount = clubMatches(true).size();
        try {
            openTeamPage();
            List<Fragment> pages = Arrays.asList(shown(main, TeamVideosFragment.class), shown(main, TeamPlayersFragment.class),
                    shown(main, TeamNewsFragment.class));
            int[] first = null;
            // Round 0 records the four counts. Round 1 rebuilds every page's view and must find
            // the same counts, so no list gains duplicate rows when its view is made again.
            for (int round = 0; round < 2; round++) {
                if (round == 1) pages.forEach(TestSupport::remake);
                RecyclerView next = pages.get(0).getView().findViewById(R.id.rv_team_matches_next);
                RecyclerView past = pages.get(0).getView().findViewById(R.id.rv_team_matches);
                RecyclerView players = pages.get(1).getView().findViewById(R.id.rv_players);
                RecyclerView news = pages.get(2).getView().findViewById(R.id.team_news_filter);
                waitUntil(() -> next.getAdapter() instanceof PlayedTableAdapter && past.getAdapter() instanceof PlayedTableAdapter
                        && players.getAdapter() instanceof PlayersAdapter && news.getAdapter() instanceof NewsAdapter
                        && past.getAdapter().getItemCount() == pastCount);
                // The extra idle lets any late, repeated appends land before the counts are taken.
                idleFor(500);
                if (first == null) first = counts(next, past, players, news);
                else assertArrayEquals(first, counts(next, past, players, news));
            }
            RecyclerView news = pages.get(2).getView().findViewById(R.id.team_news_filter);
            // After the rebuild, loading the next news page must still ask for CLUB's news: the
            // last row shows the last title of the club's store list.
            scrollToEnd(news);
            waitUntil(() -> news.getAdapter().getItemCount() == clubNews.size());
            showing(row(news, clubNews.size() - 1), clubNews.get(clubNews.size() - 1).Title);
        } finally {
            removeClubNews();
        }
    }
}
