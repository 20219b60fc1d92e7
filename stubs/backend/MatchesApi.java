// Stand-in for the schedule, match and prediction services (api.md §E, §F): day lists, league
// weeks, World Cup fixtures, club fixtures, match events, score predictions and their statistics.
package backend;

import backend.MatchesData.Club;
import backend.MatchesData.League;
import backend.MatchesData.Match;
import backend.MatchesData.Prediction;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class MatchesApi {
    static final String SIGN_IN_FIRST = "برای پیش بینی ابتدا وارد شوید";

    private MatchesApi() {
    }

    public static void register(Router r, Store s) {
        MatchesData d = s.matches;

        // #21 GET /Schedule/DayMatchesList?date=dd/MM/yy (Gregorian) or yy/MM/dd (Persian year - 1300)
        r.get("/Schedule/DayMatchesList", q -> {
            LocalDate day = parseDay(q.param("date"));
            if (day == null) return Reply.error("تاریخ وارد شده معتبر نیست");
            AccountsData.User u = s.currentUser(q);
            Map<Integer, List<Match>> byLeague = new LinkedHashMap<>();
            for (League l : d.leagues) byLeague.put(l.Id, new ArrayList<>());
            for (Match m : d.matchesOn(day)) byLeague.get(m.LeagueId).add(m);
            List<Object> groups = new ArrayList<>();
            for (Map.Entry<Integer, List<Match>> e : byLeague.entrySet()) {
                if (e.getValue().isEmpty()) continue;
                League l = d.league(e.getKey());
                int week = e.getValue().get(0).WeekId;
                groups.add(Json.obj("league", Json.obj("LeagueId", l.Id, "LeagueName", l.Name, "WeekId", week,
                                "Week", d.week(l.Id, week).Title, "Logo", l.Logo),
                        "match", rows(d, e.getValue(), u)));
            }
            return Reply.ok(groups);
        });

        // #22 GET /EndUser/Schedule/MatchesList?leagueId=&weekId= and #23 /Schedule/MatchesList (World Cup)
        Router.Handler week = q -> Reply.ok(rows(d,
                d.matchesOf(q.intParam("leagueId", 0), q.intParam("weekId", 0)), s.currentUser(q)));
        r.get("/EndUser/Schedule/MatchesList", week);
        r.get("/Schedule/MatchesList", week);

        // #24 GET /Schedule/MatchesList_new?leagueId=33&weekId=99&pageNumber=&pageSize= : a bare array page (99 = all weeks)
        r.get("/Schedule/MatchesList_new", q -> {
            int league = q.intParam("leagueId", 0), w = q.intParam("weekId", 99);
            List<Match> list = d.matches(m -> m.LeagueId == league && (w == 99 || m.WeekId == w));
            return Reply.ok(rows(d, slice(list, q, 10), s.currentUser(q)));
        });

        // #25 / #26 GET /Schedule/ClubMatchesListNext|Past?ClubId=&pageNumber=&pageSize= : not started
        // ascending / started (live or finished) latest first, as bare array pages
        r.get("/Schedule/ClubMatchesListNext", q -> Reply.ok(rows(d, slice(d.matches(m ->
                isClubs(m, q) && m.Status == MatchesData.NOT_STARTED), q, 5), s.currentUser(q))));
        r.get("/Schedule/ClubMatchesListPast", q -> {
            List<Match> past = d.matches(m -> isClubs(m, q) && m.Status != MatchesData.NOT_STARTED);
            past.sort(Comparator.comparing(Match::kickoff).reversed());
            return Reply.ok(rows(d, slice(past, q, 5), s.currentUser(q)));
        });

        // #27 GET /Schedule/Event/?matchId=&pageNumber=1&pageSize=50
        r.get("/Schedule/Event", q -> Reply.page(d.eventsOf(q.intParam("matchId", 0)), q, e ->
                Json.obj("PlayerName", e.PlayerName, "Minute", e.Minute, "Team", e.Team, "Type", e.Type)));

        // #28 POST /EndUser/ScorePrediction/Upsert?matchId=&hostScore=&guestScore=&... (names, logos and Date are not kept)
        r.route("*", null, "/EndUser/ScorePrediction/Upsert", q -> {
            AccountsData.User u = s.currentUser(q);
            if (u == null) return Reply.error(SIGN_IN_FIRST);
            Match m = d.match(q.intParam("matchId", 0));
            if (m == null) return Reply.error("بازی یافت نشد");
            if (m.Status != MatchesData.NOT_STARTED) return Reply.error("مهلت پیش بینی این بازی به پایان رسیده است");
            int host = q.intParam("hostScore", -1), guest = q.intParam("guestScore", -1);
            if (host < 0 || guest < 0) return Reply.error("نتیجه وارد شده معتبر نیست");
            Prediction p = d.prediction(u.Id, m.Id);
            if (p == null) {
                p = new Prediction();
                p.Id = d.predictions.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
                p.UserId = u.Id;
                p.MatchId = m.Id;
                d.predictions.add(p);
            }
            p.HostGoal = host;
            p.GuestGoal = guest;
            return Reply.ok("پیش بینی شما ثبت شد", p.Id);
        });

        // #29 GET /EndUser/ScorePrediction/list/?pageNumber=&pageSize=[&leagueId=] : the user's, latest match first
        r.get("/EndUser/ScorePrediction/list", q -> {
            AccountsData.User u = s.currentUser(q);
            if (u == null) return Reply.error(SIGN_IN_FIRST);
            int league = q.intParam("leagueId", 0);
            List<Prediction> mine = d.predictions.stream()
                    .filter(p -> p.UserId == u.Id && (league == 0 || d.match(p.MatchId).LeagueId == league))
                    .sorted(Comparator.comparing((Prediction p) -> d.match(p.MatchId).kickoff()).reversed()
                            .thenComparing(p -> -p.Id))
                    .collect(Collectors.toList());
            return Reply.page(mine, q, p -> {
                Match m = d.match(p.MatchId);
                Club h = d.club(m.HostId), g = d.club(m.GuestId);
                boolean done = m.finished();
                return Json.obj("Id", p.Id, "HostGoal", p.HostGoal, "GuestGoal", p.GuestGoal, "Point", d.points(p),
                        "HostName", h.Name, "GuestName", g.Name, "HostLogo", h.Logo, "GuestLogo", g.Logo,
                        "Date", MatchesData.persianDate(m.date()),
                        "RealHostGoal", done ? m.HostGoals : null, "RealGuestGoal", done ? m.GuestGoals : null);
            });
        });

        // #30 GET /enduser/scoreprediction/TopTwentyPredictions?leagueId= : points summed per user
        r.get("/enduser/scoreprediction/TopTwentyPredictions", q -> {
            int league = q.intParam("leagueId", 0);
            Map<Integer, Integer> points = new LinkedHashMap<>();
            for (Prediction p : d.predictions) {
                if (d.match(p.MatchId).LeagueId != league) continue;
                Integer pt = d.points(p);
                points.merge(p.UserId, pt == null ? 0 : pt, Integer::sum);
            }
            List<Integer> order = new ArrayList<>(points.keySet());
            order.sort(Comparator.comparing((Integer id) -> -points.get(id)).thenComparing(id -> id));
            List<Object> top = new ArrayList<>();
            for (int id : order.subList(0, Math.min(20, order.size()))) {
                AccountsData.User x = s.accounts.user(id);
                top.add(Json.obj("UserId", id, "NickName", x == null ? null : x.NickName, "Point", points.get(id)));
            }
            AccountsData.User u = s.currentUser(q);
            Integer myScore = u == null ? null : points.getOrDefault(u.Id, 0);
            Integer myRank = u == null || !points.containsKey(u.Id) ? null : order.indexOf(u.Id) + 1;
            return Reply.ok(Json.obj("MyPredictionScore", myScore, "MyRank", myRank, "Predictions", top));
        });

        // #31 GET /EndUser/scoreprediction/TopFivePredictions?scheduleId= : the five most predicted scores
        r.get("/EndUser/scoreprediction/TopFivePredictions", q -> {
            List<Prediction> all = d.predictionsOf(q.intParam("scheduleId", 0));
            Map<String, List<Prediction>> byScore = all.stream().collect(Collectors.groupingBy(
                    p -> p.HostGoal + "-" + p.GuestGoal, LinkedHashMap::new, Collectors.toList()));
            List<Object> top = byScore.values().stream()
                    .sorted(Comparator.comparing((List<Prediction> g) -> -g.size()))
                    .limit(5)
                    .map(g -> Json.obj("HostGoal", g.get(0).HostGoal, "GuestGoal", g.get(0).GuestGoal,
                            "Count", g.size(), "Share", share(g.size(), all.size())))
                    .collect(Collectors.toList());
            return Reply.ok(top);
        });

        // #32 GET /EndUser/ScorePrediction/PredictionDiagram?scheduleId= : shares of host win / draw / guest win
        r.get("/EndUser/ScorePrediction/PredictionDiagram", q -> {
            if (d.match(q.intParam("scheduleId", 0)) == null) return Reply.error("بازی یافت نشد");
            List<Prediction> all = d.predictionsOf(q.intParam("scheduleId", 0));
            int[] n = new int[3];
            for (Prediction p : all) n[Integer.signum(p.HostGoal - p.GuestGoal) + 1]++;
            return Reply.ok(Json.obj("HostTeamShare", share(n[2], all.size()), "DrawsShare", share(n[1], all.size()),
                    "GuestShare", share(n[0], all.size())));
        });
    }

    /**
     * The day the app asks for: "dd/MM/yy" (Gregorian, 20yy) or "yy/MM/dd" with the Persian year
     * minus 1300 ("99/07/05", "104/07/05"); a first field above 31 means Persian. Null when invalid.
     */
    static LocalDate parseDay(String text) {
        if (text == null) return null;
        String[] f = text.split("/");
        try {
            if (f.length != 3) return null;
            int a = Integer.parseInt(f[0]), b = Integer.parseInt(f[1]), c = Integer.parseInt(f[2]);
            if (a > 31) {
                if (b < 1 || b > 12 || c < 1 || c > (b <= 6 ? 31 : 30)) return null;
                return MatchesData.fromJalali(1300 + a, b, c);
            }
            return LocalDate.of(2000 + c, b, a);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Percentage with one decimal, 0 when there is nothing to share. */
    static double share(int part, int total) {
        return total == 0 ? 0 : Math.round(part * 1000.0 / total) / 10.0;
    }

    private static boolean isClubs(Match m, Req q) {
        int club = q.intParam("ClubId", 0);
        return m.HostId == club || m.GuestId == club;
    }

    /** One page of a list for the replies that send the page as a bare array. */
    static <T> List<T> slice(List<T> items, Req q, int defaultSize) {
        int number = Math.max(1, q.intParam("pageNumber", 1));
        int size = q.intParam("pageSize", defaultSize);
        if (size <= 0) size = defaultSize;
        int from = (int) Math.min(items.size(), (long) (number - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    static List<Object> rows(MatchesData d, List<Match> matches, AccountsData.User u) {
        List<Object> rows = new ArrayList<>();
        for (Match m : matches) rows.add(row(d, m, u));
        return rows;
    }

    /**
     * A match row (api.md §E "M") with the fields every list reads: the hand parsers read
     * TVchannelLogo, the Gson model TVchannelLogol and leagueLogo; UserPrediction* is the
     * current user's prediction or null.
     */
    static JsonObject row(MatchesData d, Match m, AccountsData.User u) {
        Club h = d.club(m.HostId), g = d.club(m.GuestId);
        League l = d.league(m.LeagueId);
        Prediction p = u == null ? null : d.prediction(u.Id, m.Id);
        return Json.obj("Id", m.Id, "HostId", m.HostId, "HostName", h.Name, "HostLogo", h.Logo, "HostGoals", m.HostGoals,
                "GuestId", m.GuestId, "GuestName", g.Name, "GuestLogo", g.Logo, "GuestGoals", m.GuestGoals,
                "LeagueId", l.Id, "LeagueName", l.Name, "leagueLogo", l.Logo, "Week", d.week(l.Id, m.WeekId).Title,
                "WeekId", m.WeekId, "Date", MatchesData.persianDate(m.date()), "Time", m.Time,
                "StatusText", m.statusText(), "Status", String.valueOf(m.Status),
                "TVchannelLogo", m.TVchannelLogo, "TVchannelLogol", m.TVchannelLogo,
                "UserPredictionHostGoals", p == null ? null : String.valueOf(p.HostGoal),
                "UserPredictionGuestGoals", p == null ? null : String.valueOf(p.GuestGoal));
    }
}
