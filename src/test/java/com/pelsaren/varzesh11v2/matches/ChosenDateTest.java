/*
 * Drives the date picker and the specific-date page against the test server's match data, checking
 * the Jalali title and the rows loaded for that day. The first test turns a Gregorian day two days
 * back into a Jalali date, sets the picker's three wheels and confirms. The second seeds two
 * matches on either side of the 1400 boundary and opens the page directly through open. The third
 * runs a load while the server is offline and expects the retry toast.
 */
package com.pelsaren.varzesh11v2.matches;

import static com.pelsaren.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.current_matches.SpecificDateMatchesFragment;
import com.pelsaren.varzesh11v2.ui.current_matches.TodayMatchesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Json;
import backend.MatchesData;

/** J13 matches on a date chosen in the Persian date picker, and the two lengths of the short Persian year. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ChosenDateTest extends MatchesTests {
    /**
     * Indexed from zero, so Jalali month m is titled MONTHS[m - 1]; the expected title is the day
     * as two digits, the month name, then the year.
     */
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان",
            "آذر", "دی", "بهمن", "اسفند"};

    @Test
    public void pickedPersianDateShowsThatDaysMatches() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        fragment(activity, TodayMatchesFragment.class).getView().findViewById(R.id.iv_l_cal).performClick();
        // The picker lives in the framework fragment manager, not the support one, and is found by
        // its tag; waitFor keeps polling until it is attached.
        DialogFragment picker = waitFor(() -> (DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog"));
        // As the wheel assignments below use it, toJalali gives year, one-based month and day in
        // that order.
        int[] day = MatchesData.toJalali(today().minusDays(2));
        // The pickers are collected depth first, and the test relies on that order being day,
        // month, year.
        List<NumberPicker> wheels = pickers(picker.getDialog().getWindow().getDecorView(), new ArrayList<>());
        wheels.get(2).setValue(day[0]);
        // The month wheel counts from zero, so Jalali month 7 is set as 6.
        wheels.get(1).setValue(day[1] - 1);
        wheels.get(0).setValue(day[2]);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SpecificDateMatchesFragment chosen = fragment(activity, SpecificDateMatchesFragment.class);
        assertEquals(String.format("%02d %s %d", day[2], MONTHS[day[1] - 1], day[0]),
                ((TextView) chosen.getView().findViewById(R.id.txt_fa_specific_date)).getText().toString());
        RecyclerView list = chosen.getView().findViewById(R.id.rv_current_matches);
        // Rows are found by the text they contain; the league header row is looked up as well.
        assertTrue(texts(row(list, "پرسپولیس")).contains("1-2"));
        row(list, "لالیگا اسپانیا");
    }

    @Test
    public void yearsBeforeAndFrom1400ReachTheirDay() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        // data.matches is only changed while holding server.store, the same lock every test here
        // takes before editing it.
        synchronized (server.store) {
            for (LocalDate d : new LocalDate[]{LocalDate.of(2020, 9, 26), LocalDate.of(2025, 3, 21)}) {
                // Id becomes 900 plus the year, giving 2920 and 2925. HostGoals is the year minus
                // 2019, giving 1 and 6, the goals in the scores open expects. Day is the signed
                // day offset from today, which is negative for the 2020 match.
                data.matches.add(Json.GSON.fromJson("{Id:" + (900 + d.getYear()) + ",LeagueId:5,WeekId:1,HostId:503,GuestId:504,Time:'20:00',Status:2,"
                        + "HostGoals:" + (d.getYear() - 2019) + ",GuestGoals:0,Day:" + (d.toEpochDay() - today().toEpochDay()) + "}",
                        MatchesData.Match.class));
            }
        }
        // open takes a zero-based month, so 6 selects MONTHS[6] in the expected title and 0
        // selects MONTHS[0].
        open(activity, 1399, 6, 5, "05 مهر 1399", "0-1");
        open(activity, 1404, 0, 1, "01 فروردین 1404", "0-6");
    }

    @Test
    public void aFailedDateLoadEndsWithAMessage() {
        MainActivity activity = openTab(R.id.navigation_notifications);
        server = offline(() -> {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, SpecificDateMatchesFragment.newInstance(1403, 0, 1)).commit();
            RecyclerView list = list(activity, SpecificDateMatchesFragment.class, R.id.rv_current_matches);
            // The end of the shimmer marks the end of the failed load, so only then is the latest
            // toast read.
            waitUntil(() -> !shimmering(list));
            assertEquals(TRY_AGAIN, ShadowToast.getTextOfLatestToast());
        });
    }

    /**
     * Each call adds a new SpecificDateMatchesFragment without removing earlier ones. The
     * predicate therefore picks the instance whose title equals title, and its row for the seeded
     * team must contain score.
     */
    private static void open(MainActivity activity, int year, int month, int day, String title, String score) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, SpecificDateMatchesFragment.newInstance(year, month, day)).commit();
        SpecificDateMatchesFragment shown = fragment(activity, SpecificDateMatchesFragment.class,
                f -> title.equals(((TextView) f.getView().findViewById(R.id.txt_fa_specific_date)).getText().toString()));
        assertTrue(texts(row(shown.getView().findViewById(R.id.rv_current_matches), "یوونتوس")).contains(score));
    }

    /**
     * Appends into out and returns that same list; a NumberPicker's own children are not searched.
     */
    private static List<NumberPicker> pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
