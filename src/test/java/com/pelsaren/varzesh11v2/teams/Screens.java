package com.pelsaren.varzesh11v2.teams;

import static com.pelsaren.TestSupport.*;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.TeamNewsFragment;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the tests of this package share: a signed-in main screen, taps, and what a view shows. */
final class Screens {
    private Screens() {
    }

    /** MainActivity as the splash starts it for a signed-in user, with the backend stand-in up. */
    static MainActivity signedInMain() {
        BackendServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the view with that id under root (the whole window when root is the activity's) and taps it. */
    static void tap(View root, int id) {
        waitUntil(() -> root.findViewById(id) != null);
        root.findViewById(id).performClick();
    }

    /** The newest fragment of that class the activity holds (pages of nested pagers too), once it has its view. */
    static <T extends Fragment> T shown(MainActivity a, Class<T> type) {
        List<T> found = new ArrayList<>();
        waitUntil(() -> {
            found.clear();
            for (Fragment f : withPages(a.getSupportFragmentManager())) {
                if (type.isInstance(f) && f.getView() != null) found.add(type.cast(f));
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    /** Waits until the view shows the text, then returns all texts it shows, in order. */
    static List<String> showing(View v, String text) {
        waitUntil(() -> texts(v).contains(text));
        return texts(v);
    }

    /** The row at that position, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitUntil(() -> rv.getLayoutManager().findViewByPosition(position) != null);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Waits until a news tab (served by the news area) has its answer: its list or nothing, no placeholders. */
    static void newsAnswered(TeamNewsFragment news) {
        RecyclerView rv = news.getView().findViewById(R.id.team_news_filter);
        waitUntil(() -> rv.getAdapter() == null || rv.getAdapter() instanceof NewsAdapter);
    }

    /** Scrolls the list to its last row, as a user's swipe does, and lets it lay out. */
    static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitUntil(() -> true);
    }
}
