// Stand-in for the tables of the schedule, match and prediction services (api.md §E, §F):
// leagues, weeks, clubs, matches, match events and score predictions (seed: data/matches.json).
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class MatchesData {
    /** Match.Status values; the app compares Status as text: "0" not started, "3" live, any other finished. */
    public static final int NOT_STARTED = 0, FINISHED = 2, LIVE = 3;

    public static final class League {
        public int Id;
        public String Name, Logo;
        public int WeekCount;
        /** 8 for the World Cup (leagueId 33), else null. */
        public Integer TournamentId;
    }

    public static final class Week {
        public int LeagueId, WeekId;
        /** "هفته 3", "گروه A", "یک هشتم نهایی", ... */
        public String Title;
    }

    public static final class Club {
        public int Id;
        public String Name, Logo;
        public int StadiumId;
        public List<Integer> LeagueIds = new ArrayList<>();
        /** World Cup group = its group week (1..8 for A..H); null for other clubs. */
        public Integer GroupId;
    }

    public static final class Match {
        public int Id, LeagueId, WeekId, HostId, GuestId;
        /** null until the match starts. */
        public Integer HostGoals, GuestGoals;
        /** Kickoff day as days from the day the data was loaded (-2 = two days ago), and local time "HH:mm". */
        public int Day;
        public String Time;
        /** NOT_STARTED, LIVE or FINISHED. */
        public int Status;
        public String TVchannelLogo;

        public LocalDateTime kickoff() {
            return loadDay.plusDays(Day).atTime(LocalTime.parse(Time));
        }

        public LocalDate date() {
            return loadDay.plusDays(Day);
        }

        public String statusText() {
            return Status == NOT_STARTED ? "شروع نشده" : Status == LIVE ? "در حال انجام" : "پایان";
        }

        public boolean finished() {
            return Status != NOT_STARTED && Status != LIVE;
        }
    }

    public static final class MatchEvent {
        public int MatchId, Minute;
        public String PlayerName;
        /** "h" host, "a" guest. */
        public String Team;
        /** g, cYellow, cRed, gOwn, gpen1, cyellow_red. */
        public String Type;
    }

    public static final class Prediction {
        public int Id, UserId, MatchId, HostGoal, GuestGoal;
    }

    /** The day the seed was loaded: Match.Day counts from it. */
    static LocalDate loadDay = LocalDate.now();

    public List<League> leagues = new ArrayList<>();
    public List<Week> weeks = new ArrayList<>();
    public List<Club> clubs = new ArrayList<>();
    public List<Match> matches = new ArrayList<>();
    public List<MatchEvent> events = new ArrayList<>();
    public List<Prediction> predictions = new ArrayList<>();

    public MatchesData() {
        loadDay = LocalDate.now();
    }

    public League league(int id) {
        return leagues.stream().filter(l -> l.Id == id).findFirst().orElse(null);
    }

    /** The week, or a plain "هفته n" when none is stored. */
    public Week week(int leagueId, int weekId) {
        for (Week w : weeks) {
            if (w.LeagueId == leagueId && w.WeekId == weekId) return w;
        }
        Week w = new Week();
        w.LeagueId = leagueId;
        w.WeekId = weekId;
        w.Title = "هفته " + weekId;
        return w;
    }

    public Club club(int id) {
        return clubs.stream().filter(c -> c.Id == id).findFirst().orElse(null);
    }

    public List<Club> clubsOf(int leagueId) {
        return clubs.stream().filter(c -> c.LeagueIds.contains(leagueId)).collect(Collectors.toList());
    }

    public Match match(int id) {
        return matches.stream().filter(m -> m.Id == id).findFirst().orElse(null);
    }

    /** Matches that pass the filter, by kickoff. */
    public List<Match> matches(Predicate<Match> filter) {
        return matches.stream().filter(filter).sorted(Comparator.comparing(Match::kickoff)).collect(Collectors.toList());
    }

    public List<Match> matchesOf(int leagueId) {
        return matches(m -> m.LeagueId == leagueId);
    }

    public List<Match> matchesOf(int leagueId, int weekId) {
        return matches(m -> m.LeagueId == leagueId && m.WeekId == weekId);
    }

    public List<Match> matchesOfClub(int clubId) {
        return matches(m -> m.HostId == clubId || m.GuestId == clubId);
    }

    public List<Match> matchesOn(LocalDate day) {
        return matches(m -> m.date().equals(day));
    }

    public List<MatchEvent> eventsOf(int matchId) {
        return events.stream().filter(e -> e.MatchId == matchId).sorted(Comparator.comparingInt(e -> e.Minute))
                .collect(Collectors.toList());
    }

    public List<Prediction> predictionsOf(int matchId) {
        return predictions.stream().filter(p -> p.MatchId == matchId).collect(Collectors.toList());
    }

    public Prediction prediction(int userId, int matchId) {
        for (Prediction p : predictions) {
            if (p.UserId == userId && p.MatchId == matchId) return p;
        }
        return null;
    }

    /** Points of a prediction: 3 for the exact score, 1 for the right outcome, 0 otherwise; null until the match is finished. */
    public Integer points(Prediction p) {
        Match m = match(p.MatchId);
        if (m == null || !m.finished() || m.HostGoals == null || m.GuestGoals == null) return null;
        if (p.HostGoal == m.HostGoals && p.GuestGoal == m.GuestGoals) return 3;
        return Integer.signum(p.HostGoal - p.GuestGoal) == Integer.signum(m.HostGoals - m.GuestGoals) ? 1 : 0;
    }

    /** 1 Farvardin 1400 was 21 March 2021. */
    private static final LocalDate FARVARDIN_1400 = LocalDate.of(2021, 3, 21);

    /** Persian (Jalali) date of a Gregorian day, as {year, month, day}. */
    public static int[] toJalali(LocalDate d) {
        long days = d.toEpochDay() - FARVARDIN_1400.toEpochDay();
        int y = 1400;
        for (; days < 0; days += jalaliLeap(y) ? 366 : 365) y--;
        for (; days >= (jalaliLeap(y) ? 366 : 365); y++) days -= jalaliLeap(y) ? 366 : 365;
        int m = 1;
        for (; days >= (m <= 6 ? 31 : 30); m++) days -= m <= 6 ? 31 : 30;
        return new int[]{y, m, (int) days + 1};
    }

    /** The Gregorian day of a Persian (Jalali) date. */
    public static LocalDate fromJalali(int y, int m, int d) {
        long days = (m - 1) * 31L - Math.max(0, m - 7) + d - 1;
        for (int i = 1400; i < y; i++) days += jalaliLeap(i) ? 366 : 365;
        for (int i = y; i < 1400; i++) days -= jalaliLeap(i) ? 366 : 365;
        return FARVARDIN_1400.plusDays(days);
    }

    /** Leap years of the 33-year cycle, which agrees with the official calendar in this era. */
    static boolean jalaliLeap(int y) {
        int r = Math.floorMod(y, 33);
        return r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30;
    }

    /** "1402/07/05" for a day, as the app shows match dates. */
    public static String persianDate(LocalDate d) {
        int[] j = toJalali(d);
        return String.format("%d/%02d/%02d", j[0], j[1], j[2]);
    }
}
