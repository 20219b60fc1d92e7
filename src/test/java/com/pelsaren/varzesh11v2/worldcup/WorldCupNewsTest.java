/*
 * Robolectric tests of the tournament screen's news section, run against the shared in-process
 * backend: the news and video lists load a first page of 20, load more pages as they are scrolled,
 * open a news detail or video page on a tap, end with a message when loading fails, report the end
 * of the list, and show no duplicate rows after a tab's view is remade or the tabs are switched.
 * JUnit runs the superclass's startServer before addOlderItems, so the server exists when 20 older
 * news and 20 older videos of tournament 8 are added to its store. restoreItems puts the store's
 * lists back after each test, because BackendServer.start hands later tests the same running
 * server and store.
 */
package com.pelsaren.varzesh11v2.worldcup;

import static com.pelsaren.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.VideoPlayerFragment;
import com.pelsaren.varzesh11v2.tournament.TourNewsFragment;
import com.pelsaren.varzesh11v2.tournament.TourVideoFragment;
import com.pelsaren.varzesh11v2.tournament.TournamentActivity;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;
import com.pelsaren.varzesh11v2.ui.news_details.NewsDetailFragment;
import com.pelsaren.varzesh11v2.ui.video.VideosAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Json;
import backend.NewsData;

/** World Cup news and videos: paged lists, a news item and a video page opened from them. */
@RunWith(RobolectricTestRunner.class)
public class WorldCupNewsTest extends WorldCupTests {
    /**
     * The store's news and video lists as they were before addOlderItems, kept so restoreItems can
     * put them back.
     */
    private List<NewsData.News> news;
    private List<NewsData.Video> videos;
    /** The stored World Cup news and videos, newest first, with 20 older ones of each added for a second page. */
    private List<NewsData.News> cupNews;
    private List<NewsData.Video> cupVideos;

    @Before
    public void addOlderItems() {
        // The server's request threads read the store while the app runs, so every change is made
        // while holding its lock.
        synchronized (server.store) {
            NewsData d = server.store.news;
            // The copies are taken before the loop, so they hold only the items that were there
            // before the additions.
            news = new ArrayList<>(d.news);
            videos = new ArrayList<>(d.videos);
            for (int i = 0; i < 20; i++) {
                // Each i gets its own Id (900 + i) and Published day (10 + i), so the 20 added
                // items are distinct and ordered among themselves.
                d.news.add(Json.GSON.fromJson("{Id:" + (900 + i) + ",Title:'جام جهانی: خبر قدیمی " + i + "',Lid:'',Content:'<p>متن</p>',"
                        + "PictureName:'http://media.example/images/news/n8.jpg',Date:'1402/06/01',Published:'2023-08-" + (10 + i) + "T10:00',"
                        + "Source:'',WriterName:'',WriterPictureUrl:'http://media.example/images/w.jpg',TournamentId:8}", NewsData.News.class));
                d.videos.add(Json.GSON.fromJson("{Id:" + (900 + i) + ",Title:'جام جهانی: ویدئوی قدیمی " + i + "',"
                        + "PictureName:'http://media.example/images/videos/v18.jpg',Date:'1402/06/01',Published:'2023-08-" + (10 + i) + "T10:00',"
                        + "VidoeAddress:'http://media.example/videos/v18.mp4',TournamentId:8}", NewsData.Video.class));
            }
            // TournamentId is a boxed Integer and is checked for null before it is compared. These
            // lists are built after the additions, so their sizes count the seed items and the
            // added ones.
            cupNews = d.newsWhere(n -> n.TournamentId != null && n.TournamentId == 8);
            cupVideos = d.videosWhere(v -> v.TournamentId != null && v.TournamentId == 8);
        }
    }

    @After
    public void restoreItems() {
        synchronized (server.store) {
            // clear and addAll refill the lists the store already holds instead of swapping in new
            // list objects.
            server.store.news.news.clear();
            server.store.news.news.addAll(news);
            server.store.news.videos.clear();
            server.store.news.videos.addAll(videos);
        }
    }

    @Test
    public void newsArePagedAndAnItemOpensItsDetail() {
        TournamentActivity activity = open(R.id.t_navigation_news);
        // The videos page is shown first (the videos test finds it without tapping a tab), so tab
        // 0 is tapped to show the news page.
        tab(activity.findViewById(R.id.tabs), 0);
        RecyclerView rv = list(fragment(activity, TourNewsFragment.class).getView(), R.id.rv_main_articles, NewsAdapter.class);
        assertEquals(20, rv.getAdapter().getItemCount());
        // scrollUntil also idles after the last page arrives, so the count check below would catch
        // an extra or repeated page.
        scrollUntil(rv, cupNews.size());
        assertEquals(cupNews.size(), rv.getAdapter().getItemCount());
        // Position 22 lies past the first 20 rows, so this checks that the second page was
        // appended in the expected order.
        assertEquals(cupNews.get(22).Title, text(at(rv, 22), R.id.txtTitle));

        at(rv, 1).performClick();
        View detail = fragment(activity, NewsDetailFragment.class).getView();
        // The detail fills its title only after it has loaded, so the test waits for non-empty
        // text before comparing.
        waitUntil(() -> text(detail, R.id.txt_news_title).length() > 0);
        assertEquals(cupNews.get(1).Title, text(detail, R.id.txt_news_title));
    }

