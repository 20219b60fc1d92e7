// Stand-in for the news, comments, likes, newspapers and videos services (api.md §B, §C, §D):
// news lists (all, slider, World Cup, club, player) and items, likes, comments on news and matches
// with their votes, newspapers, video lists (all, most viewed, World Cup, match) and the video files.
package backend;

import com.google.gson.JsonObject;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class NewsApi {
    static final String SIGN_IN_FIRST = "ابتدا وارد حساب کاربری خود شوید";
    static final String NO_NEWS = "خبر مورد نظر یافت نشد";
    static final String NO_VIDEO = "ویدئو مورد نظر یافت نشد";
    static final String NO_TARGET = "مورد نظر یافت نشد";
    static final String NO_COMMENT = "نظر مورد نظر یافت نشد";
    static final String EMPTY_COMMENT = "متن نظر خالی است";
    static final String BAD_TYPE = "نوع مورد نظر معتبر نیست";
    /** Every video's address is answered with this small clip. */
    static final String CLIP = "/backend/files/videos/clip.mp4";

    private NewsApi() {
    }

    public static void register(Router r, Store s) {
        NewsData d = s.news;

        // §B news
        r.get("/news/list", q -> Reply.page(d.newsWhere(n -> true), q, n -> newsRow(d, n)));
        r.get("/news/slider", q -> Reply.page(d.newsWhere(n -> n.IsSlider), q, n -> newsRow(d, n)));
        r.get("/news/newscategory", q -> {
            int tournament = q.intParam("tournamentId", -1);
            return Reply.page(d.newsWhere(n -> n.TournamentId != null && n.TournamentId == tournament), q,
                    n -> newsRow(d, n));
        });
        r.get("/club/news", q -> {
            int club = q.intParam("ClubId", -1);
            return Reply.page(d.newsWhere(n -> n.ClubIds.contains(club)), q, n -> newsRow(d, n));
        });
        r.get("/Player/News", q -> {
            int player = q.intParam("PlayerId", -1);
            return Reply.page(d.newsWhere(n -> n.PlayerIds.contains(player)), q, n -> newsRow(d, n));
        });
        // one item; each read is a visit
        r.get("/news/Get", q -> {
            NewsData.News n = d.news(q.intParam("id", -1));
            if (n == null) return Reply.error(NO_NEWS);
            n.VisitCount++;
            JsonObject o = newsRow(d, n);
            o.addProperty("Lid", n.Lid);
            o.addProperty("Content", n.Content);
            o.addProperty("Source", n.Source);
            o.addProperty("WriterName", n.WriterName);
            o.addProperty("WriterPictureUrl", n.WriterPictureUrl);
            return Reply.ok(o);
        });
        // POST /Like/Upsert/?Type=news&Id= : the current user's like; Data = the new like count
        r.post("/Like/Upsert", q -> {
            AccountsData.User u = s.currentUser(q);
            if (u == null) return Reply.error(SIGN_IN_FIRST);
            if (!"news".equalsIgnoreCase(q.param("Type"))) return Reply.error(BAD_TYPE);
            NewsData.News n = d.news(q.intParam("Id", -1));
            if (n == null) return Reply.error(NO_NEWS);
            d.like(u.Id, "news", n.Id);
            return Reply.ok(d.likeCount("news", n.Id));
        });
        r.get("/newspaper/list", q -> Reply.page(d.newspapers, q,
                p -> Json.obj("Id", p.Id, "Title", p.Title, "Image", p.Image)));

        // §C comments on a news item or a match
        r.get("/EndUser/PersianComment/list", q -> {
            String type = q.param("Type");
            if (!isCommentType(type)) return Reply.error(BAD_TYPE);
            return Reply.page(d.commentsOf(type, q.intParam("Id", -1)), q, c -> commentRow(s, c));
        });
        // body {Type, Id, Title, Text}
        r.post("/EndUser/PersianComment/Upsert", q -> {
            AccountsData.User u = s.currentUser(q);
            if (u == null) return Reply.error(SIGN_IN_FIRST);
            JsonObject body = q.json();
            String type = Json.str(body, "Type");
            String text = Json.str(body, "Text");
            if (!isCommentType(type)) return Reply.error(BAD_TYPE);
            int id;
            try {
                id = Integer.parseInt(String.valueOf(Json.str(body, "Id")).trim());
            } catch (NumberFormatException e) {
                return Reply.error(NO_TARGET);
            }
            if (type.equalsIgnoreCase("news") && d.news(id) == null) return Reply.error(NO_NEWS);
            if (text == null || text.trim().isEmpty()) return Reply.error(EMPTY_COMMENT);
            String title = Json.str(body, "Title");
            NewsData.Comment c = d.addComment(u.Id, type.toLowerCase(Locale.ROOT), id,
                    title == null ? "" : title, text.trim(), today());
            return Reply.ok("نظر شما با موفقیت ثبت شد", commentRow(s, c));
        });
        // POST /enduser/persiancomment/like?commentId=&actionType=true|false
        r.post("/enduser/persiancomment/like", q -> {
            AccountsData.User u = s.currentUser(q);
            if (u == null) return Reply.error(SIGN_IN_FIRST);
            NewsData.Comment c = d.comment(q.intParam("commentId", -1));
            if (c == null) return Reply.error(NO_COMMENT);
            String action = q.param("actionType");
            if (!"true".equalsIgnoreCase(action) && !"false".equalsIgnoreCase(action)) return Reply.error(BAD_TYPE);
            d.vote(u.Id, c.Id, Boolean.parseBoolean(action));
            return Reply.ok(Json.obj("LikesCount", d.votes(c.Id, true), "DislikesCount", d.votes(c.Id, false)));
        });

        // §D videos
        r.get("/video/list", q -> Reply.page(d.videosWhere(v -> true), q, NewsApi::videoRow));
        r.get("/video/videocategory", q -> {
            int tournament = q.intParam("tournamentId", -1);
            return Reply.page(d.videosWhere(v -> v.TournamentId != null && v.TournamentId == tournament), q,
                    NewsApi::videoRow);
        });
        r.get("/Schedule/Video", q -> {
            int match = q.intParam("matchId", -1);
            return Reply.page(d.videosWhere(v -> v.MatchId != null && v.MatchId == match), q, NewsApi::videoRow);
        });
        r.get("/video/MostViewed", q -> {
            List<NewsData.Video> all = d.videosWhere(v -> true);
            all.sort(Comparator.comparingInt((NewsData.Video v) -> v.Visit).reversed());
            return Reply.page(all, q, NewsApi::videoRow);
        });
        // one video; each read is a visit
        r.get("/video/Get", q -> {
            NewsData.Video v = d.video(q.intParam("id", -1));
            if (v == null) return Reply.error(NO_VIDEO);
            v.Visit++;
            JsonObject o = videoRow(v);
            o.addProperty("VidoeAddress", v.VidoeAddress);
            return Reply.ok(o);
        });
        for (NewsData.Video v : d.videos) {
            r.get(URI.create(v.VidoeAddress).getPath(), q -> clip());
        }
    }

    static JsonObject newsRow(NewsData d, NewsData.News n) {
        return Json.obj("Id", n.Id, "PictureName", n.PictureName, "Title", n.Title, "Date", n.Date,
                "VisitCount", n.VisitCount, "CommentCount", d.commentsOf("news", n.Id).size(),
                "LikeCount", d.likeCount("news", n.Id));
    }

    static JsonObject videoRow(NewsData.Video v) {
        return Json.obj("Id", v.Id, "Title", v.Title, "PictureName", v.PictureName, "Date", v.Date, "Visit", v.Visit);
    }

    static JsonObject commentRow(Store s, NewsData.Comment c) {
        AccountsData.User u = s.accounts.user(c.UserId);
        return Json.obj("Id", c.Id, "UserName", u == null ? null : u.NickName, "Avatar", u == null ? null : u.Avatar,
                "Title", c.Title, "Text", c.Text, "Date", c.Date,
                "LikesCount", s.news.votes(c.Id, true), "DislikesCount", s.news.votes(c.Id, false));
    }

    static boolean isCommentType(String type) {
        return "news".equalsIgnoreCase(type) || "match".equalsIgnoreCase(type);
    }

    /** Today's Persian date as yyyy/MM/dd, as the stored dates are written. */
    static String today() {
        PersianCalendar c = new PersianCalendar();
        return String.format(Locale.ROOT, "%d/%02d/%02d", c.getPersianYear(), c.getPersianMonth() + 1,
                c.getPersianDay());
    }

    static Reply clip() throws IOException {
        try (InputStream in = NewsApi.class.getResourceAsStream(CLIP)) {
            if (in == null) throw new IOException("missing " + CLIP);
            return new Reply(200, "video/mp4", Req.readAll(in));
        }
    }
}
