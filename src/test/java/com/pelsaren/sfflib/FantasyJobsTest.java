/*
 * Drives the fantasy module's MainActivity under Robolectric against the BackendServer, checking
 * each screen and job through the views, the module's static state and the server's store.
 * resetState puts the store's fantasy teams and members back to their seed, signs member 1 in and
 * clears the static season, save and page fields, both before and after each test. A test normally
 * calls start(), which creates the activity, waits for the licence refusal toast, hands in member
 * 1's account and settles until the team's pitch is shown. Helpers then find player cards by their
 * PlayerItem tag, open dialogs and lists, and wait with settle until both a condition holds and no
 * Ion request is pending. Assertions on the store take its lock, because the server answers
 * requests on other threads.
 */
package com.pelsaren.sfflib;

import static com.pelsaren.TestSupport.offline;
import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.AccountsApi;
import backend.BackendServer;
import backend.FantasyData;
import backend.Store;

import com.github.mikephil.charting.charts.LineChart;
import com.koushikdutta.ion.Ion;
import com.pelsaren.sfflib.adapters.JSONObjectAdapter;
import com.pelsaren.sfflib.lineup.FormationDialog;
import com.pelsaren.sfflib.lineup.LeagueSpinner;
import com.pelsaren.sfflib.lineup.PlayerItem;
import com.pelsaren.sfflib.lineup.TeamLineup;
import com.pelsaren.sfflib.lineup.TeamScreen;
import com.pelsaren.sfflib.playerSearch.SearchPlayerDialog;
import com.pelsaren.sfflib.playerprofile.PlayerProfile;
import com.pelsaren.sfflib.service.FootballFantasyService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.TimeZone;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;
import org.acra.config.CoreConfiguration;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the fantasy module, from where the module starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FantasyJobsTest {
    /**
     * Toast text the licence check shows when it refuses; start() waits for it before handing in
     * the account.
     */
    static final String REFUSAL = "مجوز استفاده از این نسخه معتبر نیست";
    /**
     * Name of member 1's seeded team, which the pitch screen shows as its page title once loaded.
     */
    static final String TEAM = "عقاب‌های تهران";
    /**
     * Toast text shown once a save has been answered; the save tests settle on it before reading
     * the store.
     */
    static final String SAVED = "ذخیره سازی انجام شد";

    /**
     * Reassigned by resetState and by offline, so it always refers to the server that was last
     * started.
     */
    BackendServer server;
    /**
     * Kept so recreatedScreenShowsTheSamePage can recreate the activity through it.
     */
    ActivityController<MainActivity> controller;
    /**
     * The current activity; start() and the recreate test replace it, and the card and page
     * helpers read from it.
     */
    MainActivity a;

    /** Before and after each test: the stored teams and members as seeded, member 1 signed in, no season chosen. */
    @Before
    @After
    public void resetState() throws Exception {
        // BackendServer.start() is also what offline uses to get the server back, so this works
        // whether or not a test left it stopped.
        server = BackendServer.start();
        // The server threads read the same store, so the reseeding and sign-in happen as one step
        // under its lock.
        synchronized (server.store) {
            FantasyData seed = Store.seed("fantasy", FantasyData.class);
            // Cleared and refilled rather than replaced, so the server keeps the same list objects
            // it already refers to.
            server.store.fantasy.teams.clear();
            server.store.fantasy.teams.addAll(seed.teams);
            server.store.fantasy.members.clear();
            server.store.fantasy.members.addAll(seed.members);
            // Signs member 1 in for requests from the loopback address.
            server.store.signIn("127.0.0.1", 1);
        }
        // -1 means no season chosen, so the next start picks its own season.
        MainActivity.leagueId = -1;
        MainActivity.autoSave = true;
        // Half of Long.MIN_VALUE puts the last back press far in the past while leaving room to
        // subtract it from a current time without wrapping, so the first back press of a test
        // counts as a first one.
        MainActivity.lastBackPressMillis = Long.MIN_VALUE / 2;
        PageSwitcher.currentPage = 0;
        // selectedLeagueIndex is private, so it is reset through reflection to -1, the same
        // no-choice value as leagueId.
        Field index = LeagueSpinner.class.getDeclaredField("selectedLeagueIndex");
        index.setAccessible(true);
        index.set(null, -1);
    }

    /** Starts the module (the licence check refuses), then hands it member 1 as checkLicense would. */
    MainActivity start() {
        // setup() runs create, start, resume and visible, which begins the licence check and the
        // first requests.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // The field is static, so without this it could still hold a search dialog from an earlier
        // start(), and searchFromEmptySlot or sellFromProfile could read a stale list.
        SearchPlayerDialog.dialog = null;
        // The login is handed in only after the refusal has arrived, so the refusal cannot arrive
        // after the account and undo it.
        waitUntil(() -> REFUSAL.equals(ShadowToast.getTextOfLatestToast()));
        String user;
        synchronized (server.store) {
            // Builds the same account JSON the accounts API would answer with, read under the
            // store lock.
            user = AccountsApi.userJson(server.store.accounts.user(1)).toString();
        }
        TeamScreen.saveLogin(user);
        // Settles until the title is the seeded team name and the team screen is unlocked, meaning
        // the current season's team and open window have both loaded.
        settle(() -> TEAM.equals(text(a, R.id.pageTitle)) && !TeamScreen.isLocked());
        return a;
    }

    /** Waits for the condition and for every request of the screen to be answered. */
    void settle(java.util.function.BooleanSupplier condition) {
        // Both parts must hold at the same check: a condition met while a request is still in
        // flight could be overwritten by that request's answer.
        waitUntil(() -> condition.getAsBoolean() && Ion.getDefault(a).getPendingRequestCount(a) == 0);
        // One more idle runs any callbacks the last answers posted after the check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the id up in a dialog or an activity; the view must exist and be a TextView, or the
     * cast or getText throws.
     */
    static String text(Object root, int id) {
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Searches only the pitch view, R.id.field, for a card.
     */
    View card(int playerId) {
        return find(a.findViewById(R.id.field), playerId);
    }

    /**
     * Depth-first search for the view whose tag is a PlayerItem with this id; the tests use
     * negative ids for empty slots, such as card(-1) and card(-6). Returns the first match, or
     * null if no card has the id.
     */
    static View find(View v, int playerId) {
        if (v.getTag() instanceof PlayerItem && ((PlayerItem) v.getTag()).playerId == playerId) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), playerId);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Long-press on one card and drop on another, delivered the way the window delivers drag events. */
    static void drag(View from, View to) throws Exception {
        // The long press must report itself as not handled; the drop is then driven by hand below.
        assertFalse(from.performLongClick());
        // callDragEventHandler is not public, so it is called through reflection, the way the
        // window hands drag events to a view.
        Method deliver = View.class.getDeclaredMethod("callDragEventHandler", DragEvent.class);
        deliver.setAccessible(true);
        // Only DRAG_ENTERED and DRAG_ENDED reach the target, with no DROP event, so the lineup
        // swap has to happen on this pair of events.
        deliver.invoke(to, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENTERED).build());
        deliver.invoke(to, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
    }

    /**
     * Opening a card shows the static PlayerProfile dialog; the buy button turns enabled once the
     * player's data has been answered, which is what the settle waits for.
     */
    Dialog profile(int playerId) {
        card(playerId).performClick();
        settle(() -> PlayerProfile.dialog.findViewById(R.id.btnBuy).isEnabled());
        return PlayerProfile.dialog;
    }

    /**
     * Choosing 4-3-3 leaves slot 12 of TeamLineup.slots empty, so clicking its card opens the
     * player search dialog, whose results list is returned once it has rows.
     */
    ListView searchFromEmptySlot() {
        a.findViewById(R.id.btnFormation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_433_).performClick();
        card(TeamLineup.slots[12]).performClick();
        ListView list = (ListView) SearchPlayerDialog.dialog.findViewById(R.id.lvResults);
        settle(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * getView with a null convertView makes a fresh row for index i, so the read does not depend
     * on which rows the ListView has laid out.
     */
    static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The menu button swaps in a page with a RecyclerView; after its adapter has items, an exact
     * 480 by 800 measure and layout make it create child rows, since getChildAt returns nothing
     * before a layout.
     */
    RecyclerView page(int menuButton) {
        a.findViewById(menuButton).performClick();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Reads a laid-out child by child index, which matches the adapter position only while the
     * list is at its top.
     */
    static String cell(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Callers take the store lock around this, as the server threads change the same member.
     */
    FantasyData.Member member() {
        return server.store.fantasy.member(1);
    }

    /**
     * Checks the seeded week score 51, total 132 and budget 2.5, that player 216 is captain with 5
     * points, and that the season spinner's drop-down rows use the module's default typeface.
     */
    @Test
    public void pitchShowsMyTeamWithScoresBudgetAndOpenWindow() {
        start();
        assertEquals("امتیاز هفته: 51", text(a, R.id.text_weekscore));
        assertEquals("امتیاز کل: 132", text(a, R.id.text_yourscore));
        assertEquals("بودجه: 2.5", text(a, R.id.text_yourmoney));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnFormation).getVisibility());
        assertEquals("یاسر نظری", ((TextView) card(216).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, card(216).findViewById(R.id.tvCaptain).getVisibility());
        assertEquals("5p", ((TextView) card(216).findViewById(R.id.point)).getText().toString());
        Spinner seasons = (Spinner) a.findViewById(R.id.spinner_leagfues);
        assertEquals("لیگ برتر ایران ۱۴۰۲-۱۴۰۳", seasons.getSelectedItem());
        assertEquals("لیگ برتر ایران ۱۴۰۲-۱۴۰۳", text(a, R.id.tvCurrentLeagueName));
        assertNotNull(FontManager.defaultTypeface);
        assertSame(FontManager.defaultTypeface, ((TextView) seasons.getAdapter().getDropDownView(0, null, seasons)).getTypeface());
    }

    /**
     * Season index 1 has leagueId 1 with a budget of 100 and a closed window: the screen locks,
     * the formation button goes, and touching an empty card shows the locked message instead of a
     * search.
     */
    @Test
    public void spinnerOpensAnotherSeasonWithItsClosedWindow() {
        start();
        Spinner seasons = (Spinner) a.findViewById(R.id.spinner_leagfues);
        assertEquals(2, seasons.getCount());
        seasons.setSelection(1);
        settle(() -> MainActivity.leagueId == 1 && "بودجه: 100".equals(text(a, R.id.text_yourmoney)));
        assertTrue(TeamScreen.isLocked());
        assertEquals(View.GONE, a.findViewById(R.id.btnFormation).getVisibility());
        card(-1).performClick();
        assertTrue(MainActivity.okDialog.isShowing());
        assertEquals(a.getString(R.string.message_locked), text(MainActivity.okDialog, R.id.tvCnt));
    }

    /**
     * Renaming the team counts as an unsaved change; choosing No in the save prompt closes it and
     * turns autoSave off.
     */
    @Test
    public void seasonBarAsksToSaveChangesBeforeTheList() {
        start();
        a.findViewById(R.id.pageTitle).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.tvCnt)).setText("شیرهای شمال");
        name.findViewById(R.id.btnYes).performClick();
        a.findViewById(R.id.dbLeague).performClick();
        assertTrue(MainActivity.confirmDialog.isShowing());
        assertEquals("ذخیره تغییرات", text(MainActivity.confirmDialog, R.id.pageTitle));
        MainActivity.confirmDialog.findViewById(R.id.btnNo).performClick();
        assertFalse(MainActivity.confirmDialog.isShowing());
        assertFalse(MainActivity.autoSave);
    }

    /**
     * A down and up at (1, 1) are a tap on the spinner; with a pending drag change it must show
     * the save prompt first and open its list only after No.
     */
    @Test
    public void touchOnTheSpinnerAsksToSaveChangesBeforeTheList() throws Exception {
        start();
        drag(card(207), card(208));
        Spinner seasons = (Spinner) a.findViewById(R.id.spinner_leagfues);
        seasons.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        seasons.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.confirmDialog.isShowing());
        assertFalse(listShowing(seasons));
        MainActivity.confirmDialog.findViewById(R.id.btnNo).performClick();
        assertTrue(listShowing(seasons));
    }

    /**
     * Spinner keeps its drop-down in the private mPopup field; its own isShowing method, found on
     * the field's declared type, says whether the list is open.
     */
    static boolean listShowing(Spinner spinner) throws Exception {
        Field popup = Spinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        Method showing = popup.getType().getDeclaredMethod("isShowing");
        showing.setAccessible(true);
        return (Boolean) showing.invoke(popup.get(spinner));
    }

    /**
     * Defender 207 sits in slot 4 and his bench partner 208 in slot 15; after the drag they trade
     * slots and holderD3 shows the bench player's name. A second drag of 207 onto 214 must leave
     * slot 15 unchanged.
     */
    @Test
    public void dragSwapsAStarterWithTheBenchPlayerOfHisPosition() throws Exception {
        start();
        drag(card(207), card(208));
        assertEquals(208, TeamLineup.slots[4]);
        assertEquals(207, TeamLineup.slots[15]);
        ViewGroup fourthDefender = (ViewGroup) a.findViewById(R.id.holderD3);
        assertEquals("میلاد حیدری", ((TextView) fourthDefender.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSave).getVisibility());
        drag(card(207), card(214));
        assertEquals(207, TeamLineup.slots[15]);
    }

    /**
     * Clicking 3-5-2 closes the dialog at once, hides the fourth defender's holder and adds a
     * fifth midfielder holder whose card has a negative id, that is an empty slot.
     */
    @Test
    public void formationChangeRedrawsTheLines() {
        start();
        a.findViewById(R.id.btnFormation).performClick();
        Dialog formations = ShadowDialog.getLatestDialog();
        formations.findViewById(R.id.rb_352_).performClick();
        assertFalse(formations.isShowing());
        assertEquals("352", FormationDialog.formationCode);
        assertEquals(View.GONE, a.findViewById(R.id.holderD3).getVisibility());
        View fifthMidfielder = ((ViewGroup) a.findViewById(R.id.holderM4)).getChildAt(0);
        assertTrue(((PlayerItem) fifthMidfielder.getTag()).playerId < 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSave).getVisibility());
    }

    /**
     * Speed 3 and side 1 are chosen; picking speed 3 must clear the mark on speed 2. adjust was
     * not touched and is expected to go out as "2".
     */
    @Test
    public void tacticsAreSentToTheFormService() {
        start();
        a.findViewById(R.id.btnStrategy).performClick();
        Dialog tactics = ShadowDialog.getLatestDialog();
        tactics.findViewById(R.id.btnSpeed3).performClick();
        tactics.findViewById(R.id.btnSide1).performClick();
        assertNotNull(((ImageView) tactics.findViewById(R.id.ivSpeed3)).getDrawable());
        assertNull(((ImageView) tactics.findViewById(R.id.ivSpeed2)).getDrawable());
        tactics.findViewById(R.id.btnConfirm).performClick();
        // The server writes the tactics on its own thread, so the test polls the store under its
        // lock until the key appears.
        waitUntil(() -> {
            synchronized (server.store) {
                return member().Tactics.containsKey("2");
            }
        });
        Map<String, String> sent = member().Tactics.get("2");
        assertEquals("3", sent.get("speed"));
        assertEquals("1", sent.get("side"));
        assertEquals("2", sent.get("adjust"));
    }

    /**
     * Two spaces count as an empty name: a toast shows and the title stays; a real name replaces
     * both the title and fieldView.teamName.
     */
    @Test
    public void renameRefusesAnEmptyNameAndKeepsANewOne() {
        start();
        a.findViewById(R.id.pageTitle).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals(TEAM, text(name, R.id.tvCnt));
        ((TextView) name.findViewById(R.id.tvCnt)).setText("  ");
        name.findViewById(R.id.btnYes).performClick();
        assertEquals(a.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(TEAM, text(a, R.id.pageTitle));
        a.findViewById(R.id.pageTitle).performClick();
        name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.tvCnt)).setText("شیرهای شمال");
        name.findViewById(R.id.btnYes).performClick();
        assertEquals("شیرهای شمال", text(a, R.id.pageTitle));
        assertEquals("شیرهای شمال", TeamScreen.fieldView.teamName);
    }

    /**
     * After saving the 207 and 208 swap the save button hides. In the stored list the starter is
     * entry 4 with FantasyPos DEF4 and the bench defender is entry 12 with SUBDEF, while the pitch
     * keeps him in slot 15. A second start() must rebuild the same slots from the store.
     */
    @Test
    public void savedTeamIsStoredAndComesBackOnTheNextStart() throws Exception {
        start();
        drag(card(207), card(208));
        a.findViewById(R.id.btnSave).performClick();
        settle(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.btnSave).getVisibility());
        synchronized (server.store) {
            FantasyData.Team stored = server.store.fantasy.team(1, 2);
            assertEquals(208, stored.Players.get(4).Id);
            assertEquals("DEF4", stored.Players.get(4).FantasyPos);
            assertEquals("SUBDEF", stored.Players.get(12).FantasyPos);
            assertEquals(207, stored.Players.get(12).Id);
        }
        start();
        assertEquals(208, TeamLineup.slots[4]);
        assertEquals(207, TeamLineup.slots[15]);
        assertEquals("میلاد حیدری", ((TextView) ((ViewGroup) a.findViewById(R.id.holderD3)).getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /**
     * The empty slot's search lists 4 players; the first is already in the team, so its button
     * removes. Typing a keyword filters at once without a request, clearing restores all 4, and
     * the two sort buttons order prices 7.0 up to 10.5 and back.
     */
    @Test
    public void searchForAnEmptySlotFiltersByKeywordAndSorts() {
        start();
        ListView list = searchFromEmptySlot();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("یاسر نظری", row(list, 0, R.id.tvName));
        assertEquals("F", row(list, 0, R.id.tvPost));
        assertEquals("حذف از تیم", row(list, 0, R.id.btn_buy));
        assertEquals("اضافه به تیم", row(list, 3, R.id.btn_buy));
        ((TextView) SearchPlayerDialog.dialog.findViewById(R.id.etKey)).setText("هادی");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("هادی فرهادی", row(list, 0, R.id.tvName));
        SearchPlayerDialog.dialog.findViewById(R.id.ivCancelSearch).performClick();
        assertEquals(4, list.getAdapter().getCount());
        SearchPlayerDialog.dialog.findViewById(R.id.btn_sort_ascending).performClick();
        assertEquals("7.0", row(list, 0, R.id.tvPrice));
        assertEquals("10.5", row(list, 3, R.id.tvPrice));
        SearchPlayerDialog.dialog.findViewById(R.id.btn_sort_descending).performClick();
        assertEquals("10.5", row(list, 0, R.id.tvPrice));
    }

    /**
     * Builds one search result object; Value may be a number, Java null, which org.json's put
     * leaves out of the object, or JSONObject.NULL.
     */
    static JSONObject found(int id, String name, Object value) throws Exception {
        return new JSONObject().put("Id", id).put("NameFa", name).put("NationalFa", "ایران").put("Position", "Forward")
                .put("Value", value).put("PicnamePNG", "null");
    }

    /**
     * Five results go in: 301 twice at 7.0 and 9.0, 302 with no Value, 303 with a JSON null, and
     * 304 at 10.5. The list is expected to hold 4 rows in the order 304, 301 at 9.0, then 302, so
     * the repeated id shows once and unpriced players come last.
     */
    @Test
    public void searchResultsWithARepeatedIdOrNoValueAreListedAndRowsShowOnlyTheirOwnNumbers() throws Exception {
        start();
        ListView list = searchFromEmptySlot();
        JSONObject priced = found(304, "رضا", 10.5).put("Point", 20).put("WeekPoint", 4).put("roi", 1.5);
        SearchPlayerDialog.applyFilter(new JSONArray().put(found(301, "علی", 7.0)).put(found(302, "بی‌قیمت", null))
                .put(found(301, "علی", 9.0)).put(found(303, "بی‌قیمت دوم", JSONObject.NULL)).put(priced));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("رضا", row(list, 0, R.id.tvName));
        assertEquals("9.0", row(list, 1, R.id.tvPrice));
        assertEquals("بی‌قیمت", row(list, 2, R.id.tvName));
        // Row 0, the only one with price, points and roi, is made first and then reused for row 2,
        // which has none of them; each of the four number fields must be blank rather than keep
        // the old text.
        View recycled = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, recycled, list);
        for (int id : new int[]{R.id.tvPrice, R.id.tvSeasonScore, R.id.tvRoundScore, R.id.tvRoi}) {
            assertEquals("", ((TextView) recycled.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void failedRequestsHideTheWaitingDialog() {
        start();
        // Each of the three requests below must show the waiting dialog and hide it again once it
        // fails.
        MainActivity.leagueId = 99; // a season the server does not know: its requests answer an error
        a.findViewById(R.id.btnFormation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_433_).performClick();
        card(TeamLineup.slots[12]).performClick();
        assertTrue(MainActivity.waitingDialog.isShowing());
        settle(() -> !MainActivity.waitingDialog.isShowing());
        SearchPlayerDialog.dialog.dismiss();
        a.openLeague(99, false);
        assertTrue(MainActivity.waitingDialog.isShowing());
        settle(() -> !MainActivity.waitingDialog.isShowing());
        // With the server stopped, handing in the login cannot connect; offline brings the server
        // back and its result replaces the field.
        server = offline(() -> {
            TeamScreen.saveLogin(AppController.userInfo.toString());
            assertTrue(MainActivity.waitingDialog.isShowing());
            settle(() -> !MainActivity.waitingDialog.isShowing());
        });
    }

    /**
     * Choosing midfield, sort option 1 and descending, then cancelling, must still show those
     * choices when the filters are opened again. Searching then gives 6 rows, the first a
     * midfielder.
     */
    @Test
    public void advancedFiltersOpenAndKeepTheirChoices() {
        start();
        ListView list = searchFromEmptySlot();
        SearchPlayerDialog.dialog.findViewById(R.id.loAdvancedSearch).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        assertEquals("جستجوی پیشرفته", text(filters, R.id.pageTitle));
        assertNull(((ImageView) filters.findViewById(R.id.ivMid)).getDrawable());
        filters.findViewById(R.id.btnMid).performClick();
        filters.findViewById(R.id.sortType).performClick();
        OptionsDialog.itemContainer.getChildAt(1).performClick();
        filters.findViewById(R.id.btnDesc).performClick();
        filters.findViewById(R.id.tvCancel).performClick();
        SearchPlayerDialog.dialog.findViewById(R.id.loAdvancedSearch).performClick();
        filters = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) filters.findViewById(R.id.ivMid)).getDrawable());
        assertNotNull(((ImageView) filters.findViewById(R.id.ivFwd)).getDrawable());
        assertEquals("قیمت", text(filters, R.id.tvSortType));
        assertNotNull(((ImageView) filters.findViewById(R.id.ivDesc)).getDrawable());
        assertNull(((ImageView) filters.findViewById(R.id.ivAsc)).getDrawable());
        filters.findViewById(R.id.tvSearch).performClick();
        settle(() -> list.getAdapter().getCount() == 6);
        assertEquals("M", row(list, 0, R.id.tvPost));
    }

    /**
     * Player 210's profile shows price 9.0 and 27 season points, a chart that turns visible with
     * one entry per week, and three week rows, the third worth 11 points.
     */
    @Test
    public void profileShowsThePlayerWithHisWeeklyChartAndWeekRows() {
        start();
        Dialog profile = profile(210);
        assertEquals("بهنام قاسمی", text(profile, R.id.tvName));
        assertEquals("هافبک", text(profile, R.id.tvPost));
        assertEquals("9.0$", text(profile, R.id.tvPrice));
        assertEquals("27 امتیاز", text(profile, R.id.tvSeasonScore));
        LineChart chart = (LineChart) profile.findViewById(R.id.chart);
        settle(() -> chart.getVisibility() == View.VISIBLE);
        assertEquals(3, chart.getData().getEntryCount());
        ViewGroup weeks = (ViewGroup) profile.findViewById(R.id.weeksHolder);
        assertEquals(3, weeks.getChildCount());
        assertEquals("هفته 3", ((TextView) weeks.getChildAt(2).findViewById(R.id.tvWeekNumber)).getText().toString());
        assertEquals("11 امتیاز", ((TextView) weeks.getChildAt(2).findViewById(R.id.tvScore)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnSell).getVisibility());
    }

    /**
     * Selling 207 for 6.0 moves the budget from 2.5 to 8.5 and leaves slot 4 empty as -6. Buying
     * row 5, player 209, from that slot takes it to 3.5, so he costs 5.0; the same button then
     * reads remove, and removing returns the budget to 8.5.
     */
    @Test
    public void sellFromProfileThenAddAndRemoveFromSearch() {
        start();
        Dialog profile = profile(207);
        profile.findViewById(R.id.btnSell).performClick();
        Dialog sell = ShadowDialog.getLatestDialog();
        assertEquals("6.0", text(sell, R.id.tvMoney));
        sell.findViewById(R.id.tvSell).performClick();
        assertEquals(-6, TeamLineup.slots[4]);
        assertEquals("بودجه: 8.5", text(a, R.id.text_yourmoney));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnBuy).getVisibility());
        profile.findViewById(R.id.btnReturn).performClick();
        card(-6).performClick();
        ListView list = (ListView) SearchPlayerDialog.dialog.findViewById(R.id.lvResults);
        settle(() -> list.getAdapter().getCount() == 6);
        assertEquals("کاوه اکبری", row(list, 5, R.id.tvName));
        list.getAdapter().getView(5, null, list).findViewById(R.id.btn_buy).performClick();
        assertEquals(209, TeamLineup.slots[4]);
        assertEquals("بودجه: 3.5", text(a, R.id.text_yourmoney));
        assertEquals("حذف از تیم", row(list, 5, R.id.btn_buy));
        list.getAdapter().getView(5, null, list).findViewById(R.id.btn_buy).performClick();
        assertTrue(TeamLineup.slots[4] < 0);
        assertEquals("بودجه: 8.5", text(a, R.id.text_yourmoney));
    }

    /**
     * The captain mark moves from 216 to 210 on the pitch and in the profile, marks the team as
     * changed, and the saved team in the store carries IsCaptain on 210.
     */
    @Test
    public void captainIsMovedToTheChosenPlayer() {
        start();
        Dialog profile = profile(210);
        assertNull(((ImageView) profile.findViewById(R.id.ivIsCaptain)).getDrawable());
        profile.findViewById(R.id.layoutSetCaptain).performClick();
        assertEquals("کاپیتان تیم با موفقیت تغییر کرد", ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) profile.findViewById(R.id.ivIsCaptain)).getDrawable());
        assertEquals(View.VISIBLE, card(210).findViewById(R.id.tvCaptain).getVisibility());
        assertEquals(View.GONE, card(216).findViewById(R.id.tvCaptain).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSave).getVisibility());
        a.findViewById(R.id.btnSave).performClick();
        settle(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            assertTrue(server.store.fantasy.team(1, 2).Players.stream().anyMatch(p -> p.Id == 210 && p.IsCaptain));
        }
    }

    /**
     * Three additions and one subtraction give an offer of 2 diamonds. Once the auction is
     * answered the sell dialog is gone, the profile shows the player in auction, and the member
     * has 58 diamonds left.
     */
    @Test
    public void auctionOffersTheChosenDiamonds() {
        start();
        Dialog profile = profile(210);
        profile.findViewById(R.id.btnSell).performClick();
        Dialog sell = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3; i++) sell.findViewById(R.id.tvAddDiamond).performClick();
        sell.findViewById(R.id.tvSubDiamond).performClick();
        assertEquals("2", text(sell, R.id.tvDiamondCount));
        sell.findViewById(R.id.tvAuction).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("مزایده بازیکن", text(confirm, R.id.pageTitle));
        confirm.findViewById(R.id.btnYes).performClick();
        waitUntil(() -> profile.findViewById(R.id.layoutInAuction).getVisibility() == View.VISIBLE);
        assertFalse(sell.isShowing());
        assertEquals(View.GONE, profile.findViewById(R.id.btnSell).getVisibility());
        synchronized (server.store) {
            assertEquals(2, member().Auctions.get(0).Offer);
            assertEquals(58, member().Diamonds);
        }
    }

    /**
     * Starting the upgrade to level 2 shows 4 hours left; finishing at once costs 20 diamonds and
     * takes the member to 40, which with 58 after offering 2 in the auction test fits a seed of
     * 60. With 5 diamonds the second attempt opens the not-enough-diamonds dialog, and its yes
     * button keeps it open and leaves 5.
     */
    @Test
    public void upgradeStartsAndFinishesNowUntilDiamondsRunOut() {
        start();
        Dialog profile = profile(210);
        profile.findViewById(R.id.tvUpgrade).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("2", text(detail, R.id.tvNextLevel));
        assertEquals("4 ساعت", text(detail, R.id.tvTime));
        detail.findViewById(R.id.btnUpgrade).performClick();
        waitUntil(() -> profile.findViewById(R.id.layoutUpgrading).getVisibility() == View.VISIBLE);
        assertEquals("4 ساعت", text(profile, R.id.tvRemain));
        profile.findViewById(R.id.upgradeNow).performClick();
        assertEquals("هزینه اتمام سریع ارتقای این بازیکن 20 الماس است.", text(MainActivity.confirmDialog, R.id.tvCnt));
        MainActivity.confirmDialog.findViewById(R.id.btnYes).performClick();
        // The second star gets a colour filter once the level-up is answered.
        waitUntil(() -> ((ImageView) profile.findViewById(R.id.star2)).getColorFilter() != null);
        synchronized (server.store) {
            assertEquals(40, member().Diamonds);
            member().Diamonds = 5;
        }
        profile.findViewById(R.id.upgradeNow).performClick();
        MainActivity.confirmDialog.findViewById(R.id.btnYes).performClick();
        waitUntil(() -> "الماس کافی نیست".equals(text(ShadowDialog.getLatestDialog(), R.id.pageTitle)));
        Dialog purchase = ShadowDialog.getLatestDialog();
        purchase.findViewById(R.id.btnYes).performClick();
        assertTrue(purchase.isShowing());
        synchronized (server.store) {
            assertEquals(5, member().Diamonds);
        }
    }

    /**
     * The season board lists the 2 teams by total, 132 then 116, with the place shown as "(2".
     * Feeding it a JSON null followed by a team still gives the null its own row, numbered "(1",
     * with the team on row 1.
     */
    @Test
    public void seasonLeaderboardListsTeamsByTotal() throws Exception {
        start();
        RecyclerView list = page(R.id.menu_01);
        assertEquals("بهترین تیم ها در لیگ", text(a, R.id.pageTitle));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(TEAM, cell(list, 0, R.id.team_name));
        assertEquals("132", cell(list, 0, R.id.team_score));
        assertEquals("(2", cell(list, 1, R.id.team_seq));
        assertEquals("116", cell(list, 1, R.id.team_score));
        JSONObjectAdapter.setupRecyclerView(a, list, new JSONArray().put(JSONObject.NULL).put(new JSONObject().put("teamName", TEAM)),
                R.layout.listitem_team_leader_board, null);
        // New rows exist only after another measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("(1", cell(list, 0, R.id.team_seq));
        assertEquals(TEAM, cell(list, 1, R.id.team_name));
    }

    /**
     * After recreate the new activity must reopen the season board with its 2 rows and title
     * rather than go back to the pitch.
     */
    @Test
    public void recreatedScreenShowsTheSamePage() {
        start();
        page(R.id.menu_01);
        controller.recreate();
        a = controller.get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        assertNotNull(list);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("بهترین تیم ها در لیگ", text(a, R.id.pageTitle));
    }

    /**
     * Last week's board orders the same 2 teams by week score, 51 then 38.
     */
    @Test
    public void lastWeekLeaderboardListsTeamsByWeekScore() {
        start();
        RecyclerView list = page(R.id.menu_02);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(TEAM, cell(list, 0, R.id.team_name));
        assertEquals("51", cell(list, 0, R.id.team_score));
        assertEquals("38", cell(list, 1, R.id.team_score));
    }

    /**
     * Member 1's history has 3 weeks; 36 and 45 plus the week score 51 make the total of 132.
     */
    @Test
    public void scoreHistoryListsMyWeeks() {
        start();
        RecyclerView list = page(R.id.menu_04);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("هفته 1", cell(list, 0, R.id.team_name));
        assertEquals("36", cell(list, 0, R.id.team_score));
        assertEquals("45", cell(list, 1, R.id.team_score));
    }

    /**
     * The rules page loads the bundled asset page in its WebView and hides the header.
     */
    @Test
    public void gameRulesPageShowsTheRules() {
        start();
        a.findViewById(R.id.menu_05).performClick();
        assertEquals("قوانین بازی", text(a, R.id.pageTitle));
        WebView rules = (WebView) a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/game_rules.html", shadowOf(rules).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.header).getVisibility());
    }

    /**
     * The team hint has two images and closes on the second tap; the first change brings the save
     * hint. The shown state outlives the activity and resetState, so a second start() must show no
     * hint dialog.
     */
    @Test
    public void hintsShowOnFirstUseOnly() throws Exception {
        start();
        Dialog hint = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.ivHint) != null) hint = d;
        assertNotNull(hint);
        ImageView image = (ImageView) hint.findViewById(R.id.ivHint);
        assertEquals(R.drawable.hint_team_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertEquals(R.drawable.hint_team_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertFalse(hint.isShowing());
        drag(card(207), card(208));
        assertEquals(R.drawable.hint_save_1, shadowOf(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.ivHint)).getDrawable()).getCreatedFromResId());
        ShadowDialog.getLatestDialog().findViewById(R.id.ivHint).performClick();
        start();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing() && d.findViewById(R.id.ivHint) != null);
    }

    @Test
    public void noticeServiceStartsFromTheModuleAndBootAndStoresWhatItFetches() throws Exception {
        // start() has started the notice service, and a boot broadcast starts it again.
        start();
        Intent started = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(FootballFantasyService.class.getName(), started.getComponent().getClassName());
        a.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FootballFantasyService.class.getName(), shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
        TimeZone zone = TimeZone.getDefault();
        FantasyData.Notice notice = server.store.fantasy.general.get(0);
        String content = notice.content;
        synchronized (server.store) {
            // The first general notice is given a known text under the store lock; the finally
            // block puts the old one back.
            notice.content = "پنجره \"نقل و انتقالات\" تا پنجشنبه ساعت ۱۸ باز است.";
        }
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Sets the default zone so the local hour is 12. For a UTC hour of 5: (7 + 36) % 24 - 12 =
        // 7, and 5 + 7 = 12; for 20: 28 % 24 - 12 = -8, and 20 - 8 = 12. The offset always lies
        // between -12 and +11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(((12 - hour) + 36) % 24 - 12)));
        try {
            // Runs the service with the intent the module started it with.
            Robolectric.buildService(FootballFantasyService.class, started).create().startCommand(0, 1);
            // Moves the main looper's clock 3 seconds so the service's delayed work runs; the
            // answers themselves arrive from the server threads, hence the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Two notices and one friend must be in the service's database.
            waitUntil(() -> count("notif") == 2 && count("friends") == 1);
            NotificationManager manager = a.getSystemService(NotificationManager.class);
            assertEquals(3, shadowOf(manager).size());
            // Tapping notification 1 must start MainActivity, which shows the notice text in its
            // ok dialog.
            shadowOf(manager).getNotification(1).contentIntent.send();
            Intent tapped = shadowOf(a.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
            Robolectric.buildActivity(MainActivity.class, tapped).setup();
            assertTrue(MainActivity.okDialog.isShowing());
            assertEquals("پنجره \"نقل و انتقالات\" تا پنجشنبه ساعت ۱۸ باز است.", text(MainActivity.okDialog, R.id.tvCnt));
            // Notification 0 is kept so that, after 30 minutes of looper time, the test can see it
            // was posted again. The cancelled notification 1 must stay gone, leaving 2 in all.
            manager.cancel(1);
            Notification messages = shadowOf(manager).getNotification(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
            waitUntil(() -> shadowOf(manager).getNotification(0) != messages);
            assertEquals(2, shadowOf(manager).size());
            assertNull(shadowOf(manager).getNotification(1));
        } finally {
            TimeZone.setDefault(zone);
            synchronized (server.store) {
                notice.content = content;
            }
        }
        // Friend 2's row holds the name and last message fetched from the server.
        android.database.Cursor friend = FootballFantasyService.database.database.rawQuery("SELECT name, lastMessage FROM friends WHERE friendId=2", null);
        assertTrue(friend.moveToFirst());
        assertEquals("مریم", friend.getString(0));
        assertEquals("حتما، ترکیبم آماده است.", friend.getString(1));
        friend.close();
    }

    /**
     * A count(*) query always returns one row, so moveToFirst and getInt(0) read the count.
     */
    static int count(String table) {
        android.database.Cursor c = FootballFantasyService.database.database.rawQuery("SELECT count(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * With a pending change the first back press only shows a toast; the second shows the save
     * prompt, and No finishes the activity without saving.
     */
    @Test
    public void backTwiceWithChangesAsksToSaveBeforeLeaving() throws Exception {
        start();
        drag(card(207), card(208));
        a.onBackPressed();
        assertEquals("برای خروج دوباره دکمه بازگشت را بزنید", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(MainActivity.confirmDialog.isShowing());
        assertEquals("آیا قصد ذخیره تغییرات اعمال شده را دارید؟", text(MainActivity.confirmDialog, R.id.tvCnt));
        MainActivity.confirmDialog.findViewById(R.id.btnNo).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void crashReportsAreSetUpAtApplicationStart() throws Exception {
        // No start() here: the application built for the test must already be AppController with
        // ACRA set up.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppController);
        assertTrue(ACRA.isInitialised());
        assertEquals("ErrorReporterImpl", ACRA.getErrorReporter().getClass().getSimpleName());
        // Registers an activity that answers mailto SENDTO intents, so the report sender has an
        // app to start.
        ComponentName mailApp = new ComponentName("mail.example", "mail.example.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        // Idling first runs the start-up work ACRA.init posted before the crash report exists.
        shadowOf(Looper.getMainLooper()).idle(); // the start-up clean-up of unsent reports that ACRA.init posts runs before the crash
        // Robolectric makes an Application for each test, but ACRA's singleton stays with the JVM's first: init it again for this one.
        Field reporter = ACRA.class.getDeclaredField("errorReporterSingleton");
        reporter.setAccessible(true);
        // Clearing the private singleton lets ACRA.init set up a new reporter for this
        // application.
        reporter.set(null, null);
        CoreConfiguration config = new CoreConfigurationBuilder(app).build();
        ACRA.init(app, config, false);
        // Reports a handled exception whose message the mail text is checked for below.
        ACRA.getErrorReporter().handleException(new IllegalStateException("گزارش آزمایشی"));
        // Robolectric's JobScheduler keeps the job ACRA enqueues but drops its work and never runs SenderService: run that work here.
        ComponentName sender = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService();
        assertEquals(SenderService.class.getName(), sender.getClassName());
        assertEquals("android.permission.BIND_JOB_SERVICE", app.getPackageManager().getServiceInfo(sender, 0).permission);
        // onHandleWork is not public; it is called directly with extras asking to approve reports
        // first and carrying the same config.
        Method work = SenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(SenderService.class).create().get(), new Intent().putExtra(SenderService.EXTRA_APPROVE_REPORTS_FIRST, true)
                .putExtra(SenderService.EXTRA_ACRA_CONFIG, config));
        // The sender must start a SENDTO mail whose address is the scheme-specific part of its
        // data and whose body contains the exception message.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("reports@mail.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("گزارش آزمایشی"));
    }
}
