// Stand-in for the tables of the news, comments, likes, newspapers and videos services (api.md §B, §C, §D) (seed: data/news.json).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public final class NewsData {
    public static final class News {
        public int Id;
        public String Title;
        public String Lid;
        /** HTML; its <img src> pictures are absolute URLs. */
        public String Content;
        public String PictureName;
        /** Shown as written (a Persian date). */
        public String Date;
        /** ISO date-time, the order of the lists (newest first). */
        public String Published;
        public String Source;
        public String WriterName;
        public String WriterPictureUrl;
        public int VisitCount;
        public boolean IsSlider;
        /** 8 for the World Cup; null for none. */
        public Integer TournamentId;
        public List<Integer> ClubIds = new ArrayList<>();
        public List<Integer> PlayerIds = new ArrayList<>();
    }

    /** One user's like of one item (Type "news"); at most one per (user, type, item). */
    public static final class Like {
        public int UserId;
        public String Type;
        public int TargetId;
    }

    public static final class Comment {
        public int Id;
        /** "news" or "match". */
        public String Type;
        public int TargetId;
        public int UserId;
        public String Title;
        public String Text;
        public String Date;
    }

    /** One user's vote on one comment: true like, false dislike; the last vote stands. */
    public static final class Vote {
        public int UserId;
        public int CommentId;
        public boolean Like;
    }

    public static final class Newspaper {
        public int Id;
        public String Title;
        public String Image;
    }

    public static final class Video {
        public int Id;
        public String Title;
        public String PictureName;
        public String Date;
        public String Published;
        /** (sic) the address the app plays and downloads; its path is served with files/videos/clip.mp4. */
        public String VidoeAddress;
        public int Visit;
        public Integer TournamentId;
        public Integer MatchId;
    }

    public List<News> news = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Vote> votes = new ArrayList<>();
    public List<Newspaper> newspapers = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();

    public News news(int id) {
        for (News n : news) {
            if (n.Id == id) return n;
        }
        return null;
    }

    public Video video(int id) {
        for (Video v : videos) {
            if (v.Id == id) return v;
        }
        return null;
    }

    public Comment comment(int id) {
        for (Comment c : comments) {
            if (c.Id == id) return c;
        }
        return null;
    }

    /** The news that pass the filter, newest first. */
    public List<News> newsWhere(Predicate<News> filter) {
        List<News> out = new ArrayList<>();
        for (News n : news) {
            if (filter.test(n)) out.add(n);
        }
        out.sort(Comparator.comparing((News n) -> n.Published).reversed());
        return out;
    }

    /** The videos that pass the filter, newest first. */
    public List<Video> videosWhere(Predicate<Video> filter) {
        List<Video> out = new ArrayList<>();
        for (Video v : videos) {
            if (filter.test(v)) out.add(v);
        }
        out.sort(Comparator.comparing((Video v) -> v.Published).reversed());
        return out;
    }

    public int likeCount(String type, int targetId) {
        int n = 0;
        for (Like l : likes) {
            if (l.Type.equalsIgnoreCase(type) && l.TargetId == targetId) n++;
        }
        return n;
    }

    /** Adds the user's like unless it is there already; false when it was. */
    public boolean like(int userId, String type, int targetId) {
        for (Like l : likes) {
            if (l.UserId == userId && l.Type.equalsIgnoreCase(type) && l.TargetId == targetId) return false;
        }
        Like l = new Like();
        l.UserId = userId;
        l.Type = type;
        l.TargetId = targetId;
        likes.add(l);
        return true;
    }

    /** The comments on one news item or match, newest first. */
    public List<Comment> commentsOf(String type, int targetId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.Type.equalsIgnoreCase(type) && c.TargetId == targetId) out.add(c);
        }
        out.sort(Comparator.comparingInt((Comment c) -> c.Id).reversed());
        return out;
    }

    public Comment addComment(int userId, String type, int targetId, String title, String text, String date) {
        Comment c = new Comment();
        c.Id = comments.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
        c.UserId = userId;
        c.Type = type;
        c.TargetId = targetId;
        c.Title = title;
        c.Text = text;
        c.Date = date;
        comments.add(c);
        return c;
    }

    /** The user's vote on the comment replaces an earlier one. */
    public void vote(int userId, int commentId, boolean like) {
        for (Vote v : votes) {
            if (v.UserId == userId && v.CommentId == commentId) {
                v.Like = like;
                return;
            }
        }
        Vote v = new Vote();
        v.UserId = userId;
        v.CommentId = commentId;
        v.Like = like;
        votes.add(v);
    }

    public int votes(int commentId, boolean like) {
        int n = 0;
        for (Vote v : votes) {
            if (v.CommentId == commentId && v.Like == like) n++;
        }
        return n;
    }
}