    @Test
    public void videosArePagedAndAVideoOpensItsPage() {
        TournamentActivity activity = open(R.id.t_navigation_news);
        RecyclerView rv = list(fragment(activity, TourVideoFragment.class).getView(), R.id.rv_videos_list, VideosAdapter.class);
        assertEquals(20, rv.getAdapter().getItemCount());
        scrollUntil(rv, cupVideos.size());
        assertEquals(cupVideos.size(), rv.getAdapter().getItemCount());
        assertEquals(cupVideos.get(22).Title, text(at(rv, 22), R.id.txt_video_desc));

        at(rv, 1).performClick();
        ExpandableTextView title = fragment(activity, VideoPlayerFragment.class).getView().findViewById(R.id.expand_text_view);
        // The title text is trimmed and polled until it matches, since the player page fills it
        // after loading.
        waitUntil(() -> title.getText().toString().trim().equals(cupVideos.get(1).Title));
    }

    @Test
    public void aFailedFirstLoadEndsWithAMessage() {
        // offline's result is stored back in the field, so later steps and restoreItems use the
        // server it returns.
        server = offline(() -> {
            TournamentActivity activity = open(R.id.t_navigation_news);
            RecyclerView videos = fragment(activity, TourVideoFragment.class).getView().findViewById(R.id.rv_videos_list);
            View news = fragment(activity, TourNewsFragment.class).getView();
            // Neither list gets an adapter when its first load fails, and the test waits for both
            // before checking.
            waitUntil(() -> videos.getAdapter() == null && ((RecyclerView) news.findViewById(R.id.rv_main_articles)).getAdapter() == null);
            assertEquals(View.GONE, news.findViewById(R.id.progressbar_news).getVisibility());
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        });
    }

    /** A page that failed is asked for again; at the last item the end of the list is told. */
    @Test
    public void aFailedPageIsAskedAgainAndTheEndIsTold() {
        TournamentActivity activity = open(R.id.t_navigation_news);
        RecyclerView videos = list(fragment(activity, TourVideoFragment.class).getView(), R.id.rv_videos_list, VideosAdapter.class);
        RecyclerView news = list(fragment(activity, TourNewsFragment.class).getView(), R.id.rv_main_articles, NewsAdapter.class);
        server = offline(() -> {
            // Scrolling to position 19, the last row of the first page, asks for the next page
            // while the backend is offline.
            videos.scrollToPosition(19);
            idleFor(500);
            tab(activity.findViewById(R.id.tabs), 0);
            news.scrollToPosition(19);
            idleFor(500);
        });
        // Adds the older items again to the store of the server that offline returned and rebuilds
        // cupNews and cupVideos from it.
        addOlderItems();
        pagedToTheEnd(news, cupNews.size());
        tab(activity.findViewById(R.id.tabs), 1);
        pagedToTheEnd(videos, cupVideos.size());
    }

    private static void pagedToTheEnd(RecyclerView rv, int count) {
        // Clears earlier toasts so that the final check sees only a toast shown during this call.
        ShadowToast.reset();
        rv.scrollToPosition(0);
        waitUntil(() -> true);
        // Scrolling to the end must ask again for the page that failed and then load every
        // remaining page.
        scrollUntil(rv, count);
        assertEquals(count, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        waitUntil(() -> true);
        // Reaching the last row again once everything is loaded must show the end-of-list toast
        // and must not add items.
        rv.scrollToPosition(count - 1);
        idleFor(300);
        assertEquals(count, rv.getAdapter().getItemCount());
        assertEquals("انتهای لیست", ShadowToast.getTextOfLatestToast());
    }

    /** The tab's view made again (its pages kept): each list shows its first page once. */
    @Test
    public void aRemadeTabShowsEachItemOnce() {
        TournamentActivity activity = open(R.id.t_navigation_news);
        list(fragment(activity, TourVideoFragment.class).getView(), R.id.rv_videos_list, VideosAdapter.class);
        list(fragment(activity, TourNewsFragment.class).getView(), R.id.rv_main_articles, NewsAdapter.class);

        // Both lists were loaded above, so the remade views start from fragments that already hold
        // their first pages.
        remakeTab(activity);
        RecyclerView videos = list(fragment(activity, TourVideoFragment.class).getView(), R.id.rv_videos_list, VideosAdapter.class);
        // Exactly 20 rows means the first page is shown once and is not appended again to the rows
        // that were kept.
        assertEquals(20, videos.getAdapter().getItemCount());
        RecyclerView news = list(fragment(activity, TourNewsFragment.class).getView(), R.id.rv_main_articles, NewsAdapter.class);
        assertEquals(20, news.getAdapter().getItemCount());
    }

    @Test
    public void comingBackToTheVideosTabKeepsEachVideoOnce() {
        TournamentActivity activity = open(R.id.t_navigation_news);
        RecyclerView rv = list(fragment(activity, TourVideoFragment.class).getView(), R.id.rv_videos_list, VideosAdapter.class);
        tab(activity.findViewById(R.id.tabs), 0);
        tab(activity.findViewById(R.id.tabs), 1);
        // The wait gives any reload started by coming back time to arrive; 20 rows means it
        // appended nothing.
        idleFor(500);
        assertEquals(20, rv.getAdapter().getItemCount());
    }
}
