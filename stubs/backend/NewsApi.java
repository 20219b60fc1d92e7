// Stand-in for the news, comments, likes, newspapers and videos services (api.md §B, §C, §D).
package backend;

public final class NewsApi {
    private NewsApi() {
    }

    public static void register(Router r, Store s) {
    }
}
