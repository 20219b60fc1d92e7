// Stand-in for the tables of the contest question and commentary reporting services (api.md §G, §I)
// (seed: data/services.json): questions with their options and answers, report clips, users'
// commentaries (approved or pending), likes, and the media blobs served by token.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public final class ServicesData {
    public static final class Option {
        public int Id;
        public String Text;
    }

    public static final class Question {
        public int Id;
        public String Text;
        /** The active question with the highest Id is the current one. */
        public boolean Active;
        public List<Option> Options = new ArrayList<>();
    }

    public static final class Answer {
        public int UserId, QuestionId, OptionId;
    }

    /** A clip users record their commentary over. */
    public static final class Clip {
        public int Id, AdminId;
        public String Title, MediaName, MediaToken, MediaThumbnailToken, PersianDate;
    }

    /** A user's commentary over a clip; listed only once approved. */
    public static final class Audio {
        public int Id, VideoId, UserId;
        public String MediaName, MediaToken, PersianDate;
        public boolean Approved;
    }

    public static final class Like {
        public int UserId, AudioId;
    }

    /** Media served by token: a file under /backend/files/ (a picture is made for .jpg/.png), or uploaded bytes. */
    public static final class Blob {
        public String Token, File, ContentType;
        public transient byte[] Bytes;
    }

    public List<Question> questions = new ArrayList<>();
    public List<Answer> answers = new ArrayList<>();
    public List<Clip> clips = new ArrayList<>();
    public List<Audio> audios = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Blob> blobs = new ArrayList<>();

    public Question currentQuestion() {
        return questions.stream().filter(q -> q.Active).max(Comparator.comparingInt(q -> q.Id)).orElse(null);
    }

    public Answer answer(int userId, int questionId) {
        for (Answer a : answers) {
            if (a.UserId == userId && a.QuestionId == questionId) return a;
        }
        return null;
    }

    public Clip clip(int id) {
        for (Clip c : clips) {
            if (c.Id == id) return c;
        }
        return null;
    }

    public Audio audio(int id) {
        for (Audio a : audios) {
            if (a.Id == id) return a;
        }
        return null;
    }

    /** Approved commentaries of a clip, newest first. */
    public List<Audio> approved(int videoId) {
        return audios.stream().filter(a -> a.Approved && a.VideoId == videoId)
                .sorted(Comparator.comparingInt((Audio a) -> a.Id).reversed()).collect(Collectors.toList());
    }

    public long likeCount(int audioId) {
        return likes.stream().filter(l -> l.AudioId == audioId).count();
    }

    public Blob blob(String token) {
        for (Blob b : blobs) {
            if (b.Token.equals(token)) return b;
        }
        return null;
    }

    /** What the moderators do: makes a pending commentary public. */
    public void approve(int audioId) {
        audio(audioId).Approved = true;
    }

    /** A Gregorian date as the Persian (Jalali) date yyyy/MM/dd. */
    public static String persianDate(LocalDate d) {
        int gy = d.getYear(), gm = d.getMonthValue();
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + d.getDayOfMonth() + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }
}
