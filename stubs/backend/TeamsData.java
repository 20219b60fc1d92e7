// Stand-in for the tables of the tables, clubs, players and stadiums services (api.md §H): stadiums
// and players with their personal data and abilities (seed: data/teams.json). Clubs, leagues and
// matches are MatchesData's; league tables are computed from its finished matches.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class TeamsData {
    /** The ability names /player/get answers, in the order of Player.Abilities. */
    public static final String[] ABILITIES = {"Finishing", "HeadingAccuracy", "ShortPassing", "Volleys",
            "ShotPower", "Jumping", "Stamina", "Strength", "LongShots", "Aggression", "Interceptions",
            "Positioning", "Vision", "Penalties", "Marking", "StandingTackle", "SlidingTackle", "Dribbling",
            "Curve", "FreeKickAccuracy", "LongPassing", "BallControl", "Acceleration", "SprintSpeed", "Agility",
            "Reactions", "Balance", "GKDiving", "GKHandling", "GKKicking", "GKPositioning", "GKReflexes",
            "Potential", "WeakFoot", "SkillMoves", "AttackingWork", "DefensiveWork"};

    public static final class Stadium {
        public int Id;
        public String Name, CountryName, CityName;
        /** The club (or clubs) that play there. */
        public String Host;
        public Integer CountryId;
        public int Capacity;
        /** 1..5 stars. */
        public int QualityRate;

        public String picture() {
            return "http://media.example/images/stadiums/s" + Id + ".jpg";
        }

        public String bigPicture() {
            return "http://media.example/images/stadiums/big/s" + Id + ".jpg";
        }
    }

    public static final class Player {
        public int Id;
        public String NameFa, NationalName, Position;
        /** null for classic players no longer at a club. */
        public Integer ClubId;
        public int ShirtNumber, OveralRate;
        /** "right" or "left"; served as the picture of that foot. */
        public String Foot;
        /** A classic (legend) player: listed by /player/classiclist, not by /Player/list. */
        public boolean Classic;
        /** 37 values, in the order of ABILITIES. */
        public int[] Abilities;

        public String picture() {
            return "http://media.example/images/players/p" + Id + ".png";
        }

        public String footPicture() {
            return "http://media.example/images/foot/" + Foot + ".png";
        }
    }

    /** One club's line of a table, counted from finished matches. */
    public static final class Row {
        public final MatchesData.Club club;
        public int played, won, drawn, lost, goalsFor, goalsAgainst;

        Row(MatchesData.Club club) {
            this.club = club;
        }

        public int difference() {
            return goalsFor - goalsAgainst;
        }

        public int points() {
            return 3 * won + drawn;
        }

        void add(int scored, int conceded) {
            played++;
            goalsFor += scored;
            goalsAgainst += conceded;
            if (scored > conceded) won++;
            else if (scored == conceded) drawn++;
            else lost++;
        }
    }

    /** Table order: points, then goal difference, then goals scored, then name. */
    public static final Comparator<Row> TABLE_ORDER = Comparator.comparingInt((Row x) -> -x.points())
            .thenComparingInt(x -> -x.difference()).thenComparingInt(x -> -x.goalsFor)
            .thenComparing(x -> x.club.Name);

    /** The table of these clubs over the finished matches (with goals) that pass the filter, in table order. */
    public static List<Row> table(MatchesData d, List<MatchesData.Club> clubs, Predicate<MatchesData.Match> counted) {
        Map<Integer, Row> rows = new LinkedHashMap<>();
        for (MatchesData.Club c : clubs) rows.put(c.Id, new Row(c));
        for (MatchesData.Match m : d.matches(m -> m.finished() && m.HostGoals != null && m.GuestGoals != null)) {
            Row host = rows.get(m.HostId), guest = rows.get(m.GuestId);
            if (host == null || guest == null || !counted.test(m)) continue;
            host.add(m.HostGoals, m.GuestGoals);
            guest.add(m.GuestGoals, m.HostGoals);
        }
        List<Row> out = new ArrayList<>(rows.values());
        out.sort(TABLE_ORDER);
        return out;
    }

    public List<Stadium> stadiums = new ArrayList<>();
    public List<Player> players = new ArrayList<>();

    public Stadium stadium(int id) {
        return stadiums.stream().filter(x -> x.Id == id).findFirst().orElse(null);
    }

    public Player player(int id) {
        return players.stream().filter(x -> x.Id == id).findFirst().orElse(null);
    }

    /** Stadiums of a country (null = all), by id. */
    public List<Stadium> stadiums(Integer countryId) {
        return stadiums.stream().filter(x -> countryId == null || countryId.equals(x.CountryId))
                .sorted(Comparator.comparingInt(x -> x.Id)).collect(Collectors.toList());
    }

    /** Players that pass the filter, best rated first (then by id). */
    public List<Player> players(Predicate<Player> filter) {
        return players.stream().filter(filter)
                .sorted(Comparator.comparingInt((Player x) -> -x.OveralRate).thenComparingInt(x -> x.Id))
                .collect(Collectors.toList());
    }
}
