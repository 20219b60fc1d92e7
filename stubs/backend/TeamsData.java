// Stand-in for the tables of the tables, clubs, players and stadiums services (api.md §H) (seed: data/teams.json).
package backend;

public final class TeamsData {
}
