/*
 * Tests the home tab's news list, its slider, the news detail page and the HTML picture helper
 * against the local backend. Expected data is read from the backend store while holding its lock,
 * since the server answers on other threads. Tests that change stored news put it back in finally,
 * so later tests see the original data. A list is used only once NewsAdapter is set and has rows,
 * and a picture only after pictureArrived has moved the simulated clock far enough for Picasso to
 * deliver it.
 */
package com.pelsaren.varzesh11v2.home;

import static com.pelsaren.TestSupport.waitUntil;
import static com.pelsaren.TestSupport.idleFor;
import static com.pelsaren.varzesh11v2.home.Home.list;
import static com.pelsaren.varzesh11v2.home.Home.nextStarted;
import static com.pelsaren.varzesh11v2.home.Home.pictureArrived;
import static com.pelsaren.varzesh11v2.home.Home.row;
import static com.pelsaren.varzesh11v2.home.Home.scrollUntil;
import static com.pelsaren.varzesh11v2.home.Home.startMain;
import static com.pelsaren.varzesh11v2.home.Home.text;
import static com.pelsaren.varzesh11v2.home.Home.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import backend.BackendServer;
import backend.NewsData;

import com.daimajia.slider.library.SliderLayout;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;
import com.pelsaren.varzesh11v2.ui.news_details.NewsDetailFragment;
import com.pelsaren.varzesh11v2.utils.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Every stored news item in the store's order, which the tests take as the list's order: row 0
     * is element 0.
     */
    private static List<NewsData.News> stored(BackendServer server) {
        synchronized (server.store) {
            return server.store.news.newsWhere(n -> true);
        }
    }

    @Test
    public void listLoadsMorePagesAndStopsAndTheSliderOpensItsOwnNews() {
        MainActivity a = startMain(false);
        List<NewsData.News> all = stored(Home.server());
        RecyclerView rv = list(a, R.id.rv_main_articles, NewsAdapter.class);
        // The first page holds 20 rows.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals(all.get(0).Title, text(row(rv, 0), R.id.txtTitle));

        // Scrolling, idling, then scrolling and idling again gives the list a chance to ask for
        // one page too many; if it paged past TotalCount, the count would exceed the stored total
        // and the check below would fail.
        scrollUntil(rv, all.size());
        idleFor(300);
        scrollUntil(rv, all.size());
        idleFor(300);
        assertEquals("paging stops at TotalCount", all.size(), rv.getAdapter().getItemCount());
        assertEquals(all.get(all.size() - 1).Title, text(row(rv, all.size() - 1), R.id.txtTitle));

        SliderLayout slider = a.findViewById(R.id.slider);
        Set<String> slides = slides(slider);
        Set<String> sliderNews = new HashSet<>();
        for (NewsData.News n : all) {
            // The expected slides are the first four slider news in stored order, kept as a set
            // because the slider's starting position is not checked.
            if (n.IsSlider && sliderNews.size() < 4) sliderNews.add(n.Title);
        }
        assertEquals(sliderNews, slides);
        // The view showing the current slide's description is found, then its nearest clickable
        // ancestor is tapped, which should open that slide's news in the main frame.
        String shown = slider.getCurrentSlider().getDescription();
        clickable(find(slider, shown)).performClick();
        View detail = top(a).getView();
        // The detail title fills in only when its request answers, so the wait comes before the
        // comparison.
        waitUntil(() -> text(detail, R.id.txt_news_title).length() > 0);
        assertEquals(shown, text(detail, R.id.txt_news_title));
    }

    @Test
    public void sliderWithFewerThanFourNewsShowsThoseAndAFailedPageIsAskedAgain() {
        BackendServer server = Home.server();
        List<NewsData.News> all = stored(server);
        // Each item's IsSlider is saved so the finally block can restore the store for other
        // tests.
        boolean[] was = new boolean[all.size()];
        synchronized (server.store) {
            for (int i = 0; i < all.size(); i++) {
                was[i] = all.get(i).IsSlider;
                // Only items 0 and 1 become slider news, leaving the slider with two slides.
                all.get(i).IsSlider = i < 2;
            }
        }
        try {
            sliderOfTwoAndAFailedPage(all);
        } finally {
            synchronized (server.store) {
                for (int i = 0; i < all.size(); i++) all.get(i).IsSlider = was[i];
            }
        }
    }

    private static void sliderOfTwoAndAFailedPage(List<NewsData.News> all) {
        MainActivity a = startMain(false);
        SliderLayout slider = a.findViewById(R.id.slider);
        RecyclerView rv = list(a, R.id.rv_main_articles, NewsAdapter.class);
        // slides() steps through four positions; with two slides it wraps around, and the set
        // still holds just the two titles.
        assertEquals(new HashSet<>(java.util.Arrays.asList(all.get(0).Title, all.get(1).Title)), slides(slider));

        // After a failed second page the list must still page on to every stored item, and row 20
        // is the first item of the second page.
        Home.failedPageAskedAgain(rv, all.size());
        assertEquals(all.get(20).Title, text(row(rv, 20), R.id.txtTitle));
    }

    /** The descriptions of the slides shown, once the slider has its first (an empty slider divides by its count of 0). */
    private static Set<String> slides(SliderLayout slider) {
        // The slider library throws while it has no slides, so either exception counts as not
        // ready yet.
        waitUntil(() -> {
            try {
                return slider.getCurrentSlider() != null;
            } catch (IllegalStateException | ArithmeticException empty) {
                return false;
            }
        });
        Set<String> slides = new HashSet<>();
        // Four moves cover up to four slides, and the set drops the repeats when there are fewer.
        for (int i = 0; i < 4; i++) {
            slides.add(slider.getCurrentSlider().getDescription());
            slider.moveNextPosition(false);
        }
        return slides;
    }

    @Test
    public void aFailedFirstPageSaysSo() {
        // Starting once saves the signed-in preferences, which the activity built below with the
        // backend down reuses.
        startMain(false);
        Home.whileDown(() -> {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(() -> "مشکلی پیش آمد دوباره امتحان کنید".equals(ShadowToast.getTextOfLatestToast()));
            // A failed first page leaves the list with no adapter at all and hides the progress
            // bar, instead of showing placeholder rows.
            assertNull("no placeholders", ((RecyclerView) a.findViewById(R.id.rv_main_articles)).getAdapter());
            assertEquals(View.GONE, a.findViewById(R.id.progressbar_news).getVisibility());
        });
    }

    @Test
    public void aLikedStarStaysOnItsOwnNews() {
        MainActivity a = startMain(false);
        RecyclerView rv = list(a, R.id.rv_main_articles, NewsAdapter.class);
        row(rv, 0).findViewById(R.id.star_button).performClick();
        // Rows are recycled while scrolling, so a liked state carried into another row's view
        // would show up here.
        assertTrue(!Home.likedElsewhere(rv, 0, R.id.star_button));
    }

    @Test
    public void starLikesTheNewsOnceForTheUser() {
        MainActivity a = startMain(false);
        BackendServer server = Home.server();
        NewsData.News first = stored(server).get(0);
        int before;
        synchronized (server.store) {
            // The user's earlier like of this news is removed first, so before is the count
            // without it and exactly one more like is expected whatever earlier tests did.
            server.store.news.likes.removeIf(l -> l.UserId == Home.USER && l.TargetId == first.Id);
            before = server.store.news.likeCount("news", first.Id);
        }
        RecyclerView rv = list(a, R.id.rv_main_articles, NewsAdapter.class);
        View star = row(rv, 0).findViewById(R.id.star_button);
        // Three taps go like, unlike, like; the wait below expects the stored count to end one
        // above before, so the taps must leave a single like for the user.
        star.performClick();
        star.performClick();
        star.performClick();
        waitUntil(() -> {
            synchronized (server.store) {
                return server.store.news.likeCount("news", first.Id) == before + 1;
            }
        });
        // A further pause lets requests still in flight land before a fresh activity reads the
        // count back.
        idleFor(300);

        // A new activity fetches the list again, so the count shown comes from the backend and not
        // from the tapped row's own state.
        RecyclerView again = list(startMain(false), R.id.rv_main_articles, NewsAdapter.class);
        assertEquals(String.valueOf(before + 1), text(row(again, 0), R.id.like_count));
    }

    @Test
    public void newsItemShowsItsStoryWithPicturesSharesAndOpensItsSource() {
        MainActivity a = startMain(false);
        NewsData.News first = stored(Home.server()).get(0);
        row(list(a, R.id.rv_main_articles, NewsAdapter.class), 0).performClick();
        NewsDetailFragment fragment = (NewsDetailFragment) top(a);
        View v = fragment.getView();
        waitUntil(() -> text(v, R.id.txt_news_title).length() > 0);
        assertEquals(first.Title, text(v, R.id.txt_news_title));
        assertEquals(first.Lid, text(v, R.id.txt_news_lid));
        assertEquals(first.WriterName, text(v, R.id.txt_editor_name));
        assertEquals("منبع : " + first.Source, text(v, R.id.news_source));
        TextView body = v.findViewById(R.id.news_complete_text);
        assertTrue(body.getText().toString().contains(first.Lid));
        Spanned html = (Spanned) body.getText();
        ImageSpan[] pictures = html.getSpans(0, html.length(), ImageSpan.class);
        assertEquals(2, pictures.length);
        // A picture's drawable keeps empty bounds until Picasso delivers it, so the wait moves the
        // clock through pictureArrived.
        waitUntil(() -> pictureArrived(() -> pictures[0].getDrawable().getBounds().width() > 0
                && pictures[1].getDrawable().getBounds().width() > 0));
        // The second clickable span is tapped, and the toast it gives must be the second picture's
        // source.
        html.getSpans(0, html.length(), ClickableSpan.class)[1].onClick(body);
        assertEquals(pictures[1].getSource(), ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.fab).performClick();
        // The share button starts a chooser, and the share intent itself is carried as its
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(first.Title));
        // Tapping the source card must start a view intent for the source site.
        v.findViewById(R.id.cv_news_source).performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.news-portal.example", site.getDataString());
    }

    @Test
    public void htmlPicturesShrinkToTheTextWidthAndKeepTheirShape() {
        Home.server();
        // One paragraph and one picture give exactly one ImageSpan and one ClickableSpan in each
        // view.
        String html = "<p>متن</p><img src=\"http://media.example/images/news/rule.png\"/>";
        TextView narrow = laidOut(40);
        TextView wide = laidOut(300);
        List<String> tapped = new ArrayList<>();
        // The same HTML goes into a view 40 wide and one 300 wide, and each span's tap must pass
        // the picture's address to the listener.
        for (TextView view : new TextView[]{narrow, wide}) {
            Spanned text = ImageUtil.getSpannableHtmlWithImageGetter(view, html);
            ImageUtil.setClickListenerOnHtmlImageGetter((android.text.Spannable) text, tapped::add);
            view.setText(text);
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        }
        waitUntil(() -> pictureArrived(() -> bounds(narrow).width() > 0 && bounds(wide).width() > 0));
        Rect small = bounds(narrow);
        Rect big = bounds(wide);
        // The wide view keeps the picture at 64 by 64, so it is not stretched to 300; the narrow
        // one shrinks it to the text width of 40 and, the picture being square, to a height of 40
        // too.
        assertEquals(40, small.width());
        assertEquals(40, small.height());
        assertEquals(64, big.width());
        assertEquals(64, big.height());
        assertEquals("http://media.example/images/news/rule.png", tapped.get(0));
    }

    /**
     * A TextView with a fixed size, measured and laid out by hand, so the picture code sees a real
     * width without any activity.
     */
    private static TextView laidOut(int width) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 100);
        return view;
    }

    /** The bounds of the first picture's drawable (Picasso sets them when it arrives). */
    private static Rect bounds(TextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable().getBounds();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; it returns
     * null if none matches.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Walks up from the view, itself included, to the nearest one that has a click listener set.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        return view;
    }
}
