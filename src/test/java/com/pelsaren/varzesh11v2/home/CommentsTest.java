/*
 * Checks a news item's comments screen: paging, retries, votes, adding comments and the signed-out
 * path. Home's helpers start the main screen, find lists and rows, and wait for results.
 * openNewsDetail opens the first news row and records the first item the server's store lists.
 * stored() then reads that item's comments straight from the store, and the tests compare them
 * with the rows on screen, index by index.
 */
package com.pelsaren.varzesh11v2.home;

import static com.pelsaren.TestSupport.waitUntil;
import static com.pelsaren.varzesh11v2.home.Home.idle;
import static com.pelsaren.TestSupport.idleFor;
import static com.pelsaren.TestSupport.remake;
import static com.pelsaren.varzesh11v2.home.Home.list;
import static com.pelsaren.varzesh11v2.home.Home.nextStarted;
import static com.pelsaren.varzesh11v2.home.Home.row;
import static com.pelsaren.varzesh11v2.home.Home.scrollUntil;
import static com.pelsaren.varzesh11v2.home.Home.startMain;
import static com.pelsaren.varzesh11v2.home.Home.text;
import static com.pelsaren.varzesh11v2.home.Home.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import backend.NewsData;

import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.comments.CommentsAdapter;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /** The newest news item (the one with many comments in the seed). */
    private NewsData.News news;

    /**
     * The wait for a non-empty title ensures the detail has loaded before any test taps its
     * buttons.
     */
    private MainActivity openNewsDetail() {
        MainActivity a = startMain(false);
        BackendServer server = Home.server();
        synchronized (server.store) {
            news = server.store.news.newsWhere(n -> true).get(0);
        }
        row(list(a, R.id.rv_main_articles, NewsAdapter.class), 0).performClick();
        View detail = top(a).getView();
        waitUntil(() -> text(detail, R.id.txt_news_title).length() > 0);
        return a;
    }

    /** News list, the first item, its comments button: the comments list. */
    private RecyclerView openComments(MainActivity a) {
        // The comments button sits on the detail fragment at the top of the stack. The list is
        // then looked up in the new top fragment.
        top(a).getView().findViewById(R.id.fab2).performClick();
        return list(top(a).getView(), R.id.rv_news_comments, CommentsAdapter.class);
    }

    /**
     * The read takes the store lock because server threads write comments and votes. The tests
     * treat index 0 as the first row shown.
     */
    private List<NewsData.Comment> stored() {
        BackendServer server = Home.server();
        synchronized (server.store) {
            return server.store.news.commentsOf("news", news.Id);
        }
    }

    @Test
    public void commentsLoadPageByPageNewestFirstAndStopAtTheEnd() {
        MainActivity a = openNewsDetail();
        RecyclerView rv = openComments(a);
        List<NewsData.Comment> all = stored();
        assertTrue(all.size() > 20);
        // The first page holds 20 rows, and row 0 must show the first stored comment.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals(all.get(0).Text, text(row(rv, 0), R.id.txtCommentText));

        // Scrolling is repeated after idling, so any extra page request can finish. The count must
        // still equal the stored size, with no doubled or missing rows, and the last row must show
        // the last stored comment.
        scrollUntil(rv, all.size());
        idleFor(300);
        scrollUntil(rv, all.size());
        idleFor(300);
        assertEquals(all.size(), rv.getAdapter().getItemCount());
        View last = row(rv, all.size() - 1);
        assertEquals(all.get(all.size() - 1).Text, text(last, R.id.txtCommentText));
    }

    @Test
    public void aFailedPageIsAskedAgainAndVotesStayOnTheirOwnComments() {
        MainActivity a = openNewsDetail();
        RecyclerView rv = openComments(a);
        List<NewsData.Comment> all = stored();
        // After the failed page is asked for again, row 20 must show the 21st stored comment.
        Home.failedPageAskedAgain(rv, 21);
        assertEquals(all.get(20).Text, text(row(rv, 20), R.id.txtCommentText));

        // A like on row 0 and a dislike on row 1 must not mark the same button on any other row.
        row(rv, 0).findViewById(R.id.comment_like_button).performClick();
        row(rv, 1).findViewById(R.id.comment_dislike_button).performClick();
        assertFalse(Home.likedElsewhere(rv, 0, R.id.comment_like_button));
        assertFalse(Home.likedElsewhere(rv, 1, R.id.comment_dislike_button));
    }

    @Test
    public void commentsMadeAgainForANewViewAreNotDoubled() {
        MainActivity a = openNewsDetail();
        openComments(a);
        Fragment comments = top(a);
        // Rebuilding the fragment's view must show the first 20 comments once, not appended again.
        // The next page must still place stored comment 20 at row 20.
        remake(comments);
        RecyclerView rv = list(comments.getView(), R.id.rv_news_comments, CommentsAdapter.class);
        assertEquals(20, rv.getAdapter().getItemCount());
        scrollUntil(rv, 21);
        assertEquals(stored().get(20).Text, text(row(rv, 20), R.id.txtCommentText));
    }

    @Test
    public void aRefusedOrFailedCommentKeepsTheFormToSendAgain() {
        MainActivity a = openNewsDetail();
        openComments(a);
        top(a).getView().findViewById(R.id.add_comment_fab).performClick();
        idle();
        View form = ((DialogFragment) a.getFragmentManager().findFragmentByTag("")).getView();
        View send = form.findViewById(R.id.test_test);
        EditText text = form.findViewById(R.id.txt_comment_text);
        // Whitespace-only text is sent and refused. The send button comes back and the form shows
        // the error message.
        text.setText("   ");
        send.performClick();
        waitUntil(() -> send.getVisibility() == View.VISIBLE);
        assertEquals("مشکلی پیش آمد دوباره امتحان کنید", text(form, R.id.txt_comment_msg));

        text.setText("دفاع تیم عالی بود");
        // While the server is down, send hides during the request and returns after the failure,
        // with the text still in the form.
        Home.whileDown(() -> {
            send.performClick();
            assertEquals(View.GONE, send.getVisibility());
            waitUntil(() -> send.getVisibility() == View.VISIBLE);
        });
        // A successful send closes the dialog tagged "" and stores the text as the newest comment.
        send.performClick();
        waitUntil(() -> a.getFragmentManager().findFragmentByTag("") == null);
        assertEquals("دفاع تیم عالی بود", stored().get(0).Text);
    }

    @Test
    public void addCommentRefusesEmptyTextThenStoresTheUsersComment() {
        MainActivity a = openNewsDetail();
        openComments(a);
        top(a).getView().findViewById(R.id.add_comment_fab).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("");
        View form = dialog.getView();

        // Empty text is stopped with a toast before any request.
        form.findViewById(R.id.test_test).performClick();
        assertEquals("لطفا نظر خود را بنویسید", ShadowToast.getTextOfLatestToast());

        // The store must grow by exactly one. The new comment comes first, belongs to Home.USER,
        // and tops the list after going back and reopening.
        int before = stored().size();
        ((EditText) form.findViewById(R.id.txt_comment_text)).setText("دفاع تیم عالی بود");
        form.findViewById(R.id.test_test).performClick();
        waitUntil(() -> a.getFragmentManager().findFragmentByTag("") == null);
        List<NewsData.Comment> after = stored();
        assertEquals(before + 1, after.size());
        assertEquals("دفاع تیم عالی بود", after.get(0).Text);
        assertEquals(Home.USER, after.get(0).UserId);

        a.onBackPressed();
        RecyclerView rv = openComments(a);
        assertEquals("دفاع تیم عالی بود", text(row(rv, 0), R.id.txtCommentText));
    }

    @Test
    public void likeThenDislikeLeavesOneDislikeOfTheUser() {
        MainActivity a = openNewsDetail();
        RecyclerView rv = openComments(a);
        NewsData.Comment first = stored().get(0);
        BackendServer server = Home.server();
        int likes;
        int dislikes;
        synchronized (server.store) {
            // Any earlier vote by Home.USER on this comment is removed first, so the counts start
            // from a known base.
            server.store.news.votes.removeIf(v -> v.UserId == Home.USER && v.CommentId == first.Id);
            likes = server.store.news.votes(first.Id, true);
            dislikes = server.store.news.votes(first.Id, false);
        }
        View row = row(rv, 0);
        row.findViewById(R.id.comment_like_button).performClick();
        waitUntil(() -> {
            synchronized (server.store) {
                return server.store.news.votes(first.Id, true) == likes + 1;
            }
        });
        row.findViewById(R.id.comment_dislike_button).performClick();
        waitUntil(() -> {
            synchronized (server.store) {
                return server.store.news.votes(first.Id, false) == dislikes + 1;
            }
        });

        // After the like and then the dislike, the reopened row shows the like count back at its
        // start and the dislike count one higher, so the dislike replaced the like.
        a.onBackPressed();
        View again = row(openComments(a), 0);
        assertEquals(String.valueOf(likes), text(again, R.id.txt_comment_like_count));
        assertEquals(String.valueOf(dislikes + 1), text(again, R.id.txt_comment_dislike_count));
    }

    @Test
    public void signedOutCommentsButtonOpensTheLogin() {
        MainActivity a = openNewsDetail();
        // Clearing isLoggedIn after the detail is open makes the comments button start the login
        // activity, and no comments list appears.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", false).commit();
        top(a).getView().findViewById(R.id.fab2).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        idle();
        assertNull(a.findViewById(R.id.rv_news_comments));
    }
}
