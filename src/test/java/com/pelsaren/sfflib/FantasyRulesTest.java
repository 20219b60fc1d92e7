/*
 * Checks the fantasy rules for line limits and swaps, formation changes, save refusals, buying,
 * and the local database helpers. Most checks call the static state of TeamLineup,
 * FormationDialog, PlayerProfile and PlayerSellDialog directly rather than tapping through
 * dialogs. Each lineup test begins with session.start() from a shared FantasyJobsTest. The save
 * test also reads that session's server store to see what reached the backend. resetState runs
 * before and after every test, so static lineup, formation and dialog state from one test never
 * carries into the next.
 */
package com.pelsaren.sfflib;

import static com.pelsaren.sfflib.FantasyJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.pelsaren.sfflib.database.AppDatabase;
import com.pelsaren.sfflib.database.AssetDatabaseHelper;
import com.pelsaren.sfflib.lineup.FormationDialog;
import com.pelsaren.sfflib.lineup.PlayerItem;
import com.pelsaren.sfflib.lineup.TeamLineup;
import com.pelsaren.sfflib.playerprofile.PlayerProfile;
import com.pelsaren.sfflib.playerprofile.PlayerSellDialog;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the fantasy jobs rest on: line limits and swaps, formations, save checks, buying, SQL. */
@RunWith(RobolectricTestRunner.class)
public class FantasyRulesTest {
    /**
     * A FantasyJobsTest instance is reused for its start, drag, card, settle and server, so both
     * test classes launch and inspect the screen the same way.
     */
    final FantasyJobsTest session = new FantasyJobsTest();

    @Before
    @After
    public void resetState() throws Exception {
        session.resetState();
    }

    /**
     * canSwap compares PlayerItem objects, so ids are turned into the items currently on the
     * pitch.
     */
    static PlayerItem p(int id) {
        return TeamLineup.findPitchPlayer(id);
    }

    /**
     * The static selection must be assigned first because applyFormation takes no argument and
     * works from the dialog's fields.
     */
    static void formation(String code) {
        FormationDialog.selectedFormation = code;
        FormationDialog.applyFormation();
    }

    /**
     * Builds the minimal player record that buyPlayer receives; the picture name comes from the
     * id, so 219 gives "p219.png".
     */
    static JSONObject player(int id, String name, String position, double value) throws Exception {
        return new JSONObject().put("Id", id).put("NameFa", name).put("Position", position).put("Value", value)
                .put("PicnamePNG", "p" + id + ".png");
    }

    @Test
    public void swapsStayWithinAPositionAndTheLineLimits() {
        session.start();
        // Both orders are asserted, because a swap must be allowed whichever card is dragged onto
        // the other.
        assertTrue(TeamLineup.canSwap(p(207), p(208)));
        assertTrue(TeamLineup.canSwap(p(208), p(207)));
        assertFalse(TeamLineup.canSwap(p(207), p(210)));
        assertFalse(TeamLineup.canSwap(p(218), p(214)));
        // In the starting lineup the goalkeeper line is full, while the defence is neither full
        // nor at its minimum.
        assertTrue(TeamLineup.isLineFull("g"));
        assertFalse(TeamLineup.isLineFull("d"));
        assertFalse(TeamLineup.isLineAtLeastMin("d"));
        // Slot value 0 is an empty place, so moving 207 onto it puts 207 at index 4.
        TeamLineup.swapPlayers(207, 0);
        assertEquals(207, TeamLineup.slots[4]);

        // With "541" the defence line is full. "343" still keeps it at its minimum, and then bench
        // 204 and pitch 208 may swap either way, which puts 208 in slot 1.
        formation("541");
        assertTrue(TeamLineup.isLineFull("d"));
        formation("343");
        assertTrue(TeamLineup.isLineAtLeastMin("d"));
        assertTrue(TeamLineup.canSwap(p(208), p(204)));
        assertTrue(TeamLineup.canSwap(p(204), p(208)));
        TeamLineup.swapPlayers(208, 204);
        assertEquals(208, TeamLineup.slots[1]);
    }

