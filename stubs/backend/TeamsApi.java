// Stand-in for the tables, clubs, players and stadiums services (api.md §H): league tables and
// World Cup group tables computed from MatchesData's finished matches, clubs, stadiums, players,
// classic players, player profiles (personal data and abilities in one object).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Registers the handlers for league tables, group tables, clubs, stadiums and players, taking
 * clubs and matches from MatchesData and stadiums and players from TeamsData. Both table endpoints
 * build their rows with TeamsData.table from finished matches and render them with rowJson. In
 * /league/tablegroups, a GroupNo that no club is grouped under but that has matches is treated as
 * a knockout week, whose table holds the clubs playing those matches. The player endpoints add the
 * club's name, and on /player/get also its logo, when the player has a club.
 */
public final class TeamsApi {
    private TeamsApi() {
    }

    public static void register(Router r, Store s) {
        // GET /league/table/?leagueId= : bare array of rows in table order (the app parses Data whatever Status says)
        r.get("/league/table", q -> {
            MatchesData.League l = s.matches.league(q.intParam("leagueId", 0));
            if (l == null) return Reply.json(Json.obj("Status", "error", "Message", "لیگ یافت نشد", "Data", new JsonArray()));
            List<Object> rows = new ArrayList<>();
            for (TeamsData.Row x : TeamsData.table(s.matches, s.matches.clubsOf(l.Id), m -> m.LeagueId == l.Id)) {
                rows.add(rowJson(x));
            }
            return Reply.ok(rows);
        });

        // GET /league/tablegroups/?leagueId=33&GroupNo={''|n} : [{league:{Week}, weekGroup:[rows]}] per group (or round)
        r.get("/league/tablegroups", q -> {
            int leagueId = q.intParam("leagueId", 0), only = q.intParam("GroupNo", 0);
            TreeSet<Integer> groups = new TreeSet<>();
            for (MatchesData.Club c : s.matches.clubsOf(leagueId)) {
                if (c.GroupId != null && (only == 0 || c.GroupId == only)) groups.add(c.GroupId);
            }
            // a knockout round (a week no club is grouped in): the clubs that play its matches
            boolean round = groups.isEmpty() && only > 0 && !s.matches.matchesOf(leagueId, only).isEmpty();
            if (round) groups.add(only);
            List<Object> out = new ArrayList<>();
            for (int g : groups) {
                List<MatchesData.Club> clubs = new ArrayList<>();
                for (MatchesData.Club c : s.matches.clubsOf(leagueId)) if (c.GroupId != null && c.GroupId == g) clubs.add(c);
                for (MatchesData.Match m : round ? s.matches.matchesOf(leagueId, g) : List.<MatchesData.Match>of()) {
                    if (!clubs.contains(s.matches.club(m.HostId))) clubs.add(s.matches.club(m.HostId));
                    if (!clubs.contains(s.matches.club(m.GuestId))) clubs.add(s.matches.club(m.GuestId));
                }
                List<Object> rows = new ArrayList<>();
                for (TeamsData.Row x : TeamsData.table(s.matches, clubs, m -> m.LeagueId == leagueId && m.WeekId == g)) {
                    JsonObject o = rowJson(x);
                    o.addProperty("GroupId", g);
                    rows.add(o);
                }
                MatchesData.Week w = s.matches.week(leagueId, g);
                out.add(Json.obj("league", Json.obj("LeagueId", leagueId, "WeekId", g, "Week", w.Title), "weekGroup", rows));
            }
            return Reply.ok(out);
        });

        // GET /club/Get?id= : Data{Id, Name, Logo, StadiumId, ...}
        r.get("/club/Get", q -> {
            MatchesData.Club c = s.matches.club(q.intParam("id", 0));
            if (c == null) return Reply.error("باشگاه یافت نشد");
            return Reply.ok(Json.obj("Id", c.Id, "Name", c.Name, "Logo", c.Logo, "StadiumId", c.StadiumId,
                    "LeagueIds", c.LeagueIds, "GroupId", c.GroupId));
        });

        // GET /stadium/get?id= : Data{Name, BigPictureAddress, MediumPictureAddress, CountryName, CityName, Host, Copacity}
        r.get("/stadium/get", q -> {
            TeamsData.Stadium st = s.teams.stadium(q.intParam("id", 0));
            if (st == null) return Reply.error("ورزشگاه یافت نشد");
            return Reply.ok(Json.obj("Id", st.Id, "Name", st.Name, "BigPictureAddress", st.bigPicture(),
                    "MediumPictureAddress", st.picture(), "CountryName", st.CountryName, "CityName", st.CityName,
                    "Host", st.Host, "Copacity", st.Capacity));
        });

        // GET /stadium/list?countryId={id|null}&pageNumber=&pageSize=
        r.get("/stadium/list", q -> {
            String country = q.param("countryId");
            return Reply.page(s.teams.stadiums(country == null ? null : q.intParam("countryId", 0)), q,
                    st -> Json.obj("Id", st.Id, "PictureName", st.picture(), "NameFa", st.Name,
                            "Country", st.CountryName, "Capacity", st.Capacity, "QualityRate", st.QualityRate));
        });

        // GET /Player/list?clubId={id|null}&pageNumber=&pageSize= : players still playing (not classic)
        r.get("/Player/list", q -> {
            String club = q.param("clubId");
            int clubId = q.intParam("clubId", 0);
            return Reply.page(s.teams.players(p -> !p.Classic && (club == null || p.ClubId != null && p.ClubId == clubId)),
                    q, p -> listJson(s, p));
        });

        // GET /player/classiclist/?pageNumber=&pageSize=
        r.get("/player/classiclist", q -> Reply.page(s.teams.players(p -> p.Classic), q, p -> listJson(s, p)));

        // GET /player/get/?id= : personal fields and the 37 abilities in one object
        r.get("/player/get", q -> {
            TeamsData.Player p = s.teams.player(q.intParam("id", 0));
            if (p == null) return Reply.error("بازیکن یافت نشد");
            MatchesData.Club c = club(s, p);
            JsonObject o = Json.obj("Id", p.Id, "PictureName", p.picture(), "ClubId", p.ClubId,
                    "ClubLogo", c == null ? null : c.Logo, "ClubName", c == null ? null : c.Name, "ShirtNumber", p.ShirtNumber,
                    "NameFa", p.NameFa, "NationalName", p.NationalName, "Position", p.Position,
                    "Foot", p.footPicture(), "OveralRate", p.OveralRate);
            for (int i = 0; i < TeamsData.ABILITIES.length; i++) {
                o.addProperty(TeamsData.ABILITIES[i], p.Abilities[i]);
            }
            return Reply.ok(o);
        });
    }

    private static JsonObject rowJson(TeamsData.Row x) {
        return Json.obj("Id", x.club.Id, "Name", x.club.Name, "Logo", x.club.Logo, "Match", x.played, "Won", x.won,
                "Draw", x.drawn, "Lost", x.lost, "GoalsFor", x.goalsFor, "GoalsAgainst", x.goalsAgainst,
                "DifferenceGoals", x.difference(), "Points", x.points());
    }

    private static MatchesData.Club club(Store s, TeamsData.Player p) {
        return p.ClubId == null ? null : s.matches.club(p.ClubId);
    }

    private static JsonObject listJson(Store s, TeamsData.Player p) {
        MatchesData.Club c = club(s, p);
        return Json.obj("Id", p.Id, "PictureName", p.picture(), "NameFa", p.NameFa, "ClubName", c == null ? null : c.Name,
                "NationalName", p.NationalName, "Position", p.Position, "OveralRate", p.OveralRate);
    }
}
