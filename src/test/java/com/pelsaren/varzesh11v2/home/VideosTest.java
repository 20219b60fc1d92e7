/*
 * Tests the home screen's videos tab and a video's page: paging, the most-viewed list, playback,
 * and downloading to external storage with a progress notification. openVideos starts the main
 * screen, reads the stored videos into all and opens tab 1, so a and all are set before a test
 * uses them. openFirstVideo builds on it and waits for the download button, which appears once the
 * video's details are in. Tests that change stored videos restore them in finally, and every read
 * or write of the store holds its lock, which the download test also holds on purpose.
 */
package com.pelsaren.varzesh11v2.home;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.pelsaren.TestSupport.waitUntil;
import static com.pelsaren.TestSupport.idleFor;
import static com.pelsaren.varzesh11v2.home.Home.list;
import static com.pelsaren.varzesh11v2.home.Home.nextStarted;
import static com.pelsaren.varzesh11v2.home.Home.row;
import static com.pelsaren.varzesh11v2.home.Home.scrollUntil;
import static com.pelsaren.varzesh11v2.home.Home.startMain;
import static com.pelsaren.varzesh11v2.home.Home.text;
import static com.pelsaren.varzesh11v2.home.Home.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import backend.BackendServer;
import backend.NewsData;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.VideoPlayerFragment;
import com.pelsaren.varzesh11v2.ui.video.VideosAdapter;
import com.pelsaren.videoplayer.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * The activity under test, set by openVideos or by the test itself.
     */
    private MainActivity a;
    /** The stored videos, newest first. */
    private List<NewsData.Video> all;

    /** Home, the videos tab: its list. */
    private RecyclerView openVideos() {
        a = startMain(false);
        BackendServer server = Home.server();
        synchronized (server.store) {
            all = server.store.news.videosWhere(v -> true);
        }
        Home.openTab(a, 1);
        return list(a, R.id.rv_videos_list, VideosAdapter.class);
    }

    /** The videos tab, then the first video: its page once its details are in. */
    private View openFirstVideo() {
        row(openVideos(), 0).performClick();
        View page = ((VideoPlayerFragment) top(a)).getView();
        waitUntil(() -> page.findViewById(R.id.btn_download_video).getVisibility() == View.VISIBLE);
        return page;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void listLoadsMoreAndAVideoPageShowsItsTitleAndTheMostViewed() {
        RecyclerView rv = openVideos();
        // The first page holds 20 videos, and scrolling fetches the rest until all are shown.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals(all.get(0).Title, text(row(rv, 0), R.id.txt_video_desc));
        scrollUntil(rv, all.size());
        idleFor(300);
        assertEquals(all.size(), rv.getAdapter().getItemCount());

        row(rv, 0).performClick();
        View page = top(a).getView();
        ExpandableTextView title = page.findViewById(R.id.expand_text_view);
        waitUntil(() -> title.getText().toString().trim().equals(all.get(0).Title));
        RecyclerView related = list(page, R.id.rv_relative_videos_list, VideosAdapter.class);
        List<NewsData.Video> mostViewed = new ArrayList<>(all);
        // Most visited first; the related list must show the top five of this order by Visit.
        mostViewed.sort((x, y) -> y.Visit - x.Visit);
        assertEquals(5, related.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(mostViewed.get(i).Title, text(row(related, i), R.id.txt_rvideo_desc));
        }

        row(related, 1).performClick();
        // Opening a related video replaces the page, which the wait detects by view identity.
        waitUntil(() -> top(a).getView() != page);
        // the related video's page has its list before Back (a request still running when its page
        // goes can stall the next request on the same connection)
        list(top(a).getView(), R.id.rv_relative_videos_list, VideosAdapter.class);
        // Back returns to the first video's page, which must again show its title, its five
        // related videos and the download button.
        a.onBackPressed();
        View back = top(a).getView();
        ExpandableTextView again = back.findViewById(R.id.expand_text_view);
        waitUntil(() -> again.getText().toString().trim().equals(all.get(0).Title));
        assertEquals(5, list(back, R.id.rv_relative_videos_list, VideosAdapter.class).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, back.findViewById(R.id.btn_download_video).getVisibility());
        back.findViewById(R.id.exoplayer).performClick();
        // The thumbnail starts the player with the video's address in the url extra.
        assertEquals(all.get(0).VidoeAddress, nextStarted().getStringExtra("url"));
    }

    @Test
    public void aFailedFirstPageSaysSoAndLoadsOnTheNextVisitAndAFailedPageIsAskedAgain() {
        a = startMain(false);
        // With the backend down, opening the videos tab must show the error toast.
        Home.whileDown(() -> {
            Home.openTab(a, 1);
            waitUntil(() -> "مشکلی پیش آمد دوباره امتحان کنید".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertNull("no placeholders", ((RecyclerView) a.findViewById(R.id.rv_videos_list)).getAdapter());
        // Going to the news tab and back asks for the first page again, now with the backend up.
        Home.openTab(a, 2);
        Home.openTab(a, 1);
        RecyclerView rv = list(a, R.id.rv_videos_list, VideosAdapter.class);
        assertEquals(20, rv.getAdapter().getItemCount());
        synchronized (Home.server().store) {
            all = Home.server().store.news.videosWhere(v -> true);
        }

        // Once the first page is in, a failed second page must not stop the list from reaching
        // every stored video.
        Home.failedPageAskedAgain(rv, all.size());
        assertEquals(all.get(20).Title, text(row(rv, 20), R.id.txt_video_desc));
    }

    @Test
    public void aVideoWithoutATitleDownloadsAndADroppedDownloadGivesTheButtonBack() {
        // The permission is granted up front, so the first tap downloads instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        BackendServer server = Home.server();
        NewsData.Video first;
        String title;
        synchronized (server.store) {
            first = server.store.news.videosWhere(v -> true).get(0);
            title = first.Title;
            // The video loses its title, yet the download must still save a file and play it.
            first.Title = null;
        }
        View page;
        try {
            page = openFirstVideo();
            page.findViewById(R.id.btn_download_video).performClick();
            Intent[] played = new Intent[1];
            waitUntil(() -> (played[0] = nextStarted()) != null);
            // The player is started with the path of the saved file.
            assertTrue(new File(played[0].getStringExtra("url")).exists());
        } finally {
            synchronized (server.store) {
                first.Title = title;
            }
        }

        Home.whileDown(() -> {
            page.findViewById(R.id.btn_download_video).performClick();
            // With the backend down, the progress notification is posted at once, before the
            // failed request comes back.
            assertEquals("...", shadowOf(notifications()).getNotification(2018).extras.getString(Notification.EXTRA_TITLE));
            waitUntil(() -> page.findViewById(R.id.btn_download_video).getVisibility() == View.VISIBLE);
        });
        // After the failure the stop button and progress bar are hidden again and no notification
        // remains.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_stop_download_video).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.video_download_pb).getVisibility());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void thumbnailPlaysTheVideoAddressInThePlayer() {
        View page = openFirstVideo();
        page.findViewById(R.id.exoplayer).performClick();
        Intent play = nextStarted();
        assertEquals(all.get(0).VidoeAddress, play.getStringExtra("url"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        VideoView video = player.findViewById(com.pelsaren.myvideoplayer.R.id.video);
        assertEquals(all.get(0).VidoeAddress, shadowOf(video).getVideoURIString());
    }

    @Test
    public void downloadAsksForStorageThenSavesTheFileAndPlaysIt() throws Exception {
        View page = openFirstVideo();
        View download = page.findViewById(R.id.btn_download_video);
        download.performClick();
        // Without the permission the first tap only asks for it, so the stop button stays hidden.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_stop_download_video).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        download.performClick();
        Intent[] played = new Intent[1];
        waitUntil(() -> (played[0] = nextStarted()) != null);
        // The file is saved under stadiumApp on external storage, named after the video title with
        // .mp4 added.
        File file = new File(Environment.getExternalStorageDirectory(), "stadiumApp/" + all.get(0).Title + ".mp4");
        assertEquals(file.getAbsolutePath(), played[0].getStringExtra("url"));
        long clip;
        // The saved size must equal the size of the clip resource, so the whole file was written.
        try (java.io.InputStream in = getClass().getResourceAsStream("/backend/files/videos/clip.mp4")) {
            clip = in.readAllBytes().length;
        }
        assertEquals(clip, file.length());

        // Once saved, the thumbnail plays the local file instead of the remote address.
        page.findViewById(R.id.exoplayer).performClick();
        assertEquals(file.getAbsolutePath(), nextStarted().getStringExtra("url"));
    }

    @Test
    public void downloadShowsItsProgressNotificationAndStopCancelsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        View page = openFirstVideo();
        BackendServer server = Home.server();
        // Everything in this block runs while the download is still in progress, so its
        // notification and stop button can be checked before any bytes arrive.
        synchronized (server.store) {
            // the file's answer waits for this lock
            page.findViewById(R.id.btn_download_video).performClick();
            Notification progress = shadowOf(notifications()).getNotification(2018);
            assertEquals("در حال دانلود...", progress.extras.getString(Notification.EXTRA_TEXT));
            assertNotNull("its channel exists", notifications().getNotificationChannel(progress.getChannelId()));
            assertEquals(View.VISIBLE, page.findViewById(R.id.btn_stop_download_video).getVisibility());

            // Stop is tapped before the lock is released, so the download is cancelled before the
            // file can come back.
            page.findViewById(R.id.btn_stop_download_video).performClick();
        }
        // Cancelling removes the notification and brings the download button back.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_download_video).getVisibility());
        // The pause gives a late answer time to arrive; even so, nothing may start playing.
        idleFor(500);
        assertNull("nothing plays", nextStarted());
    }
}
