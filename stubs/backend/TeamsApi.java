// Stand-in for the tables, clubs, players and stadiums services (api.md §H).
package backend;

public final class TeamsApi {
    private TeamsApi() {
    }

    public static void register(Router r, Store s) {
    }
}
