// Stand-in for the fantasy game server's tables: seasons, formations, players with weekly stats,
// member teams, and the members' game state of the form service (seed: data/fantasy.json).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FantasyData {
    public static final class Season {
        public int Id;
        public String Title, StartDate, PersianstartDate, EndDate, PersainEndDate, Description, Photo;
        public boolean IsActive;
        /** Transfer window: IsOpenPeriod answers it; UpsertTeam is refused while false. */
        public boolean IsOpen;
        /** Budget a team may spend (GetTeamDefaultScore answers what is left of it). */
        public double DefaultBudget;
        /** The last played week; scores count weeks 1..CurrentWeek. */
        public int CurrentWeek;
    }

    public static final class Format {
        public int Id;
        public String Format;
    }

    public static final class Week {
        public int week;
        public String opponent;
        public int played, yc, rc, assist, goal, score;
    }

    public static final class Player {
        public int Id, SeasonId;
        public String NameFa, ClubFa, NationalFa, Position, FootEn, PicnamePNG, cover;
        public double Value;
        public int NumberShirt, Height, Weight, Age;
        /** Level (stars) before any upgrade by a member. */
        public int Star = 1;
        public boolean IsActive = true;
        public List<Week> weeks = new ArrayList<>();
    }

    public static final class Pick {
        public int Id;
        public String FantasyPos;
        public boolean IsCaptain;
    }

    public static final class Team {
        public int Id, MemberId, SeasonId, FormatId;
        public String Name, LogoPhoto;
        public List<Pick> Players = new ArrayList<>();
    }

    public static final class Upgrade {
        public int PlayerId, Level;
        /** While upgrading: start and end (epoch ms) of the upgrade to Level + 1; 0 when idle. */
        public long Started, Until;
    }

    public static final class Auction {
        public int Id, PlayerId, SeasonId, Offer;
    }

    public static final class Message {
        public int friendId, myself;
        public String name, image, content, dateTime, type;
    }

    public static final class Notice {
        public int id;
        public String title1, title2, link, content;
        public boolean hasLink;
    }

    /** A member's state on the form service (keyed by account id; the device hashes seen for it). */
    public static final class Member {
        public int MemberId, Diamonds, TrainPacks;
        public List<String> Hashes = new ArrayList<>();
        public List<Upgrade> Upgrades = new ArrayList<>();
        public List<Auction> Auctions = new ArrayList<>();
        /** seasonId -> the last tactic fields sent (adjust, speed, distance, creation, pressure, anger, side). */
        public Map<String, Map<String, String>> Tactics = new HashMap<>();
        public List<Message> Messages = new ArrayList<>();
    }

    public List<Season> seasons = new ArrayList<>();
    public List<Format> formats = new ArrayList<>();
    public List<Player> players = new ArrayList<>();
    public List<Team> teams = new ArrayList<>();
    public List<Member> members = new ArrayList<>();
    public List<Notice> general = new ArrayList<>();

    public Season season(int id) {
        for (Season s : seasons) if (s.Id == id) return s;
        return null;
    }

    public Format format(int id) {
        for (Format f : formats) if (f.Id == id) return f;
        return null;
    }

    public Player player(int id) {
        for (Player p : players) if (p.Id == id) return p;
        return null;
    }

    public Team team(int memberId, int seasonId) {
        for (Team t : teams) if (t.MemberId == memberId && t.SeasonId == seasonId) return t;
        return null;
    }

    public Member member(int memberId) {
        for (Member m : members) if (m.MemberId == memberId) return m;
        return null;
    }

    public Member memberByHash(String hash) {
        for (Member m : members) if (hash != null && m.Hashes.contains(hash)) return m;
        return null;
    }

    // ---- scores, computed from the players' weekly stats ----

    /** The player's score in that week, or null when he has no stats for it. */
    public Integer weekScore(Player p, int week) {
        for (Week w : p.weeks) if (w.week == week) return w.score;
        return null;
    }

    public int currentWeek(int seasonId) {
        Season s = season(seasonId);
        return s == null ? 0 : s.CurrentWeek;
    }

    /** Season points: the sum of weeks 1..CurrentWeek. */
    public int point(Player p) {
        int sum = 0;
        for (Week w : p.weeks) if (w.week <= currentWeek(p.SeasonId)) sum += w.score;
        return sum;
    }

    /** A team's week score: its starters' scores (not SUB*), the captain's counted twice. */
    public int teamWeekScore(Team t, int week) {
        int sum = 0;
        for (Pick k : t.Players) {
            Player p = player(k.Id);
            Integer sc = p == null || k.FantasyPos.toUpperCase().startsWith("SUB") ? null : weekScore(p, week);
            if (sc != null) sum += k.IsCaptain ? 2 * sc : sc;
        }
        return sum;
    }

    public int teamTotal(Team t) {
        int sum = 0;
        for (int w = 1; w <= currentWeek(t.SeasonId); w++) sum += teamWeekScore(t, w);
        return sum;
    }

    // ---- player levels (stars) and upgrades ----

    public static final int MAX_LEVEL = 7;
    public static final int DIAMONDS_PER_HOUR = 5;

    /** The member's upgrade record of the player; a finished upgrade is applied on read. */
    public Upgrade upgrade(Member m, Player p) {
        for (Upgrade u : m.Upgrades) {
            if (u.PlayerId == p.Id) {
                if (u.Until != 0 && u.Until <= System.currentTimeMillis()) {
                    u.Level++;
                    u.Started = u.Until = 0;
                }
                return u;
            }
        }
        Upgrade u = new Upgrade();
        u.PlayerId = p.Id;
        u.Level = p.Star;
        m.Upgrades.add(u);
        return u;
    }

    /** What the next level brings: {level, value, time (hours), skip (diamonds per hour)}. */
    public static Object nextLevel(int level) {
        int next = Math.min(level + 1, MAX_LEVEL);
        return Json.obj("level", next, "value", 0.5, "time", hours(next), "skip", DIAMONDS_PER_HOUR);
    }

    public static int hours(int nextLevel) {
        return 2 * nextLevel;
    }

    public static int neededTrain(int level) {
        return Math.min(level + 1, MAX_LEVEL);
    }

    public Auction auction(Member m, int playerId) {
        for (Auction a : m.Auctions) if (a.PlayerId == playerId) return a;
        return null;
    }
}
