package com.pelsaren.varzesh11v2.matches;

import static com.pelsaren.TestSupport.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.pelsaren.varzesh11v2.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;
import backend.MatchesData;

/** Shared setup of the matches and predictions tests: the stand-in, a signed-in user, the main screen. */
abstract class MatchesTests {
    static final String CLIENT = "127.0.0.1";
    static final String TRY_AGAIN = "مشکلی پیش آمد دوباره امتحان کنید";
    BackendServer server;
    MatchesData data;
    private List<MatchesData.Match> matches;
    private List<MatchesData.Prediction> predictions;
    private Integer session;

    @Before
    public void keepStore() {
        server = BackendServer.start();
        synchronized (server.store) {
            data = server.store.matches;
            matches = new ArrayList<>(data.matches);
            predictions = new ArrayList<>(data.predictions);
            session = server.store.sessions.remove(CLIENT);
        }
        prefs().edit().putBoolean("showTutorial", false).putBoolean("showTutorial2", false).commit();
    }

    /** Puts back what a test changed in the shared store. */
    @After
    public void restoreStore() {
        synchronized (server.store) {
            data.matches.clear();
            data.matches.addAll(matches);
            data.predictions.clear();
            data.predictions.addAll(predictions);
            if (session == null) server.store.sessions.remove(CLIENT);
            else server.store.sessions.put(CLIENT, session);
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /** Signs user 1 (رضا) in the way the app's login leaves it. */
    void signIn() {
        prefs().edit().putBoolean("isLoggedIn", true).commit();
        synchronized (server.store) {
            server.store.signIn(CLIENT, 1);
        }
    }

    MatchesData.Match match(int hostId) {
        synchronized (server.store) {
            return data.matches(m -> m.HostId == hostId && m.Day == 0).get(0);
        }
    }

    /** The day the stand-in's match days count from. */
    LocalDate today() {
        MatchesData.Match m = data.match(1);
        return m.date().minusDays(m.Day);
    }

    /** Starts the main screen and taps a bottom tab. */
    static MainActivity openTab(int itemId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(itemId).performClick();
        waitUntil(() -> true);
        return activity;
    }

    /** The shown fragment of that type that passes the test (a screen or a page of one). */
    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type, Predicate<T> test) {
        return waitFor(() -> held(activity, type, f -> f.getView() != null && test.test(f)));
    }

    /** The first fragment of that type that passes the test among the activity's and the pages they hold, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T held(MainActivity activity, Class<T> type, Predicate<T> test) {
        for (Fragment f : withPages(activity.getSupportFragmentManager())) {
            if (type.isInstance(f) && test.test((T) f)) return (T) f;
        }
        return null;
    }

    /** Whether a list still shows its loading placeholders. */
    static boolean shimmering(RecyclerView list) {
        return (Boolean) field(list, ShimmerRecyclerView.class, "mShimmerShown");
    }

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        return fragment(activity, type, f -> true);
    }

    /** The list (by view id) of the shown fragment of that type. */
    static RecyclerView list(MainActivity activity, Class<? extends Fragment> type, int listId) {
        return fragment(activity, type).getView().findViewById(listId);
    }

    static int rowsWith(RecyclerView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) n++;
        }
        return n;
    }

    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A private field of a view or fragment (the label text of a TriangleLabelView, a listener). */
    static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
