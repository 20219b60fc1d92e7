// Stand-in for the app's whole backend: one in-process server answering every host name of
// stubs/hosts on 127.0.0.1 (http 80, https 443, RFC 868 time 37). Areas register their routes here.
package backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tests: {@code BackendServer server = BackendServer.start();} then read or change
 * {@code server.store} (inside {@code synchronized (server.store)} while the app runs).
 * Alone: {@code java -cp <classes>:gson.jar backend.BackendServer}.
 */
public final class BackendServer {
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final int TIME_PORT = 37;
    /** The running instance, JVM-wide, so a copy of this class in another class loader can stop it. */
    private static final String RUNNING = "backend.BackendServer.running";

    private static BackendServer running;

    /** All stored data; tests assert on it and change it. */
    public final Store store;
    /** Answers a request without the network (same routing as the servers). */
    public final Router router;

    private final ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;
    /** The RFC 868 time service. */
    public TimeService time;

    /** Starts the server, or returns the one already running. */
    public static synchronized BackendServer start() {
        if (running != null) return running;
        Object other = System.getProperties().get(RUNNING);
        if (other != null) {
            // started by this class in another class loader (e.g. another Robolectric sandbox)
            try {
                other.getClass().getMethod("stop").invoke(other);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot stop the other backend server", e);
            }
        }
        try {
            running = new BackendServer();
        } catch (Exception e) {
            throw new IllegalStateException("backend server could not start (ports "
                    + HTTP_PORT + "/" + HTTPS_PORT + "/" + TIME_PORT + " free? running as root?)", e);
        }
        System.getProperties().put(RUNNING, running);
        return running;
    }

    private BackendServer() throws Exception {
        store = new Store();
        router = new Router(store);
        AccountsApi.register(router, store);
        FantasyLicenceApi.register(router, store);
        FantasyApi.register(router, store);
        FantasyMembersApi.register(router, store);
        NewsApi.register(router, store);
        MatchesApi.register(router, store);
        TeamsApi.register(router, store);
        ServicesApi.register(router, store);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1"));
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 100);
            http.createContext("/", router);
            http.setExecutor(pool);
            http.start();

            Tls tls = Tls.create(Tls.hostNames());
            https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 100);
            https.setHttpsConfigurator(new HttpsConfigurator(tls.serverContext));
            https.createContext("/", router);
            https.setExecutor(pool);
            https.start();
            tls.trustInThisJvm();

            time = new TimeService(loopback, TIME_PORT);
        } catch (Exception e) {
            close();
            throw e;
        }
    }

    /** Stops plain http alone, so that only https (and time) answer until stop(). */
    public void stopHttp() {
        http.stop(0);
    }

    /** Stops all three servers and frees the ports. */
    public void stop() {
        synchronized (BackendServer.class) {
            close();
            if (running == this) running = null;
            if (System.getProperties().get(RUNNING) == this) System.getProperties().remove(RUNNING);
        }
    }

    private void close() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        try {
            if (time != null) time.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        BackendServer s = start();
        s.router.log = true;
        System.out.println("[backend] listening on 127.0.0.1: http " + HTTP_PORT + ", https " + HTTPS_PORT
                + ", time (RFC 868) " + TIME_PORT + "; SMS codes are printed here. Ctrl+C stops.");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
