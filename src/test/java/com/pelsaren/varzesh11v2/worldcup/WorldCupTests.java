package com.pelsaren.varzesh11v2.worldcup;

import static com.pelsaren.TestSupport.*;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.tournament.TournamentActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;

/** Shared setup of the World Cup tests: the stand-in, the tournament screen and its lists. */
abstract class WorldCupTests {
    /** The message a failed load shows. */
    static final String FAILED = "مشکلی پیش آمد دوباره امتحان کنید";

    BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Starts the tournament screen and taps a bottom item. */
    static TournamentActivity open(int itemId) {
        TournamentActivity activity = Robolectric.buildActivity(TournamentActivity.class).setup().get();
        activity.findViewById(itemId).performClick();
        waitUntil(() -> true);
        return activity;
    }

    /** The shown fragment of that type that passes the test (tab pages live in their host's child manager). */
    static <T extends Fragment> T fragment(TournamentActivity activity, Class<T> type, Predicate<T> test) {
        return waitFor(() -> {
            for (Fragment f : withPages(activity.getSupportFragmentManager())) {
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown() && test.test(type.cast(f))) return type.cast(f);
            }
            return null;
        });
    }

    static <T extends Fragment> T fragment(TournamentActivity activity, Class<T> type) {
        return fragment(activity, type, f -> true);
    }

    /** The list (by view id) of the shown fragment of that type. */
    static RecyclerView list(TournamentActivity activity, Class<? extends Fragment> type, int listId) {
        return fragment(activity, type).getView().findViewById(listId);
    }

    /** The list once its adapter (not the placeholders) of the given type shows rows. */
    static RecyclerView list(View root, int id, Class<?> adapterType) {
        RecyclerView rv = root.findViewById(id);
        waitUntil(() -> adapterType.isInstance(rv.getAdapter()) && rv.getChildCount() > 0);
        return rv;
    }

    /** Scrolls to the end until the list holds count items, then lets any further page arrive. */
    static void scrollUntil(RecyclerView rv, int count) {
        waitUntil(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() >= count;
        });
        idleFor(300);
    }

    /** The row at an adapter position, scrolled into view. */
    static View at(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps tab index of a tab strip. */
    static void tab(View tabs, int index) {
        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(index).performClick();
        waitUntil(() -> true);
    }

    /** Destroys the shown bottom tab's view and makes it again, as a return from the back stack does. */
    static void remakeTab(TournamentActivity activity) {
        remake(activity.getSupportFragmentManager().findFragmentById(R.id.t_frame_layout));
        waitUntil(() -> true);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
