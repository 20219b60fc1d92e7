// Stand-in for the contest question service (/enduser/contest/*, api.md §G) and the commentary
// reporting service (/enduser/reporting/*, multipart upload, media by token /blob/play, api.md §I).
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the handlers for the contest question, commentary reporting and blob endpoints, each
 * reading and changing the ServicesData held by the store. The signed-in user is looked up by the
 * request's client address through Store.currentUser, and handlers that need one reply with the
 * sign-in error when there is none. A user has at most one answer per question, which a new answer
 * overwrites. A like is removed and then added again unless actiontype is false. An upload is
 * split by multipart(), stored as a blob under a random UUID token and added as an unapproved
 * Audio, so it stays out of the Audios list until approve is called. /blob/play sends a blob's
 * stored bytes, or else the file named by the blob through StaticFiles.
 */
public final class ServicesApi {
    private ServicesApi() {
    }

    static final String SIGN_IN = "ابتدا وارد حساب کاربری خود شوید";

    public static void register(Router r, Store s) {
        ServicesData d = s.services;

        // GET /enduser/contest/question : the current question, its options and my earlier answer
        r.get("/enduser/contest/question", q -> {
            ServicesData.Question question = d.currentQuestion();
            if (question == null) return Reply.error("در حال حاضر سوالی وجود ندارد");
            AccountsData.User u = s.currentUser(q);
            ServicesData.Answer a = u == null ? null : d.answer(u.Id, question.Id);
            List<Object> options = new ArrayList<>();
            for (ServicesData.Option o : question.Options) options.add(Json.obj("Id", o.Id, "Text", o.Text));
            return Reply.ok(Json.obj("Question", Json.obj("Id", question.Id, "Text", question.Text),
                    "Options", options, "UserSelectedOptionId", a == null ? null : a.OptionId));
        });

        // POST /enduser/contest/answerQuestion?optionId=..&channelId=0 : stores (or changes) my answer
        r.post("/enduser/contest/answerQuestion", q -> {
            AccountsData.User u = s.currentUser(q);
            if (u == null) return Reply.error(SIGN_IN);
            ServicesData.Question question = d.currentQuestion();
            int optionId = q.intParam("optionId", -1);
            if (question == null || question.Options.stream().noneMatch(o -> o.Id == optionId)) {
                return Reply.error("یکی از گزینه های سوال را انتخاب کنید");
            }
            ServicesData.Answer a = d.answer(u.Id, question.Id);
            if (a == null) {
                a = new ServicesData.Answer();
                a.UserId = u.Id;
                a.QuestionId = question.Id;
                d.answers.add(a);
            }
            a.OptionId = optionId;
            return Reply.ok("پاسخ شما ثبت شد", true);
        });

        // GET /enduser/reporting/videos : the clips, newest first
        r.get("/enduser/reporting/videos", q -> {
            List<ServicesData.Clip> clips = new ArrayList<>(d.clips);
            clips.sort((x, y) -> y.Id - x.Id);
            return Reply.page(clips, q, c -> Json.obj("Id", c.Id, "AdminId", c.AdminId, "MediaName", c.MediaName,
                    "MediaThumbnailToken", c.MediaThumbnailToken, "MediaToken", c.MediaToken, "Title", c.Title,
                    "PersianDate", c.PersianDate));
        });

        // GET /enduser/reporting/Audios?videoId=..&pageNumber=..&pageSize=.. : approved commentaries of a clip
        r.get("/enduser/reporting/Audios", q -> {
            if (d.clip(q.intParam("videoId", -1)) == null) return Reply.error("ویدئو یافت نشد");
            return Reply.page(d.approved(q.intParam("videoId", -1)), q, a -> {
                AccountsData.User owner = s.accounts.user(a.UserId);
                return Json.obj("Id", a.Id, "MediaName", a.MediaName, "MediaToken", a.MediaToken,
                        "PersianDate", a.PersianDate, "EndUserId", a.UserId, "VideoId", String.valueOf(a.VideoId),
                        "MobileNumber", owner == null ? null : AccountsData.masked(owner.CellPhoneNumber),
                        "LikeCount", d.likeCount(a.Id));
            });
        });

        // POST /EndUser/reporting/like?audioId=..&actiontype=true|false : my like on an approved commentary
        r.post("/EndUser/reporting/like", q -> {
            AccountsData.User u = s.currentUser(q);
            if (u == null) return Reply.error(SIGN_IN);
            ServicesData.Audio a = d.audio(q.intParam("audioId", -1));
            if (a == null || !a.Approved) return Reply.error("گزارش یافت نشد");
            d.likes.removeIf(l -> l.UserId == u.Id && l.AudioId == a.Id);
            if (!"false".equalsIgnoreCase(q.param("actiontype"))) {
                ServicesData.Like l = new ServicesData.Like();
                l.UserId = u.Id;
                l.AudioId = a.Id;
                d.likes.add(l);
            }
            return Reply.ok(Json.obj("LikeCount", d.likeCount(a.Id)));
        });

        // POST /EndUser/reporting/UploadAudio/CreateAudio, multipart: VideoId + file part "gozareshgari"
        r.post("/EndUser/reporting/UploadAudio/CreateAudio", q -> {
            AccountsData.User u = s.currentUser(q);
            if (u == null) return Reply.error(SIGN_IN);
            Map<String, Part> parts = multipart(q.body);
            Part video = parts.get("VideoId"), file = parts.get("gozareshgari");
            ServicesData.Clip clip = video == null ? null : d.clip(parseInt(video.text()));
            if (clip == null) return Reply.error("ویدئو یافت نشد");
            if (file == null || file.bytes.length == 0) return Reply.error("فایل گزارش ارسال نشده است");
            ServicesData.Blob b = new ServicesData.Blob();
            b.Token = UUID.randomUUID().toString();
            b.ContentType = file.type == null ? "audio/mpeg" : file.type;
            b.Bytes = file.bytes;
            d.blobs.add(b);
            ServicesData.Audio a = new ServicesData.Audio();
            a.Id = d.audios.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
            a.VideoId = clip.Id;
            a.UserId = u.Id;
            a.MediaName = file.fileName;
            a.MediaToken = b.Token;
            a.PersianDate = ServicesData.persianDate(LocalDate.now());
            d.audios.add(a);
            return Reply.ok("گزارش شما ثبت شد و پس از تایید نمایش داده می شود",
                    Json.obj("Id", a.Id, "VideoId", a.VideoId, "MediaToken", a.MediaToken, "Approved", false));
        });

        // GET /blob/play?token=.. : the clip, thumbnail or commentary stored under the token
        r.get("/blob/play", q -> {
            ServicesData.Blob b = q.param("token") == null ? null : d.blob(q.param("token"));
            if (b == null) return Reply.error(404, "فایل یافت نشد");
            if (b.Bytes != null) return new Reply(200, b.ContentType, b.Bytes);
            Reply file = StaticFiles.serve(new Req("GET", q.host, "/" + b.File, null, null, q.address, new byte[0]));
            return file == null ? Reply.error(404, "فایل یافت نشد") : new Reply(200, b.ContentType, file.body);
        });
    }

    static final class Part {
        String fileName, type;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8).trim();
        }
    }

    /** The parts of a multipart/form-data body by name; the boundary is its first line. */
    static Map<String, Part> multipart(byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        if (!all.startsWith("--") || all.indexOf("\r\n") < 0) return parts;
        String delimiter = "\r\n" + all.substring(0, all.indexOf("\r\n"));
        int at = all.indexOf("\r\n") + 2;
        while (true) {
            int headEnd = all.indexOf("\r\n\r\n", at);
            int end = all.indexOf(delimiter, at);
            if (headEnd < 0 || end < 0 || headEnd > end) return parts;
            Part p = new Part();
            String name = null;
            for (String line : all.substring(at, headEnd).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) p.type = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    p.fileName = attribute(line, "filename");
                }
            }
            p.bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null) parts.put(name, p);
            at = end + delimiter.length() + 2;
        }
    }

    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return new String(t.substring(key.length() + 1).replace("\"", "")
                    .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
