// Stand-in for the schedule, match and prediction services (api.md §E, §F).
package backend;

public final class MatchesApi {
    private MatchesApi() {
    }

    public static void register(Router r, Store s) {
    }
}
