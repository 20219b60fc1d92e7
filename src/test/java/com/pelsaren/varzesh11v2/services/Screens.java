package com.pelsaren.varzesh11v2.services;

import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import backend.AccountsApi;
import backend.BackendServer;

import com.pelsaren.TestSupport;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps: a signed-in user on the services tab, and following the screens it opens. */
final class Screens {
    private Screens() {
    }

    /** Signs user 1 in (server and MyPref, as the login does) and returns the login Data kept for fantasy. */
    static String signIn(BackendServer server) {
        String data;
        synchronized (server.store) {
            server.store.signIn("127.0.0.1", 1);
            data = AccountsApi.userJson(server.store.accounts.user(1)).toString();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("userDataForFantasy", data)
                .putBoolean("showTutorial", false).commit();
        return data;
    }

    /** Starts MainActivity as the splash does for a signed-in user and clicks the fifth bottom tab. */
    static MainActivity servicesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        ((BottomNavigationMenuView) nav.getChildAt(0)).getChildAt(4).performClick();
        waitUntil(() -> main.findViewById(R.id.btn_services_question) != null);
        return main;
    }

    /** The intent the activity started last, which must open the given screen. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen the activity opened last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Runs the steps with the backend stand-in stopped (no connection); returns it started again, signed in. */
    static BackendServer offline(Runnable steps) {
        BackendServer server = TestSupport.offline(steps);
        signIn(server);
        return server;
    }

    /** Waits until the list shows its own rows (a view with the row's id) in place of placeholders. */
    static void waitForRows(RecyclerView list, int rowViewId) {
        waitUntil(() -> list.findViewById(rowViewId) != null);
    }
}
