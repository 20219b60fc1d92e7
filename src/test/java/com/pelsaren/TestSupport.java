package com.pelsaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Waits for the backend stand-in's answers by running the main looper until a condition holds. */
public final class TestSupport {
    private TestSupport() {
    }

    private static WindowManagerGlobal lastTestsWindows;

    /** Stops the cycling of the sliders in the last test's windows (see StopSliders). */
    public static void stopLastTestsSliders() {
        if (lastTestsWindows != null) {
            for (String name : lastTestsWindows.getViewRootNames()) stopSliders(lastTestsWindows.getRootView(name));
        }
        lastTestsWindows = WindowManagerGlobal.getInstance();
    }

    private static void stopSliders(View view) {
        if (view instanceof SliderLayout) ((SliderLayout) view).stopAutoCycle();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) stopSliders(((ViewGroup) view).getChildAt(i));
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 20 s");
    }

    /** Destroys the fragment's view and makes it again on the same instance, as coming back to it does. */
    public static void remake(Fragment f) {
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
    }

    /** The manager's fragments and, within each added one, the pages it holds, depth first. */
    public static List<Fragment> withPages(FragmentManager fm) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            all.add(f);
            if (f.isAdded()) all.addAll(withPages(f.getChildFragmentManager()));
        }
        return all;
    }

    /** Runs the steps with the backend stand-in stopped (no connection); returns the stand-in started again, with its seed data. */
    public static BackendServer offline(Runnable steps) {
        BackendServer.start().stop();
        try {
            steps.run();
        } finally {
            BackendServer.start();
        }
        return BackendServer.start();
    }

    /** Runs the main looper for a while, for checks that nothing more arrives. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the supplier gives a value, and returns it. */
    public static <T> T waitFor(Supplier<T> value) {
        List<T> found = new ArrayList<>();
        waitUntil(() -> {
            T v = value.get();
            if (v != null) found.add(v);
            return v != null;
        });
        return found.get(0);
    }

    /** The texts of the visible text views in a view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The shown row of the list that has this text, or null. */
    public static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits until the list shows a row with this text and returns the row. */
    public static View row(RecyclerView list, String text) {
        return waitFor(() -> find(list, text));
    }
}