    @Test
    public void formationChangeKeepsEachLineAndDropsItsSurplus() {
        session.start();
        formation("541");
        // The whole 18-entry slots array is compared, so any player moving to another index fails
        // the test. The JSON list holds 14 players.
        assertArrayEquals(new int[]{201, 204, 205, 206, 207, -7, 0, 210, 211, 212, 213, 0, 216, 0, 202, 208, 214, 218}, TeamLineup.slots);
        assertEquals(14, TeamLineup.playersJson.length());
        assertEquals("d", TeamLineup.slotPositions[6]);
        formation("442");
        assertEquals("442", FormationDialog.formationCode);
        // Going from five defenders to four removes the -7 entry, and the entries after it move
        // one index left. A -14 entry then appears before the bench, and the tail 202, 208, 214,
        // 218 is unchanged.
        assertArrayEquals(new int[]{201, 204, 205, 206, 207, 0, 210, 211, 212, 213, 0, 216, -14, 0, 202, 208, 214, 218}, TeamLineup.slots);
        assertEquals(4, FormationDialog.defenderCount);
        assertEquals(2, FormationDialog.forwardCount);
    }

    @Test
    public void saveRefusesAnIncompleteTeamAndATeamWithoutCaptain() throws Exception {
        MainActivity a = session.start();
        // The starting lineup saves without raising the dialog. After dragging 207 onto 208, the
        // save button leads to the saved toast, which settle waits for.
        TeamLineup.saveLineup();
        assertFalse(MainActivity.okDialog.isShowing());
        session.drag(session.card(207), session.card(208));
        a.findViewById(R.id.btnSave).performClick();
        session.settle(() -> FantasyJobsTest.SAVED.equals(ShadowToast.getTextOfLatestToast()));

        // Selling 216 leaves the team one player short, so the next save stops at the
        // incomplete-team title and text. btnBack closes the dialog so later isShowing checks see
        // only new dialogs.
        PlayerSellDialog.onSellResult(PlayerSellDialog.buildSellResult(216));
        TeamLineup.saveLineup();
        assertTrue(MainActivity.okDialog.isShowing());
        assertEquals("تیم ناقص", text(MainActivity.okDialog, R.id.pageTitle));
        assertEquals("بعد از کامل کردن تیم خود، عملیات ذخیره سازی را ادامه دهید.", text(MainActivity.okDialog, R.id.tvCnt));
        MainActivity.okDialog.findViewById(R.id.btnBack).performClick();

        // Buying with both slot arguments at -13 fills slot 11 with 219 and completes the team
        // again.
        PlayerProfile.buyPlayer(-13, -13, "Forward", player(219, "هادی فرهادی", "Forward", 7.0));
        assertEquals(219, TeamLineup.slots[11]);
        // On page 2 the same save call shows no dialog. On page 1 it stops at the missing-captain
        // message.
        PageSwitcher.currentPage = 2;
        TeamLineup.saveLineup();
        assertFalse(MainActivity.okDialog.isShowing());
        PageSwitcher.currentPage = 1;
        TeamLineup.saveLineup();
        assertTrue(MainActivity.okDialog.isShowing());
        assertEquals("کاپیتان تیم را انتخاب کنید.", text(MainActivity.okDialog, R.id.tvCnt));
        // The stored team still has 216 at index 9, so neither the local sale nor the refused
        // saves changed the server's copy. The lock matches the server threads that write the
        // store.
        synchronized (session.server.store) {
            assertEquals(216, session.server.store.fantasy.team(1, 2).Players.get(9).Id);
        }
    }

