// Stand-in backend core: one incoming request (host, path, query/form parameters, JSON body, client address).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class Req {
    public final String method;
    /** Host header without port, lower case. */
    public final String host;
    /** Decoded path as sent. */
    public final String path;
    /** Lower-case path without trailing slashes, used for routing. */
    public final String route;
    /** The client's IP address (the key of the current user). */
    public final String address;
    public final byte[] body;
    /** Query parameters, then form fields; names are case-insensitive. */
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Req(String method, String host, String rawPath, String rawQuery, String contentType,
               String address, byte[] body) {
        this.method = method.toUpperCase(Locale.ROOT);
        String h = host == null ? "" : host.trim().toLowerCase(Locale.ROOT);
        int colon = h.lastIndexOf(':');
        this.host = colon > 0 && !h.endsWith("]") ? h.substring(0, colon) : h;
        this.path = decode(rawPath == null ? "/" : rawPath, false);
        this.route = normalize(this.path);
        this.address = address;
        this.body = body;
        parseInto(params, rawQuery, false);
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseInto(params, new String(body, StandardCharsets.UTF_8), true);
        }
    }

    public static String normalize(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? "/" : p;
    }

    /** The parameter's value, or null when missing, empty or the text "null". */
    public String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || v.equalsIgnoreCase("null") ? null : v.trim();
    }

    public int intParam(String name, int fallback) {
        try {
            String v = param(name);
            return v == null ? fallback : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The body as a JSON object, or an empty object. */
    public JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseInto(Map<String, String> map, String text, boolean form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), form);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), form);
            map.putIfAbsent(k, v);
        }
    }

    /** Percent-decoding that leaves malformed text as it is ('+' means space only in forms). */
    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
