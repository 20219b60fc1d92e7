package com.pelsaren.varzesh11v2.home;

import static com.pelsaren.TestSupport.idleFor;
import static com.pelsaren.TestSupport.offline;
import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the home-tab tests share: the signed-in start, the tabs, rows of lists, the top screen. */
final class Home {
    static final int USER = 1;
    static final String PHONE = "09121111111";

    private Home() {
    }

    /** The backend with USER signed in from the app's address. */
    static BackendServer server() {
        BackendServer server = BackendServer.start();
        synchronized (server.store) {
            server.store.signIn("127.0.0.1", USER);
        }
        return server;
    }

    /** MainActivity as the splash starts it for a signed-in user; firstRun keeps the tips unseen. */
    static MainActivity startMain(boolean firstRun) {
        server();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("user_phone_number", PHONE)
                .putBoolean("showTutorial", firstRun).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps tab 0 newspapers, 1 videos or 2 news of the home screen. */
    static void openTab(AppCompatActivity a, int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
        idle();
    }

    static RecyclerView list(AppCompatActivity a, int id, Class<?> adapterType) {
        return list(a.getWindow().getDecorView(), id, adapterType);
    }

    /** The list once its adapter (not the placeholders) of the given type is in place. */
    static RecyclerView list(View root, int id, Class<?> adapterType) {
        final RecyclerView rv = root.findViewById(id);
        waitUntil(() -> adapterType.isInstance(rv.getAdapter()) && rv.getChildCount() > 0);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end until the list holds count items. */
    static void scrollUntil(RecyclerView rv, int count) {
        waitUntil(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() >= count;
        });
    }

    /** Runs the action with the backend stopped, then starts it again (fresh data, USER signed in). */
    static void whileDown(Runnable action) {
        offline(action);
        server();
    }

    /** The second page fails while the backend is down: the list keeps its 20 rows, then pages on to count. */
    static void failedPageAskedAgain(RecyclerView rv, int count) {
        whileDown(() -> {
            rv.scrollToPosition(19);
            idleFor(1000);
        });
        assertEquals(20, rv.getAdapter().getItemCount());
        row(rv, 0);
        scrollUntil(rv, count);
    }

    /** Scrolls through the first 20 rows: whether a row other than the given one shows its button liked. */
    static boolean likedElsewhere(RecyclerView rv, int liked, int buttonId) {
        for (int i = 0; i < 20; i++) {
            rv.scrollToPosition(i);
            idle();
            for (int c = 0; c < rv.getChildCount(); c++) {
                View child = rv.getChildAt(c);
                int position = rv.getChildLayoutPosition(child);
                if (position >= 0 && position != liked
                        && ((com.like.LikeButton) child.findViewById(buttonId)).isLiked()) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen on top of the main frame (the last one added). */
    static Fragment top(AppCompatActivity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Picasso hands pictures over in batches on a delay of its own thread, which runs on the
     * simulated clock: this moves the clock on while waiting.
     */
    static boolean pictureArrived(java.util.function.BooleanSupplier arrived) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return arrived.getAsBoolean();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
