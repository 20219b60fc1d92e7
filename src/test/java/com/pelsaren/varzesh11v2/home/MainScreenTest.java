/*
 * Checks the main screen as a signed-in user sees it: the first-run tips, leaving the home tab,
 * and the toolbar's profile entry. Each test starts MainActivity through Home.startMain, which
 * starts the backend with the user signed in and writes the saved preferences before the activity
 * is built; its flag decides whether the tip sequence shows. Tips are found as FancyShowCaseView
 * children of the window's decor view. Each lookup first idles the main looper, so a tip queued by
 * the previous tap is attached before it is searched for.
 */
package com.pelsaren.varzesh11v2.home;

import static com.pelsaren.varzesh11v2.home.Home.idle;
import static com.pelsaren.varzesh11v2.home.Home.nextStarted;
import static com.pelsaren.varzesh11v2.home.Home.startMain;
import static com.pelsaren.varzesh11v2.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;
import com.pelsaren.varzesh11v2.ui.news.NewsFragment;
import com.pelsaren.varzesh11v2.ui.newspaper.NewsPaperFragment;
import com.pelsaren.varzesh11v2.ui.video.VideoFragment;
import com.pelsaren.varzesh11v2.ui.settings.SettingsActivity;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Returns the first tip attached directly to the decor view, or null when none is shown.
     */
    private static FancyShowCaseView showcase(MainActivity a) {
        idle();
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) return (FancyShowCaseView) decor.getChildAt(i);
        }
        return null;
    }

    /**
     * The title is read from the tip's first child, which is cast to a TextView.
     */
    private static String title(FancyShowCaseView tip) {
        return ((TextView) tip.getChildAt(0)).getText().toString();
    }

    @Test
    public void firstRunTipsShowOneAfterAnotherAndOnlyOnce() {
        MainActivity a = startMain(true);
        FancyShowCaseView tip = showcase(a);
        // Each tap dismisses the current tip and brings the next, three in all; after the third,
        // none is left.
        assertEquals("زمان بازی ها و پیش بینی بازی های انجام نشده", title(tip));
        tip.performClick();
        assertEquals("امتیازات پیش بینی خود را از اینجا می توانید ببینید", title(showcase(a)));
        showcase(a).performClick();
        assertEquals("سرویس های جذاب و متنوع", title(showcase(a)));
        showcase(a).performClick();
        assertNull(showcase(a));

        // A second activity on the same preferences shows no tip, so a finished first run is saved
        // and not repeated.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(showcase(again));
    }

    @Test
    public void leavingTheHomeTabLeavesNoneOfItsPagesBehind() {
        MainActivity a = startMain(false);
        // Waiting for the news list makes sure the home tab's pages exist before the bottom
        // navigation leaves it, so the check below cannot pass just because they were never made.
        Home.list(a, R.id.rv_main_articles, NewsAdapter.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        idle();
        // Every fragment the manager still holds is checked, and a failure message names the one
        // left behind.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            assertFalse(f.toString(), f instanceof NewsFragment || f instanceof VideoFragment || f instanceof NewsPaperFragment);
        }
    }

    @Test
    public void toolbarProfileOpensSettingsWithTheSignedInNumber() {
        MainActivity a = startMain(false);
        // The settings screen is built from the intent the profile item started, so the phone line
        // it shows depends on what MainActivity passed or saved, and it is compared with
        // Home.PHONE.
        shadowOf(a).clickMenuItem(R.id.user_profile);
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        assertEquals("شماره همراه: " + Home.PHONE, text(screen.getWindow().getDecorView(), R.id.settings_txt_phone_number));
    }
}
