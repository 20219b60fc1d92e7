/*
 * Checks the newspapers tab: the list matches the backend's newspapers, and tapping a row opens
 * that paper's page picture. The picture on screen is scaled, so the test takes the bitmap
 * Robolectric records as its source and compares it with the bytes the backend serves under the
 * same file name. The progress view hiding marks the moment the picture has arrived.
 */
package com.pelsaren.varzesh11v2.home;

import static com.pelsaren.TestSupport.waitUntil;
import static com.pelsaren.varzesh11v2.home.Home.list;
import static com.pelsaren.varzesh11v2.home.Home.pictureArrived;
import static com.pelsaren.varzesh11v2.home.Home.row;
import static com.pelsaren.varzesh11v2.home.Home.startMain;
import static com.pelsaren.varzesh11v2.home.Home.text;
import static com.pelsaren.varzesh11v2.home.Home.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import backend.BackendServer;
import backend.NewsData;
import backend.StaticFiles;

import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.newspaper.NewsPaperImageFragment;
import com.pelsaren.varzesh11v2.ui.newspaper.NewsPaperListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewspapersTest {

    @Test
    public void newspapersTabListsThemAndARowOpensItsFrontPage() throws Exception {
        MainActivity a = startMain(false);
        BackendServer server = Home.server();
        List<NewsData.Newspaper> papers;
        synchronized (server.store) {
            papers = server.store.news.newspapers;
        }
        // Tab 0 is the newspapers tab.
        Home.openTab(a, 0);
        RecyclerView rv = list(a, R.id.recyclerView, NewsPaperListAdapter.class);
        assertEquals(papers.size(), rv.getAdapter().getItemCount());
        assertEquals(papers.get(1).Title, text(row(rv, 1), R.id.txt_newspaper_name));

        row(rv, 1).performClick();
        NewsPaperImageFragment page = (NewsPaperImageFragment) top(a);
        View progress = page.getView().findViewById(R.id.npi_progress);
        // The progress view hides once the picture is shown; pictureArrived moves the clock on so
        // Picasso can deliver it.
        waitUntil(() -> pictureArrived(() -> progress.getVisibility() == View.GONE));
        ImageView image = page.getView().findViewById(R.id.npi_image);
        // The file name is the part of the paper's Image address after its last slash.
        String name = papers.get(1).Image.substring(papers.get(1).Image.lastIndexOf('/') + 1);
        byte[] served = StaticFiles.picture(name);
        Bitmap expected = BitmapFactory.decodeByteArray(served, 0, served.length);
        // shown scaled to the screen from the picture as served
        Bitmap shown = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromBitmap();
        // One pixel at (5, 5) is taken as enough to tell the tapped paper's page from another
        // paper's.
        assertEquals("the tapped paper's page", expected.getPixel(5, 5), shown.getPixel(5, 5));
    }
}
