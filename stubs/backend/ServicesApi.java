// Stand-in for the contest question and commentary reporting services (api.md §G, §I).
package backend;

public final class ServicesApi {
    private ServicesApi() {
    }

    public static void register(Router r, Store s) {
    }
}