    @Test
    public void buyingNeedsAFreeSlotOfThePositionAndTheMoney() throws Exception {
        session.start();
        // The team already holds two goalkeepers, so a third is refused with the limit message.
        PlayerProfile.buyPlayer(0, 203, "Goalkeeper", player(203, "حسین نوری", "Goalkeeper", 4.5));
        assertTrue(MainActivity.okDialog.isShowing());
        assertEquals("شما نمیتوانید بیشتر از 2 دروازه بان در تیم خود داشته باشید.", text(MainActivity.okDialog, R.id.tvCnt));
        MainActivity.okDialog.findViewById(R.id.btnBack).performClick();

        // Selling 207 raises the budget to 8.5. Forcing it to 2, below 209's value of 5.0, gets
        // the buy refused for money. Slot 4 keeps the -6 that the sale left there, and the budget
        // stays at 2.
        PlayerSellDialog.onSellResult(PlayerSellDialog.buildSellResult(207));
        assertEquals(8.5, TeamLineup.getBudget(), 1e-9);
        TeamLineup.setBudget(2);
        PlayerProfile.buyPlayer(0, 209, "Defender", player(209, "کاوه اکبری", "Defender", 5.0));
        assertEquals("برای خرید این بازیکن پول کافی ندارید.", text(MainActivity.okDialog, R.id.tvCnt));
        assertEquals(-6, TeamLineup.slots[4]);
        assertEquals(2, TeamLineup.getBudget(), 1e-9);
    }

    @Test
    public void sqlHelpersKeepLeaguesHintsNoticesAndFriends() {
        // isRegistered already holds on a freshly created and opened database.
        AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication()).ensureCreated().open();
        assertTrue(db.isRegistered());
        db.setLastLeague(2);
        assertEquals(2, db.getLastLeague());

        // Saving id 2 twice keeps a single row with the later name. Ids come back as 2 then 1, and
        // the names come back in the same order.
        db.saveLeague(1, "لیگ الف", "s", "ps", "e", "pe", "d", "photo", true);
        db.saveLeague(2, "لیگ ب", "s", "ps", "e", "pe", "d", "photo", false);
        db.saveLeague(2, "لیگ ج", "s", "ps", "e", "pe", "d", "photo", false);
        assertArrayEquals(new int[]{2, 1}, db.getLeagueIds());
        assertEquals(Arrays.asList("لیگ ج", "لیگ الف"), Arrays.asList(db.getLeagueNames()));
        db.clearLeagues();
        assertEquals(0, db.getLeagueIds().length);

        // A key's hint images are returned once and then consumed; a key with none gives an empty
        // list.
        assertEquals(Arrays.asList("hint_team_1", "hint_team_2"), db.consumeHintImages("team"));
        assertTrue(db.consumeHintImages("team").isEmpty());
        assertTrue(db.consumeHintImages("nothing").isEmpty());

        // Only the first insert of notification 7 reports true.
        assertTrue(db.addNotificationIfAbsent(7, "N"));
        assertFalse(db.addNotificationIfAbsent(7, "N"));

        // The second save for friend 5 updates the same row, so one row remains. It holds the
        // second message, and myself, clearFriend and newIM all read back as 1.
        db.saveFriend(5, "مریم", "a.png", "سلام", "1402/07/10", "text", 0, 1);
        db.saveFriend(5, "مریم", "a.png", "خداحافظ", "1402/07/11", "text", 1, 0);
        Cursor c = db.database.rawQuery("SELECT lastMessage, myself, clearFriend, newIM FROM friends", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("خداحافظ", c.getString(0));
        assertEquals(1, c.getInt(1));
        assertEquals(1, c.getInt(2));
        assertEquals(1, c.getInt(3));
        c.close();
        db.close();

        // With forceCopy set, the next ensureCreated gives a database whose last league reads 0
        // again. A 3 written after that survives a plain close and reopen.
        AssetDatabaseHelper.forceCopy = true;
        db = new AppDatabase(RuntimeEnvironment.getApplication()).ensureCreated().open();
        assertEquals(0, db.getLastLeague());
        db.setLastLeague(3);
        db.close();
        db = new AppDatabase(RuntimeEnvironment.getApplication()).ensureCreated().open();
        assertEquals(3, db.getLastLeague());
        db.close();
    }
}
