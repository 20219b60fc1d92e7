/*
 * Walks through the app screen by screen. For each intent it builds the activity, then runs the
 * main looper for up to 8 seconds until another activity is started. It then prints every visible
 * text and the latest toast, and follows the new intent if it names a class. BackendServer is
 * started first so the app's requests can reach it.
 */
package com.pelsaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: starts the backend stand-in, launches the app under Robolectric the
 * way the launcher does, follows the activities it starts and prints what each screen shows.
 * Run with: mvn test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop stops after six screens, or sooner once no further explicit intent was started.
        for (int screen = 0; intent != null && screen < 6; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() runs create, start and resume, so the screen's first requests begin before
            // the wait below.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            long end = System.currentTimeMillis() + 8000;
            // Idling the looper delivers posted callbacks, and the 50 ms sleep gives worker
            // threads time to post their results. The wait exits as soon as a start is seen, or
            // when the 8000 ms run out.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                Thread.sleep(50);
            }
            System.out.println("== screen " + (screen + 1) + ": " + type.getName());
            printTexts(activity.getWindow().getDecorView());
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            // An intent without a component, such as one opening an outside app, is only printed
            // below and ends the walk.
            intent = next != null && next.getComponent() != null ? next : null;
            if (next != null && next.getComponent() == null) {
                System.out.println("   opens: " + next);
            }
        }
    }

    /**
     * Walks the view tree depth-first. A view that is not VISIBLE is skipped along with all its
     * children, and each non-empty TextView's text is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
