// Stand-in backend core: routes every request of every host by method and path (case-insensitive),
// optionally by Host header, then falls back to static files and generated images.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Router implements HttpHandler {
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method, host, path;
        final Handler handler;

        Route(String method, String host, String path, Handler handler) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    volatile boolean log;

    public Router(Store store) {
        this.store = store;
    }

    public void get(String path, Handler h) {
        route("GET", null, path, h);
    }

    public void post(String path, Handler h) {
        route("POST", null, path, h);
    }

    /**
     * method "*" takes any method; host null takes any host. A route naming a host wins over one
     * that does not, so a path that means different things on different hosts can be split.
     */
    public synchronized void route(String method, String host, String path, Handler h) {
        routes.add(new Route(method.toUpperCase(Locale.ROOT), host == null ? null : host.toLowerCase(Locale.ROOT),
                Req.normalize(path), h));
    }

    synchronized Route find(Req req) {
        Route any = null;
        for (Route r : routes) {
            if (!r.path.equals(req.route) || !(r.method.equals("*") || r.method.equals(req.method))) continue;
            if (r.host != null && r.host.equals(req.host)) return r;
            if (r.host == null && any == null) any = r;
        }
        return any;
    }

    /** Answers one request in-process (also used by the HTTP servers). */
    public Reply dispatch(Req req) {
        try {
            Route r = find(req);
            if (r != null) {
                synchronized (store) {
                    return r.handler.handle(req);
                }
            }
            Reply file = StaticFiles.serve(req);
            return file != null ? file : Reply.error(404, "آدرس یافت نشد: " + req.path);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.error(500, "خطای سرور: " + e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"),
                    ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRemoteAddress().getAddress().getHostAddress(), Req.readAll(ex.getRequestBody()));
            Reply reply = dispatch(req);
            if (log) {
                System.out.println("[backend] " + req.method + " " + req.host + ex.getRequestURI() + " -> " + reply.code);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean head = req.method.equals("HEAD");
            ex.sendResponseHeaders(reply.code, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }
}
