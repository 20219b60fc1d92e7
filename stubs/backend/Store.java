// Stand-in for the backend's database: all data in memory, loaded at start from the seed files
// /backend/data/<area>.json, plus who is signed in from which client address.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests are answered while holding this object's lock; code outside the server that changes
 * data while the app runs should do the same: synchronized (server.store) { ... }.
 * A new area adds its own data class, a seed file and one field here.
 */
public final class Store {
    public final AccountsData accounts = seed("accounts", AccountsData.class);
    public final FantasyData fantasy = seed("fantasy", FantasyData.class);
    public final NewsData news = seed("news", NewsData.class);
    public final MatchesData matches = seed("matches", MatchesData.class);
    public final TeamsData teams = seed("teams", TeamsData.class);
    public final ServicesData services = seed("services", ServicesData.class);

    /** Client address -> id of the account that last logged in from it (no request carries a token). */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    /** Reads the seed file /backend/data/{name}.json from the class path into a new object. */
    public static <T> T seed(String name, Class<T> type) {
        String file = "/backend/data/" + name + ".json";
        try (InputStream in = Store.class.getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("missing seed file " + file);
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return Json.GSON.fromJson(r, type);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The account that last logged in from the request's address, or null. */
    public AccountsData.User currentUser(Req req) {
        return currentUser(req.address);
    }

    public AccountsData.User currentUser(String address) {
        Integer id = sessions.get(address);
        return id == null ? null : accounts.user(id);
    }

    /** Makes userId the current user of that client address (what a successful login does). */
    public void signIn(String address, int userId) {
        sessions.put(address, userId);
    }
}
