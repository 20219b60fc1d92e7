// Stand-in for the fantasy game server's JSON API (http://fantasyservice.league.example/FantasyFootball/...):
// seasons, formations, member teams, players, weekly scores and leaderboards from stored data.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class FantasyApi {
    private FantasyApi() {
    }

    private static final String NO_SEASON = "فصل مورد نظر یافت نشد";

    public static void register(Router r, Store s) {
        FantasyData d = s.fantasy;
        String base = "/FantasyFootball/";

        r.get(base + "GetTeamFormat", q -> {
            List<Object> rows = new ArrayList<>();
            for (FantasyData.Format f : d.formats) rows.add(Json.obj("Id", f.Id, "Format", f.Format));
            return Reply.ok(rows);
        });

        r.get(base + "GetAllSeasons", q -> {
            List<Object> rows = new ArrayList<>();
            for (FantasyData.Season x : d.seasons) {
                rows.add(Json.obj("Id", x.Id, "Title", x.Title, "StartDate", x.StartDate,
                        "PersianstartDate", x.PersianstartDate, "EndDate", x.EndDate,
                        "PersainEndDate", x.PersainEndDate, "Description", x.Description,
                        "Photo", x.Photo, "IsActive", x.IsActive));
            }
            return Reply.ok(rows);
        });

        // The member's money left: the season budget less the value of his stored team.
        r.get(base + "GetTeamDefaultScore", q -> {
            FantasyData.Season x = d.season(q.intParam("seasonId", -1));
            if (x == null) return Reply.error(NO_SEASON);
            FantasyData.Team t = d.team(q.intParam("memberId", -1), x.Id);
            double left = x.DefaultBudget;
            for (FantasyData.Pick k : t == null ? List.<FantasyData.Pick>of() : t.Players) {
                FantasyData.Player p = d.player(k.Id);
                if (p != null) left -= p.Value;
            }
            return Reply.ok(left);
        });

        r.get(base + "IsOpenPeriod", q -> {
            FantasyData.Season x = d.season(q.intParam("seasonId", -1));
            return x == null ? Reply.error(NO_SEASON) : Reply.ok(x.IsOpen);
        });

        // Data null when the member has no team in the season.
        r.get(base + "GetMemberTeam", q -> {
            FantasyData.Team t = d.team(q.intParam("memberId", -1), q.intParam("seasonId", -1));
            if (t == null) return Reply.ok(null);
            int week = d.currentWeek(t.SeasonId);
            List<Object> players = new ArrayList<>();
            for (FantasyData.Pick k : t.Players) {
                FantasyData.Player p = d.player(k.Id);
                if (p == null) continue;
                players.add(Json.obj("Id", p.Id, "Value", p.Value, "IsCaptain", k.IsCaptain,
                        "Position", p.Position, "FantasyPos", k.FantasyPos, "PicnamePNG", p.PicnamePNG,
                        "NameFa", p.NameFa, "WeekPoint", d.weekScore(p, week)));
            }
            JsonObject team = Json.obj("Id", t.Id, "Name", t.Name, "TotalScore", d.teamTotal(t),
                    "LogoPhoto", t.LogoPhoto, "FormatId", t.FormatId, "SeasonId", t.SeasonId);
            return Reply.ok(Json.obj("Team", team, "Players", players));
        });

        r.get(base + "teamReport", q -> {
            int seasonId = q.intParam("seasonId", -1);
            if (d.season(seasonId) == null) return Reply.error(NO_SEASON);
            FantasyData.Team t = d.team(q.intParam("memberId", -1), seasonId);
            if (t == null) return Reply.ok(Json.obj("TeamTotalScore", null, "TeamWeekScore", null));
            return Reply.ok(Json.obj("TeamTotalScore", d.teamTotal(t),
                    "TeamWeekScore", d.teamWeekScore(t, d.currentWeek(seasonId))));
        });

        r.post(base + "UpsertTeam", q -> upsertTeam(s, q.json()));

        // Players of a season in one position, most valuable first.
        r.get(base + "GetPlayers", q -> {
            int seasonId = q.intParam("seasonId", -1);
            if (d.season(seasonId) == null) return Reply.error(NO_SEASON);
            String position = q.param("position");
            List<FantasyData.Player> found = new ArrayList<>();
            for (FantasyData.Player p : d.players) {
                if (p.SeasonId == seasonId && (position == null || p.Position.equalsIgnoreCase(position))) found.add(p);
            }
            found.sort(Comparator.comparingDouble((FantasyData.Player p) -> p.Value).reversed());
            List<Object> rows = new ArrayList<>();
            for (FantasyData.Player p : found) {
                int point = d.point(p);
                rows.add(Json.obj("Id", p.Id, "NameFa", p.NameFa, "NationalFa", p.NationalFa,
                        "Position", p.Position, "Point", point, "WeekPoint", d.weekScore(p, d.currentWeek(seasonId)),
                        "roi", Math.round(point / p.Value * 10) / 10.0, "Value", p.Value, "number", p.NumberShirt,
                        "PicnamePNG", p.PicnamePNG, "IsActive", p.IsActive));
            }
            return Reply.ok(rows);
        });

        r.get(base + "GetPlayer", q -> {
            FantasyData.Player p = d.player(q.intParam("id", -1));
            if (p == null) return Reply.error("بازیکن مورد نظر یافت نشد");
            return Reply.ok(playerJson(s, p, s.currentUser(q)));
        });

        r.get(base + "PlayerWeeklyScore", q -> {
            FantasyData.Player p = d.player(q.intParam("playerId", -1));
            if (p == null) return Reply.error("بازیکن مورد نظر یافت نشد");
            int seasonId = q.intParam("seasonId", p.SeasonId);
            List<Object> labels = new ArrayList<>();
            List<Object> scores = new ArrayList<>();
            if (seasonId == p.SeasonId) {
                for (FantasyData.Week w : sortedWeeks(p)) {
                    if (w.week > d.currentWeek(seasonId)) continue;
                    labels.add(w.week);
                    scores.add(w.score);
                }
            }
            return Reply.ok(Json.obj("WeekLabels", labels, "Scores", scores));
        });

        r.get(base + "SeasonTeamLeaderBoard", q -> {
            int seasonId = q.intParam("seasonId", -1);
            if (d.season(seasonId) == null) return Reply.error(NO_SEASON);
            return Reply.ok(board(s, seasonId, -1));
        });

        r.get(base + "WeekScoreTeamsLeaderboard", q -> {
            int seasonId = q.intParam("seasonId", -1);
            if (d.season(seasonId) == null) return Reply.error(NO_SEASON);
            return Reply.ok(board(s, seasonId, d.currentWeek(seasonId)));
        });

        // Data[0].history.Data = the member's score in each played week.
        r.get(base + "WeekScoreHistory", q -> {
            int seasonId = q.intParam("seasonId", -1);
            if (d.season(seasonId) == null) return Reply.error(NO_SEASON);
            FantasyData.Team t = d.team(q.intParam("memberId", -1), seasonId);
            List<Object> rows = new ArrayList<>();
            if (t != null) {
                String mobile = mobile(s, t.MemberId);
                for (int w = 1; w <= d.currentWeek(seasonId); w++) {
                    rows.add(Json.obj("Name", "هفته " + w, "teamWeekScore", d.teamWeekScore(t, w),
                            "mobile", mobile));
                }
            }
            JsonObject entry = Json.obj("TeamName", t == null ? null : t.Name, "history", Json.obj("Data", rows));
            return Reply.ok(List.of(entry));
        });
    }

    /** Teams of the season by total (week < 0) or by that week's score, best first. */
    private static List<Object> board(Store s, int seasonId, int week) {
        FantasyData d = s.fantasy;
        List<FantasyData.Team> teams = new ArrayList<>();
        Map<Integer, Integer> score = new TreeMap<>();
        for (FantasyData.Team t : d.teams) {
            if (t.SeasonId != seasonId) continue;
            teams.add(t);
            score.put(t.Id, week < 0 ? d.teamTotal(t) : d.teamWeekScore(t, week));
        }
        teams.sort(Comparator.comparingInt((FantasyData.Team t) -> score.get(t.Id)).reversed()
                .thenComparingInt(t -> t.Id));
        List<Object> rows = new ArrayList<>();
        for (FantasyData.Team t : teams) {
            rows.add(Json.obj("teamName", t.Name, week < 0 ? "Score" : "teamWeekScore", score.get(t.Id),
                    "mobile", mobile(s, t.MemberId)));
        }
        return rows;
    }

    private static String mobile(Store s, int memberId) {
        AccountsData.User u = s.accounts.user(memberId);
        return u == null ? "" : AccountsData.masked(u.CellPhoneNumber);
    }

    private static List<FantasyData.Week> sortedWeeks(FantasyData.Player p) {
        List<FantasyData.Week> weeks = new ArrayList<>(p.weeks);
        weeks.sort(Comparator.comparingInt(w -> w.week));
        return weeks;
    }

    static String positionFa(String position) {
        switch (position) {
            case "Goalkeeper": return "دروازه‌بان";
            case "Defender": return "مدافع";
            case "Midfielder": return "هافبک";
            case "Forward": return "مهاجم";
            default: return "";
        }
    }

    /** GetPlayer's Data; level, upgrade and auction are the current user's when known. */
    static JsonObject playerJson(Store s, FantasyData.Player p, AccountsData.User user) {
        FantasyData d = s.fantasy;
        FantasyData.Member m = user == null ? null : d.member(user.Id);
        int level = p.Star;
        int progress = 0;
        Object auction = Json.obj("inAuction", false, "id", 0);
        if (m != null) {
            FantasyData.Upgrade u = d.upgrade(m, p);
            level = u.Level;
            if (u.Until != 0) {
                long now = System.currentTimeMillis();
                progress = (int) Math.min(100, Math.max(0, 100 * (now - u.Started) / Math.max(1, u.Until - u.Started)));
            }
            FantasyData.Auction a = d.auction(m, p.Id);
            if (a != null) auction = Json.obj("inAuction", true, "id", a.Id);
        }
        List<Object> weeks = new ArrayList<>();
        for (FantasyData.Week w : sortedWeeks(p)) {
            if (w.week > d.currentWeek(p.SeasonId)) continue;
            weeks.add(Json.obj("week", w.week, "opponent", w.opponent, "played", w.played, "yc", w.yc, "rc", w.rc,
                    "assist", w.assist, "goal", w.goal, "score", w.score));
        }
        return Json.obj("Id", p.Id, "IsActive", p.IsActive, "Height", p.Height, "Weight", p.Weight, "Age", p.Age,
                "FootEn", p.FootEn == null ? "" : p.FootEn, "PositionEn", p.Position,
                "PositionFa", positionFa(p.Position), "post", p.Position, "Point", d.point(p), "Value", p.Value,
                "WeekPoint", d.weekScore(p, d.currentWeek(p.SeasonId)), "NameFa", p.NameFa, "ClubFa", p.ClubFa,
                "PicnamePNG", p.PicnamePNG, "cover", p.cover,
                "NumberShirt", p.NumberShirt, "weeks", weeks, "star", level,
                "upgrade", FantasyData.nextLevel(level), "neededTrain", FantasyData.neededTrain(level),
                "upgradeProgress", progress, "auction", auction);
    }

    /**
     * Stores the member's team for the season: 15 known players of that season, one goalkeeper and
     * the formation's lines as starters, one bench player per position, one captain, within budget,
     * while the transfer window is open.
     */
    static Reply upsertTeam(Store s, JsonObject body) {
        FantasyData d = s.fantasy;
        JsonObject team = body.has("Team") && body.get("Team").isJsonObject() ? body.getAsJsonObject("Team") : null;
        if (team == null || !body.has("Players") || !body.get("Players").isJsonArray()) {
            return Reply.error("اطلاعات تیم ناقص است");
        }
        int memberId = toInt(Json.str(team, "memberId"));
        int seasonId = toInt(Json.str(team, "SeasonId"));
        int formatId = toInt(Json.str(team, "FormatId"));
        String name = Json.str(team, "Name");
        FantasyData.Season season = d.season(seasonId);
        if (season == null) return Reply.error(NO_SEASON);
        if (s.accounts.user(memberId) == null) return Reply.error("کاربر یافت نشد");
        if (!season.IsOpen) return Reply.error("مهلت تغییر تیم در این هفته به پایان رسیده است");
        if (name == null || name.trim().isEmpty()) return Reply.error("نام تیم را وارد کنید");
        FantasyData.Format format = d.format(formatId);
        if (format == null) return Reply.error("ترکیب تیم معتبر نیست");

        List<FantasyData.Pick> picks = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();
        Map<String, Integer> lines = new TreeMap<>();
        int captains = 0;
        double cost = 0;
        for (JsonElement e : body.getAsJsonArray("Players")) {
            if (!e.isJsonObject()) return Reply.error("اطلاعات بازیکنان معتبر نیست");
            JsonObject o = e.getAsJsonObject();
            FantasyData.Pick k = new FantasyData.Pick();
            k.Id = toInt(Json.str(o, "Id"));
            k.FantasyPos = Json.str(o, "FantasyPos") == null ? "" : Json.str(o, "FantasyPos").toUpperCase();
            k.IsCaptain = "true".equalsIgnoreCase(Json.str(o, "IsCaptain"));
            FantasyData.Player p = d.player(k.Id);
            if (p == null || p.SeasonId != seasonId) return Reply.error("بازیکن " + k.Id + " در این فصل نیست");
            if (!ids.add(k.Id)) return Reply.error("بازیکن " + p.NameFa + " دو بار انتخاب شده است");
            String line = k.FantasyPos.replaceAll("[0-9]", "");
            if (!line.equals(lineOf(p.Position)) && !line.equals("SUB" + lineOf(p.Position))) {
                return Reply.error("جایگاه " + p.NameFa + " درست نیست");
            }
            lines.merge(line, 1, Integer::sum);
            if (k.IsCaptain) {
                captains++;
                if (line.startsWith("SUB")) return Reply.error("کاپیتان باید در ترکیب اصلی باشد");
            }
            cost += p.Value;
            picks.add(k);
        }
        if (picks.size() != 15) return Reply.error("تیم ناقص است؛ ابتدا ۱۵ بازیکن انتخاب کنید");
        if (captains != 1) return Reply.error("کاپیتان تیم را انتخاب کنید.");
        String[] f = format.Format.split("-");
        boolean shape = f.length == 3 && count(lines, "GK") == 1 && count(lines, "DEF") == toInt(f[0])
                && count(lines, "MID") == toInt(f[1]) && count(lines, "FW") == toInt(f[2])
                && count(lines, "SUBGK") == 1 && count(lines, "SUBDEF") == 1
                && count(lines, "SUBMID") == 1 && count(lines, "SUBFW") == 1;
        if (!shape) return Reply.error("چینش بازیکنان با ترکیب " + format.Format + " نمی‌خواند");
        if (cost > season.DefaultBudget + 1e-9) return Reply.error("بودجه تیم کافی نیست");

        FantasyData.Team t = d.team(memberId, seasonId);
        if (t == null) {
            t = new FantasyData.Team();
            t.Id = d.teams.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
            t.MemberId = memberId;
            t.SeasonId = seasonId;
            t.LogoPhoto = "http://www.league.example/images/teams/team" + t.Id + ".png";
            d.teams.add(t);
        }
        t.Name = name;
        t.FormatId = formatId;
        t.Players = picks;
        return Reply.ok("ذخیره سازی انجام شد", t.Id);
    }

    private static String lineOf(String position) {
        switch (position) {
            case "Goalkeeper": return "GK";
            case "Defender": return "DEF";
            case "Midfielder": return "MID";
            case "Forward": return "FW";
            default: return "?";
        }
    }

    private static int count(Map<String, Integer> lines, String line) {
        return lines.getOrDefault(line, 0);
    }

    static int toInt(String v) {
        try {
            return v == null ? -1 : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
