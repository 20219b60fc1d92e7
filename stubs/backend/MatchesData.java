// Stand-in for the tables of the schedule, match and prediction services (api.md §E, §F) (seed: data/matches.json).
package backend;

public final class MatchesData {
}
