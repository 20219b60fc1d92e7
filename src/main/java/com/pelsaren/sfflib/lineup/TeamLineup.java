/*
 * Keeps a fantasy football team's lineup in static state and moves it between server JSON, an
 * 18-entry slot array and the pitch views. loadTeam copies team details through applyTeamInfo and
 * turns each server player into a playersJson entry whose slot goes into savedSlots. restoreLineup
 * then fills slots from these, and initPitch builds the PlayerItem views that renderLineup places
 * into the keeper, defence, midfield, forward and bench holders. Swaps go through canSwap and
 * swapSlots and show the save button. saveLineup turns slots back into position codes and posts
 * them with FantasyApi.upsertTeam. FormationDialog's line counts decide where each line starts
 * inside slots.
 */
package com.pelsaren.sfflib.lineup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsaren.sfflib.AppController;
import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.PageSwitcher;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.hint.HintDialog;
import com.pelsaren.sfflib.service2.FantasyApi;
import com.pelsaren.sfflib.ui.TextViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamLineup {

    /**
     * One entry per slot index. addPlayer writes each server player's id at its slot index,
     * resetLineup rebuilds it as a copy of slots, and restoreLineup reads it back into slots.
     */
    public static JSONArray savedSlots = new JSONArray();
    /**
     * Server players after addPlayer has stamped extra keys such as sellPrice, captain, PositionEn
     * and the 1-based position; createPlayerView looks players up here by Id and recalcPositions
     * rewrites their positions.
     */
    public static JSONArray playersJson = new JSONArray();
    // negative ids mark empty slots; their absolute value indexes slotPositions
    public static int[] defaultLayout = {-1, -3, -4, -5, -6, 0, -8, -9, -10, -11, 0, -13, -14, 0, -2, -7, -12, -15};
    /**
     * Index 0 is the keeper, each outfield line is followed by a 0 separator, and indices 14 to 17
     * are the bench; in the default split defenders sit at 1-4, midfielders at 6-9 and forwards at
     * 11-12. Positive entries are player ids.
     */
    public static int[] slots = {-1, -3, -4, -5, -6, 0, -8, -9, -10, -11, 0, -13, -14, 0, -2, -7, -12, -15}; // نقشه آخر تیم
    /**
     * Indexed by the absolute value of an empty-slot id minus one: -1 gives "g", -7 gives index 6
     * and "d", -15 gives "f"; the bench placeholders -2, -7, -12 and -15 give one slot per
     * position.
     */
    public static String[] slotPositions = {"g", "g", "d", "d", "d", "d", "d", "m", "m", "m", "m", "m", "f", "f", "f"}; // موقعیت هر وری
    /**
     * saveLineup posts nothing unless at least one of these three flags is set, and onSaveResponse
     * clears all three after a successful save.
     */
    public static boolean formChanged = false;
    public static boolean lineupChanged = false;
    public static boolean benchChanged = false;
    static boolean dropHandled = true;
    public static int keeperSlots = 1;
    public static int keeperMinimum = 1;
    /**
     * The min values are read by isLineAtLeastMin and the max values by isLineFull, per line of
     * the formation.
     */
    public static int minDefenders = 3;
    public static int maxDefenders = 5;
    public static int minForwards = 0;
    public static int maxForwards = 3;
    public static int minMidfielders = 2;
    public static int maxMidfielders = 5;

    static ViewGroup pitchView; // ویو زمین
    /**
     * Filled by initPitch with one item per non-zero slot, in slot order; the default layout has
     * 18 slots and 3 zero separators, which leaves 15 items, the length of this array.
     */
    static PlayerItem[] pitchPlayers = new PlayerItem[15];
    public static double totalScore = 0;
    public static double weekScore = 0;
    public static JSONObject teamInfo = new JSONObject();
    public static JSONArray serverPlayers = new JSONArray();
    public static double budgetLimit = 110;
    static double budget = budgetLimit;
    public static void setBudget(double b) {
        budget = b;
    }
    public static double getBudget() {
        return budget;
    }
    static JSONArray pendingPlayers = new JSONArray();
    /**
     * applyTeamInfo runs first, so any formation it applies is in place before positionToSlot
     * reads the defender and midfielder counts for each player. The lineup is rebuilt on screen
     * only when page 1 is showing and fieldView exists, but scores are refreshed in every case.
     */
    public static void loadTeam() {

        // Each load starts again from the full budget limit.
        budget = budgetLimit;

        if (teamInfo != null && teamInfo.has("Name")) {
            try {

                applyTeamInfo();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // playersJson is rebuilt from scratch, but savedSlots keeps its earlier entries and only
        // the indices of incoming players are overwritten.
        if (serverPlayers != null && serverPlayers.length() > 0)
        {
            playersJson = new JSONArray();
            if (savedSlots == null) {
                savedSlots = new JSONArray();
            }

            for (int i = 0; i < serverPlayers.length(); i++) {

                JSONObject player = null;

                try {
                    player = serverPlayers.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                addPlayer(player);
            }
        }

        if (PageSwitcher.currentPage == 1 && TeamScreen.fieldView != null) {
            TeamScreen.fieldView.restoreLineup((ViewGroup)PageSwitcher.container.findViewById(R.id.field));

            TeamLineup.renderLineup();
        }

        TeamScreen.refreshScores();

    }

    /**
     * Stamps defaults (IsActive true, suspend false, Age and number 0) and copies Value to
     * sellPrice and Position to PositionEn. It maps IsCaptain to captain 1 or 0, where a missing
     * or "null" IsCaptain counts as 0. Finally it turns FantasyPos into a 1-based slot and writes
     * the id into savedSlots at slot minus one; for example, "SUBDEF" gives 16, so the id lands at
     * index 15.
     */
    private static void addPlayer(JSONObject player) {
        try {
            player.put("IsActive", true);
            player.put("suspend", false);

            player.put("sellPrice", player.getDouble("Value"));


            player.put("Age", 0);

            player.put("number", 0);

            if (player.has("IsCaptain") && !player.getString("IsCaptain").equals("null")) {
                if (player.getBoolean("IsCaptain"))
                    player.put("captain", 1);
                else
                    player.put("captain", 0);
            }
            else
                player.put("captain", 0);

            player.put("PositionEn", player.getString("Position"));

            int position = positionToSlot(player.getString("FantasyPos"));
            player.put("position", position);

            player.put("PicnamePNG", "http://media.example/images/players/png/" + player.getString("PicnamePNG"));

            playersJson.put(player);

            int id = player.getInt("Id");

            savedSlots.put(position-1, id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * fieldView is created on demand so the team details have a holder. An empty or missing format
     * list returns before any formation is applied, leaving the current line counts as they are.
     */
    private static void applyTeamInfo() throws JSONException {

        if (TeamScreen.fieldView == null) {
            TeamScreen.fieldView = new TeamLineup();
        }
        TeamScreen.fieldView.teamId = teamInfo.getInt("Id");
        TeamScreen.fieldView.teamName = teamInfo.getString("Name");
        TeamScreen.fieldView.teamScore = teamInfo.getDouble("TotalScore");
        TeamScreen.fieldView.teamLogo = teamInfo.getString("LogoPhoto");
        TeamScreen.fieldView.formatId = teamInfo.getInt("FormatId");
        TeamScreen.fieldView.seasonId = teamInfo.getInt("SeasonId");

        // The team's season id also becomes the activity's league id.
        MainActivity.leagueId = TeamScreen.fieldView.seasonId;

        if (FormationDialog.teamFormats == null || FormationDialog.teamFormats.length() <= 0)
            return;

        for (int i=0; i<FormationDialog.teamFormats.length(); i++) {
            if (FormationDialog.teamFormats.getJSONObject(i).getInt("Id") == TeamScreen.fieldView.formatId) {

                // Format codes are stored with dashes and used without them, so a Format of
                // "4-4-2" becomes "442" before applyFormation runs.
                FormationDialog.selectedFormation = FormationDialog.teamFormats.getJSONObject(i).getString("Format").replace("-","");
                FormationDialog.applyFormation();
            }
        }
    }

    /**
     * Returns a 1-based slot number that matches the layout of slots. The four bench codes map
     * directly to 15 to 18, and only "GK1" maps to the keeper slot.
     */
    private static int positionToSlot(String s) {

        if (s.equals("GK1"))
            return 1;
        else if (s.equals("SUBGK"))
            return 15;
        else if (s.equals("SUBDEF"))
            return 16;
        else if (s.equals("SUBMID"))
            return 17;
        else if (s.equals("SUBFW"))
            return 18;

        // Only the last character is read as the line number, so "DEF3" gives 3 and then 4. With
        // four defenders, "MID2" gives 2+4+1+1 = 8, index 7. In 4-4-2, "FW1" gives 1+4+2+4+1 = 12,
        // index 11. A code without DEF, MID or FW gives -1.
        int i = Integer.valueOf(s.substring(s.length()-1, s.length()));

        if (s.contains("DEF"))
            i = i + 1;
        else if (s.contains("MID"))
            i = i + FormationDialog.defenderCount + 1 + 1;
        else if (s.contains("FW"))
            i = i + FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount + 1;
        else
            i = -1;

        return i;
    }

    /**
     * resetLineup must run before recalcPositions so that both savedSlots and every player's
     * stored position follow the current slots.
     */
    public static void refresh(boolean canUpdate)
    {
        resetLineup();
        recalcPositions();

        flushPending();

        if (canUpdate)
            notifyChanged();
    }

    private static void flushPending() {

    }


    /**
     * Each player's position becomes its index in slots plus one; a player no longer found in
     * slots gets 0, since indexOfPlayer returns -1.
     */
    private static void recalcPositions()
    {
        JSONArray newJsonArray = new JSONArray();
        for(int i=0;i<playersJson.length();i++)
        {
            try {
                JSONObject playerItem = playersJson.getJSONObject(i);

                int id = playerItem.getInt("Id");
                int pos = indexOfPlayer(id) + 1;
                playerItem.put("position", pos);

                newJsonArray.put(playerItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        playersJson = newJsonArray;
    }

    /**
     * Discards the old savedSlots and replaces it with a value-by-value copy of slots, all 18
     * entries.
     */
    public static void resetLineup() {

        savedSlots = new JSONArray();

        for(int y=0; y<slots.length; y++) {
            try {
                savedSlots.put(y, slots[y]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private static void notifyChanged() {

    }

    /**
     * autoSave is set before the button lookup, so it stays set even when finding the button
     * throws; any exception here is only printed.
     */
    public static void showSaveButton() {
        MainActivity.autoSave = true;

        try {
            MainActivity.activeInstance.findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
            MainActivity.activeInstance.findViewById(R.id.btnSave).setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    saveLineup();

                }
            });
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Saving happens only on page 1 and only when a formation, bench or lineup change is pending.
     */
    public static void saveLineup() {

        if (PageSwitcher.currentPage != 1)
            return;

        if (!formChanged && !benchChanged && !lineupChanged)
            return;

        // This call must come before the captain check because it recomputes captainSelected from
        // the current lineup.
        JsonArray playersJson = buildPlayersJson();

        // A full squad is 11 starters plus 4 bench players; fewer positive ids means some slots
        // still hold empty placeholders.
        if (playersJson.size() < 15) {

            MainActivity.hideWaitingDialog();
            MainActivity.showTeamIncompleteDialog();
            return;
        }

        if (!captainSelected) {

            MainActivity.hideWaitingDialog();
            MainActivity.showSelectCaptainDialog();
            return;
        }

        JsonObject jsonData = new JsonObject();

        JsonObject jsonTeam = new JsonObject();

        try {
            jsonTeam.addProperty("Name",TeamScreen.fieldView.teamName);
            int formatId=-1;
            // formatId stays -1 if no format's dash-free code matches formationCode.
            for(int y=0;y<FormationDialog.teamFormats.length();y++) {
                if(FormationDialog.teamFormats.getJSONObject(y).getString("Format").replace("-","").equals(FormationDialog.formationCode))
                {
                    formatId=FormationDialog.teamFormats.getJSONObject(y).getInt("Id");
                    break;
                }
            }

            jsonTeam.addProperty("FormatId",formatId);
            jsonTeam.addProperty("SeasonId",TeamScreen.fieldView.seasonId);
            // memberId is sent as a string, unlike the numeric FormatId and SeasonId.
            jsonTeam.addProperty("memberId",""+AppController.userInfo.getInt("Id"));
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }


        jsonData.add("Team", jsonTeam);
        jsonData.add("Players", playersJson);

        MainActivity.showWaitingDialog(false);

        // On success the waiting dialog is hidden and the parsed response goes to onSaveResponse;
        // a response that does not parse as JSON is only printed, leaving the change flags set.
        FantasyApi.upsertTeam(MainActivity.activeInstance, jsonData, new FantasyApi.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                try {

                    MainActivity.hideWaitingDialog();

                    JSONObject json = new JSONObject(response);

                    onSaveResponse(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {

                MainActivity.hideWaitingDialog();

                // The toast is skipped when the activity is gone or finishing.
                if (MainActivity.activeInstance != null && !MainActivity.activeInstance.isFinishing()) {
                    Toast.makeText(MainActivity.activeInstance, message, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Walks slots in order and keeps positive ids only. Indices below 14 get numbered codes,
     * counted per position in slot order, and the bench gets SUB codes from the player's own
     * position. In a full default lineup, index 0 gives GK1, 1-4 give DEF1-DEF4, 6-9 give
     * MID1-MID4, 11-12 give FW1-FW2, and a keeper at 14 gives SUBGK. These are the codes
     * positionToSlot reads back on load.
     */
    private static JsonArray buildPlayersJson() {

        JsonArray jsonArray = new JsonArray();

        int gkIndex = 0;
        int defIndex = 0;
        int midIndex = 0;
        int fwIndex = 0;
        captainSelected = false;

        for (int y = 0; y < slots.length; y++) {
            if (slots[y] > 0) {

               PlayerItem player = findPitchPlayer(slots[y]);

                JsonObject entry = new JsonObject();
                entry.addProperty("Id", slots[y]);

                if(player.position.equals("g")) {
                    entry.addProperty("FantasyPos", y < 14 ? "GK" + (gkIndex++ + 1) : "SUBGK");
                }
                else if(player.position.equals("d")) {
                    entry.addProperty("FantasyPos", y < 14 ? "DEF" + (defIndex++ + 1) : "SUBDEF");
                }
                else if(player.position.equals("m")) {
                    entry.addProperty("FantasyPos", y < 14 ? "MID" + (midIndex++ + 1) : "SUBMID");
                }
                else if(player.position.equals("f")) {
                    entry.addProperty("FantasyPos", y < 14 ? "FW" + (fwIndex++ + 1) : "SUBFW");
                }

                entry.addProperty("IsCaptain", player.isCaptain);

                // captainSelected is cleared at the start of each build, so it tells whether this
                // lineup has a captain.
                if (player.isCaptain)
                    captainSelected = true;

                jsonArray.add(entry);
            }
        }

        return jsonArray;
    }

    /**
     * Clearing the flags first stops a second saveLineup from posting again. refresh(true) then
     * syncs savedSlots and stored positions with the saved slots.
     */
    private static void onSaveResponse(JSONObject json) {

        if (json != null) {

            try {
                formChanged = false;
                lineupChanged = false;
                benchChanged = false;

                MainActivity.activeInstance.findViewById(R.id.btnSave).setVisibility(View.GONE);

                refresh(true);

                TextViewHelper.setText((TextView) MainActivity.activeInstance.findViewById(R.id.pageTitle),TeamScreen.fieldView.teamName);

                Toast.makeText(MainActivity.activeInstance, "ذخیره سازی انجام شد", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            MainActivity.showOkDialog("خطا", "تماس با سرور برقرار نشد", "بازگشت");
        }
    }

    public static void clearSelection() {

    }

    /**
     * Returns the default placeholder for the index the player now holds; a player at index 15
     * gives "-7". The id must be in slots, because indexOfPlayer returns -1 otherwise.
     */
    public static String slotCode(int id) {
        return "" + defaultLayout[indexOfPlayer(id)];
    }

    public static void onSwap(int from, int to) {

    }

    public static void onSlotSelected(int slot) {

    }

    /**
     * Set together by swapPlayers before FadeOutTask starts; placePlayer and FadeOutTask read them
     * after the delay.
     */
    static PlayerItem dragSource;
    static PlayerItem dragTarget;

    /**
     * Empties the source player's slot and moves the id into the highest-index 0 within the line's
     * range. With four defenders, a defender scans indices 5 down to 1. A keeper keeps both bounds
     * at 0, so only index 0 is checked, and that index was just cleared. If no 0 is found the id
     * is left out of slots.
     */
    public static void placePlayer() {
        int index = indexOfPlayer(dragSource.playerId);

        slots[index] = 0;

        String position = dragSource.position;

        int startFrom = 0, endTo = 0;

        if (position.equals("d")) {
            startFrom = 1;
            endTo = FormationDialog.defenderCount + 1;
        }
        else if (position.equals("m")) {
            startFrom = FormationDialog.defenderCount + 1 + 1;
            endTo = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount;
        }
        else if (position.equals("f")) {
            startFrom = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount + 1;
            endTo = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount + 1 + FormationDialog.forwardCount;
        }

        for (int i = endTo; i >= startFrom; i--) {

            if (slots[i] == 0) {

                slots[i] = dragSource.playerId;

                break;
            }
        }

        TeamLineup.renderLineup();

        // The redraw above moves the item view, so the fade-in runs on its new parent.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);

        View view = dragSource.itemView;

        if (view != null && view.getParent() != null)
            ((View) view.getParent()).startAnimation(fadeInAnimation);
    }

    /**
     * Waits 500 ms off the UI thread. onPostExecute then runs on the UI thread, fades out the
     * source item's parent over 500 ms, and calls placePlayer when that animation ends.
     */
    static class FadeOutTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {


            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(500);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    placePlayer();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            ((View) dragSource.itemView.getParent()).startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Linear search that returns null when no item has the id; showPlayerInSlot then builds a
     * fresh view instead.
     */
    public static PlayerItem findPitchPlayer(int id) {
        for (int i = 0; i < pitchPlayers.length; i++)
            if (pitchPlayers[i].playerId == id)
                return pitchPlayers[i];

        return null;
    }

    /**
     * Returns the first matching index or -1. Because each empty slot holds its own negative id,
     * searching for a negative id finds that placeholder.
     */
    public static int indexOfPlayer(int id) {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] == id)
                return i;

        return -1;
    }

    /**
     * The bench starts at index 14. An id not found keeps index -1 and counts as not on the bench.
     */
    public static boolean isOnBench(int playerId) {

        int index = -1;

        for (int i = 0; i < slots.length; i++) {
            if (playerId == slots[i]) {
                index = i;
                break;
            }
        }

        if (index >= 14)
            return true;
        else
            return false;
    }

    /**
     * Keepers always count as full. For outfield lines, the non-zero entries in the inclusive
     * range are counted, which includes negative empty-slot ids. The line is full only when that
     * count equals the line's maximum exactly.
     */
    public static boolean isLineFull(String lineName) {
        if (lineName.equals("g"))
            return true;

        int start = 0, end = 0, amount = 0;

        if (lineName.equals("d")) {
            start = 1;
            end = FormationDialog.defenderCount + 1;
            amount = maxDefenders;
        }
        else if (lineName.equals("m")) {
            start = FormationDialog.defenderCount + 1 + 1;
            end = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount;
            amount = maxMidfielders;
        }
        else if (lineName.equals("f")) {
            start = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount + 1;
            end = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount + 1 + FormationDialog.forwardCount;
            amount = maxForwards;
        }

        int count = 0;
        // With four defenders the range is 1 to 5 and takes in the 0 separator at 5, so the count
        // is 4; this differs from maxDefenders 5, so the line is not full.
        for (int i = start; i <= end; i++) {
            if (slots[i] != 0)
                count++;
        }

        if (count == amount)
            return true;
        else
            return false;
    }

    public static boolean containsPlayer(int playerId) {
        boolean found = false;

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == playerId) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Uses the same ranges as isLineFull. It returns true only when the count equals the line's
     * minimum exactly, for example three filled defender entries against minDefenders 3.
     */
    public static boolean isLineAtLeastMin(String lineName) {
        if (lineName.equals("g"))
            return true;

        int start = 0, end = 0, amount = 0;

        if (lineName.equals("d")) {
            start = 1;
            end = FormationDialog.defenderCount + 1;
            amount = minDefenders;
        }
        else if (lineName.equals("m")) {
            start = FormationDialog.defenderCount + 1 + 1;
            end = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount;
            amount = minMidfielders;
        }
        else if (lineName.equals("f")) {
            start = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount + 1;
            end = FormationDialog.defenderCount + 1 + 1 + FormationDialog.midfielderCount + 1 + FormationDialog.forwardCount;
            amount = minForwards;
        }

        int count = 0;
        for (int i = start; i <= end; i++) {

            if (slots[i] != 0)
                count++;
        }

        if (count == amount)
            return true;
        else
            return false;
    }

    /**
     * An id missing from pitchPlayers gives false.
     */
    public static boolean isCaptain(int playerId) {

        boolean captain = false;

        for (int i = 0; i < pitchPlayers.length; i++) {
            if (pitchPlayers[i].playerId == playerId) {
                captain = pitchPlayers[i].isCaptain;
                break;
            }
        }

        return captain;
    }

    public static boolean captainSelected = false;

    /**
     * Every branch ends true when the two positions match, and the last check makes the result
     * false when they differ. So the outcome is whether the positions match.
     */
    public static boolean canSwap(PlayerItem itemFrom, PlayerItem itemTo) {

        boolean canSwap = false;

        if (isOnBench(itemFrom.playerId)) { // playerFrom on bench

            if (isLineFull(itemFrom.position))
                canSwap = itemFrom.position.equals(itemTo.position);
            else
                canSwap = itemFrom.position.equals(itemTo.position) || !isLineAtLeastMin(itemTo.position);

        }
        else { // playerFrom on field
            canSwap = itemFrom.position.equals(itemTo.position);
        }

        if (itemFrom.playerId == itemTo.playerId)
            canSwap = true;

        // Whatever the branches above decided, players of different positions are never swapped.
        if (!itemTo.position.equals(itemFrom.position))
            canSwap = false;

        return canSwap;
    }

    /**
     * Both items must be in pitchPlayers and on the same line. After the slots swap, the lineup is
     * redrawn, marked changed, and the save button and the "saveTeam" hint are shown.
     */
    public static void swapPlayers(int playerId1, int playerId2) {

        // An id of 0 is a line separator, not a player, so there is nothing to swap with.
        if (playerId2 == 0)
            return;

        boolean allowed = canSwap(findPitchPlayer(playerId1), findPitchPlayer(playerId2));

        if (!allowed)
            return;

        PlayerItem playerFrom = findPitchPlayer(playerId1);
        PlayerItem playerTo = findPitchPlayer(playerId2);

        swapSlots(playerId1, playerId2);

        if (!playerFrom.position.equals(playerTo.position)) {
            dragTarget = playerTo;
            dragSource = playerFrom;
            new FadeOutTask().execute();
        }

        TeamLineup.renderLineup();

        lineupChanged = true;

        showSaveButton();

        dropHandled = true;

        HintDialog.showHints("saveTeam");
    }

    /**
     * Both ids must be present in slots, because indexOfPlayer returns -1 for an id it cannot
     * find.
     */
    static void swapSlots(int playerId1, int playerId2) {
        int temp = 0;
        int index1 = indexOfPlayer(playerId1);
        int index2 = indexOfPlayer(playerId2);

        temp = slots[index1];
        slots[index1] = slots[index2];
        slots[index2] = temp;
    }

    /**
     * Empties and hides every holder (one keeper, five defender, five midfielder, three forward
     * and four bench holders), so renderLineup starts from a bare pitch.
     */
    static void clearHolders() {

        if (TeamLineup.pitchView != null) {

            ViewGroup g = (ViewGroup)TeamLineup.pitchView.findViewById(R.id.holderG);

            // Without the keeper holder, the pitch layout is taken as absent and the other holders
            // are not touched.
            if (g == null) {
                return;
            }

            g.removeAllViews();

            g.setVisibility(View.GONE);

            for (int i = 0;  i <= 4; i++) {
                ViewGroup d = (ViewGroup)TeamLineup.pitchView.findViewById(MainActivity.activeInstance.getResources().getIdentifier("holderD" + i,  "id", MainActivity.activeInstance.getPackageName()));

                d.removeAllViews();

                d.setVisibility(View.GONE);
            }

            for (int i = 0;  i <= 4; i++){
                ViewGroup m = (ViewGroup)TeamLineup.pitchView.findViewById(MainActivity.activeInstance.getResources().getIdentifier("holderM" + i,  "id", MainActivity.activeInstance.getPackageName()));

                m.removeAllViews();

                m.setVisibility(View.GONE);
            }

            for (int i = 0;  i <= 2; i++) {
                ViewGroup f = (ViewGroup)TeamLineup.pitchView.findViewById(MainActivity.activeInstance.getResources().getIdentifier("holderF" + i,  "id", MainActivity.activeInstance.getPackageName()));

                f.removeAllViews();

                f.setVisibility(View.GONE);
            }

            for (int i = 0;  i <= 3; i++) {
                ViewGroup benchHolder = (ViewGroup)TeamLineup.pitchView.findViewById(MainActivity.activeInstance.getResources().getIdentifier("holderO" + i,  "id", MainActivity.activeInstance.getPackageName()));

                benchHolder.removeAllViews();

                benchHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places each slot's player view into the matching holder and hides the rest. Each line starts
     * one past the previous line's end plus its 0 separator.
     */
    public static void renderLineup() {

        if (TeamLineup.pitchView == null) {
            return;
        }

        TeamLineup.clearHolders();

        ViewGroup g = (ViewGroup)TeamLineup.pitchView.findViewById(R.id.holderG);

        TeamLineup.showPlayerInSlot(g, slots[0]);

        g.setVisibility(View.VISIBLE);

        // The loop runs up to at least five holders, so that defender holders beyond the
        // formation's count are hidden.
        for (int i = 0;  i < FormationDialog.defenderCount || i < 5; i++) {
            ViewGroup d = (ViewGroup)TeamLineup.pitchView.findViewById(MainActivity.activeInstance.getResources().getIdentifier("holderD" + i,  "id", MainActivity.activeInstance.getPackageName()));

            if (i < FormationDialog.defenderCount && slots[i + 1] != 0) {
                d.setVisibility(View.VISIBLE);

                TeamLineup.showPlayerInSlot(d, slots[i + 1]);
            } else {
                d.setVisibility(View.GONE);
            }
        }

        // Midfield starts after the keeper, the defenders and their separator; with four defenders
        // lineStart is 6.
        int lineStart = 1 + (FormationDialog.defenderCount + 1);

        for (int i = 0;  i < FormationDialog.midfielderCount || i < 5; i++) {
            ViewGroup m = (ViewGroup)TeamLineup.pitchView.findViewById(MainActivity.activeInstance.getResources().getIdentifier("holderM" + i,  "id", MainActivity.activeInstance.getPackageName()));

            if (i < FormationDialog.midfielderCount && slots[lineStart + i] != 0) {
                m.setVisibility(View.VISIBLE);

                TeamLineup.showPlayerInSlot(m, slots[lineStart + i]);
            } else {
                m.setVisibility(View.GONE);
            }
        }

        // Forwards start past the midfield and its separator; in 4-4-2 this is 6 + 5 = 11.
        lineStart = lineStart + (FormationDialog.midfielderCount + 1);

        for (int i = 0;  i < FormationDialog.forwardCount || i < 3; i++) {
            ViewGroup f = (ViewGroup)TeamLineup.pitchView.findViewById(MainActivity.activeInstance.getResources().getIdentifier("holderF" + i,  "id", MainActivity.activeInstance.getPackageName()));

            if (i < FormationDialog.forwardCount && slots[lineStart + i] != 0) {
                f.setVisibility(View.VISIBLE);

                TeamLineup.showPlayerInSlot(f, slots[lineStart + i]);
            } else {
                f.setVisibility(View.GONE);
            }
        }

        // The bench starts past the forwards and their separator: 11 + 3 = 14, so holders O0 to O3
        // show slots 14 to 17.
        lineStart = lineStart + (FormationDialog.forwardCount + 1);

        for (int i = 0;  i < 4;  i++) {
            ViewGroup benchHolder = (ViewGroup)TeamLineup.pitchView.findViewById(MainActivity.activeInstance.getResources().getIdentifier("holderO" + i,  "id", MainActivity.activeInstance.getPackageName()));

            benchHolder.removeAllViews();

            if (slots[lineStart + i] != 0) {
                benchHolder.setVisibility(View.VISIBLE);

                TeamLineup.showPlayerInSlot(benchHolder, slots[lineStart + i]);
            } else {
                benchHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the existing pitch item when there is one, so swaps move views instead of rebuilding
     * them.
     */
    private static void showPlayerInSlot(ViewGroup viewGroup, int playerId) {

        PlayerItem player = findPitchPlayer(playerId);

        if (player != null)
            attachView(viewGroup, player.itemView);
        else
            attachView(viewGroup, TeamScreen.fieldView.createPlayerView(playerId).itemView);
    }

    /**
     * An Android view can have only one parent and addView throws for a view that is already
     * attached, so it is detached first.
     */
    private static void attachView(ViewGroup viewGroup, View v) {

        if (v != null && v.getParent() != null)
            ((ViewGroup)v.getParent()).removeView(v);

        viewGroup.addView(v);
    }

    /**
     * Filled from teamInfo by applyTeamInfo; the instance used is the one held in
     * TeamScreen.fieldView.
     */
    public int teamId = -1;
    public String teamName =  "تیم من";
    public int formatId = -1;
    public int seasonId = -1;
    public double teamScore = 0;
    public String teamLogo = "";

    /**
     * savedSlots is copied into slots first, then each player's stored 1-based position overrides
     * its slot. initPitch must come after both so that views are built from the final slots.
     */
    public void restoreLineup(ViewGroup f) {

        for(int y=0;y<savedSlots.length();y++)
        {
            try {
                slots[y]=savedSlots.getInt(y);
            } catch (JSONException e) {
                // An entry that is not an int, such as the null padding left by an indexed put,
                // becomes 0 in both savedSlots and slots.
                try {
                    savedSlots.put(y,0);
                    slots[y]=0;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }

        for(int y=0;y<playersJson.length();y++)
        {
            try {
                int position=playersJson.getJSONObject(y).getInt("position");
                int id=playersJson.getJSONObject(y).getInt("Id");
                slots[position-1]=id;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }


        initPitch(f);

        TeamScreen.refreshScores();
    }

    /**
     * A null container leaves the pitch unchanged. Otherwise items are built in slot order, so
     * pitchPlayers follows the layout of slots.
     */
    public void initPitch(ViewGroup f) {

        if (f != null) {

            pitchView = f;

            for (int i = 0, k = 0; i < slots.length; i++) {

                if (slots[i] != 0)
                    pitchPlayers[k++] = createPlayerView(slots[i]);
            }

            try {
                TextViewHelper.setText((TextView)MainActivity.activeInstance.findViewById(R.id.pageTitle),teamName);
                ((ImageView)MainActivity.activeInstance.findViewById(R.id.pageIcon)).setImageResource(R.drawable.top_bar_logo);
                ((ImageView)MainActivity.activeInstance.findViewById(R.id.pageIcon)).setColorFilter(Color.WHITE);

                // formChanged is cleared only when the title update succeeds, so after that only
                // lineupChanged can bring the save button back.
                formChanged = false;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            if (formChanged || lineupChanged) {
                TeamLineup.showSaveButton();
            }
        }
    }

    /**
     * Builds a PlayerItem for a server player, or an empty placeholder when the id matches no
     * player, using a freshly inflated item view.
     */
    PlayerItem createPlayerView(int playerId) {

        // Inflating into the keeper holder gives the view its layout parameters. The first child
        // is then taken and the holder emptied, so the view is left detached for later placement.
        ViewGroup holderG = (ViewGroup)MainActivity.activeInstance.getLayoutInflater().inflate(R.layout.listitem_player_layout, (ViewGroup)pitchView.findViewById(R.id.holderG));

        View view = holderG.getChildAt(0);

        holderG.removeAllViews();

        PlayerItem item = null;

        // There is no break, so if an id appears more than once the last match wins.
        for (int i = 0; i < playersJson.length(); i++) {
            try {
                JSONObject jsonPlayer = playersJson.getJSONObject(i);

                if (jsonPlayer.getInt("Id") == playerId) {
                    String photo = jsonPlayer.getString("PicnamePNG");

                    Bitmap jerseyImage = null;

                    if (jerseyImage == null)
                        jerseyImage = BitmapFactory.decodeResource(MainActivity.activeInstance.getResources(), R.drawable.white_shirt);
                    else if (jerseyImage.getWidth() < 1)
                        jerseyImage = BitmapFactory.decodeResource(MainActivity.activeInstance.getResources(), R.drawable.white_shirt);

                    String position = "";

                    if (jsonPlayer.getString("PositionEn").equals("Forward"))
                        position = "f";
                    else if (jsonPlayer.getString("PositionEn").equals("Defender"))
                        position = "d";
                    else if (jsonPlayer.getString("PositionEn").equals("Goalkeeper"))
                        position = "g";
                    else if (jsonPlayer.getString("PositionEn").equals("Midfielder"))
                        position = "m";

                    int id = jsonPlayer.getInt("Id");
                    String name = jsonPlayer.getString("NameFa");
                    double value = 0;
                    double score = 0;


                    // Value and WeekPoint stay 0 when they are missing or hold JSON null.
                    if (jsonPlayer.has("Value") && !jsonPlayer.getString("Value").equalsIgnoreCase("null"))
                        value = jsonPlayer.getDouble("Value");
                    if (jsonPlayer.has("WeekPoint") && !jsonPlayer.getString("WeekPoint").equalsIgnoreCase("null"))
                        score = jsonPlayer.getDouble("WeekPoint");

                    int number = jsonPlayer.getInt("number");
                    boolean isCaptain = jsonPlayer.getInt("captain")==1;
                    item = new PlayerItem(view, id, name, value, score, jerseyImage, photo, number, position, isCaptain, false, !jsonPlayer.getBoolean("IsActive"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An id with no player entry is treated as an empty slot: its position comes from
        // slotPositions at the absolute id minus one, for example -12 gives index 11 and "m".
        if (item == null) {
            Bitmap jerseyImage = BitmapFactory.decodeResource(MainActivity.activeInstance.getResources(), R.drawable.empty_shirt);
            String position = slotPositions[Math.abs(playerId) - 1];
            item = new PlayerItem(view, playerId, "", 0, 0, jerseyImage, "", 0, position, false, true, false);

        }
        return item;
    }



}
