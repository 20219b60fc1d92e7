// Stand-in backend core: an HTTP answer, the {Status, Message, Data} envelope and the paging helper.
package backend;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

public final class Reply {
    public static final String OK_MESSAGE = "عملیات با موفقیت انجام شد";

    public final int code;
    public final String type;
    public final byte[] body;

    public Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    /** Bare JSON (no envelope). */
    public static Reply json(int code, JsonElement e) {
        return new Reply(code, "application/json; charset=utf-8", Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(JsonElement e) {
        return json(200, e);
    }

    public static Reply ok(Object data) {
        return ok(OK_MESSAGE, data);
    }

    public static Reply ok(String message, Object data) {
        return json(Json.obj("Status", "success", "Message", message, "Data", data));
    }

    /** A refusal the app shows: HTTP 200, Status "error", the message, Data null. */
    public static Reply error(String message) {
        return json(Json.obj("Status", "error", "Message", message, "Data", null));
    }

    public static Reply error(int code, String message) {
        return json(code, Json.obj("Status", "error", "Message", message, "Data", null));
    }

    /**
     * One page of items as Data{TotalCount, Data:[...]}. pageNumber is 1-based (default 1) and
     * pageSize defaults to 20; missing, "null", 0 or bad values take the defaults.
     */
    public static <T> Reply page(List<T> items, Req req, Function<T, ?> toJson) {
        int number = Math.max(1, req.intParam("pageNumber", 1));
        int size = req.intParam("pageSize", 20);
        if (size <= 0) size = 20;
        int from = (int) Math.min(items.size(), (long) (number - 1) * size);
        int to = Math.min(items.size(), from + size);
        List<Object> rows = new java.util.ArrayList<>();
        for (T item : items.subList(from, to)) {
            rows.add(toJson.apply(item));
        }
        return ok(Json.obj("TotalCount", items.size(), "Data", rows));
    }
}
