/*
 * Manages the team's formation. A dialog lets the user pick one of seven
 * defender-midfielder-forward splits, and applyFormation rebuilds TeamLineup's shared static
 * arrays for that split while carrying over players already placed. buildSquad first reads the old
 * slots using the current counts, then writes the new slots, defaultLayout, slotPositions and
 * playersJson, and only after that updates the counts and formationCode, so the counts match the
 * layout that the next rebuild will read. refreshField then sets the line limits and redraws the
 * pitch if it exists. resetFormation restores the empty 4-4-2 state and then runs the same path.
 */
package com.pelsaren.sfflib.lineup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.PageSwitcher;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.views.ToggleButtonGroupTableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormationDialog {

    /**
     * The formation in effect, written as three digits for defenders, midfielders and forwards;
     * selectedFormation holds the pending choice that buildSquad applies.
     */
    public static String formationCode = "442";
    public static String selectedFormation = formationCode;
    /**
     * Line sizes of the layout currently stored in TeamLineup.slots; buildSquad uses them to read
     * the old players before it overwrites them.
     */
    public static int defenderCount = 4;
    public static int midfielderCount = 4;
    public static int forwardCount = 2;
    public static JSONArray teamFormats = new JSONArray();

    /**
     * Returns to an empty 4-4-2. The arrays below are exactly what buildSquad produces for "442"
     * with no players, so the closing applyFormation rebuilds the same keys.
     */
    public static void resetFormation(){
        formationCode = "442";
        selectedFormation = formationCode;
        defenderCount = 4;
        midfielderCount = 4;
        forwardCount = 2;

        TeamLineup.savedSlots = new JSONArray();
        TeamLineup.playersJson = new JSONArray();

        // Slot layout: 0 is the goalkeeper, then the defenders, a 0 separator, the midfielders, a
        // 0, the forwards and a 0. After that, 14 is the reserve keeper and 15 to 17 are the bench
        // slots for each line. Negative values are empty placeholders and positive values are
        // player ids.
        TeamLineup.defaultLayout = new int[]{-1, -3, -4, -5, -6, 0, -8, -9, -10, -11, 0, -13, -14, 0, -2, -7, -12, -15};
        TeamLineup.slots = new int[]{-1, -3, -4, -5, -6, 0, -8, -9, -10, -11, 0, -13, -14, 0, -2, -7, -12, -15};
        // Two keeper entries, then each line's starter count plus one bench entry: 5 d, 5 m and 3
        // f for 4-4-2.
        TeamLineup.slotPositions = new String[]{"g", "g", "d", "d", "d", "d", "d", "m", "m", "m", "m", "m", "f", "f", "f"};

        TeamLineup.formChanged = false;
        TeamLineup.lineupChanged = false;
        TeamLineup.benchChanged = false;
        MainActivity.autoSave = true;

        applyFormation();
    }

    /**
     * The only reference to the open dialog, kept so applyFormation can close it; it stays null
     * until showDialog first runs.
     */
    static Dialog dialog = null;
    public static void showDialog(){
        dialog = MainActivity.createDialog();
        dialog.setContentView(R.layout.dialog_formation);
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        // Every way of closing puts the page tracker back to 1, the value LeagueSpinner checks to
        // decide whether a league change reopens the league.
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PageSwitcher.currentPage = 1;
            }
        });

        dialog.findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PageSwitcher.currentPage = 1;
            }
        });

        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds only when the pending choice differs from the applied formation, so
                // confirming an unchanged selection marks nothing as changed.
                if ( !formationCode.equals(selectedFormation) ) {
                    applyFormation();
                    TeamLineup.formChanged = true;
                    TeamLineup.showSaveButton();
                }
            }
        });

        ToggleButtonGroupTableLayout radioButtonGroup = (ToggleButtonGroupTableLayout)dialog.findViewById(R.id.radGroup1);
        // Each check rebuilds the lineup at once and flags it as changed, and applyFormation also
        // closes the dialog. An id that is not listed keeps the previous selectedFormation but
        // still reapplies it.
        radioButtonGroup.setOnCheckedChangeListner(new ToggleButtonGroupTableLayout.OnCheckedChangeListener() {
            @Override
            public void onButtonChecked(int checkedId) {
                if (checkedId == R.id.rb_343_) {
                    selectedFormation = "343";
                }
                else if (checkedId == R.id.rb_352_) {
                    selectedFormation = "352";
                }
                else if (checkedId == R.id.rb_451_) {
                    selectedFormation = "451";
                }
                else if (checkedId == R.id.rb_433_) {
                    selectedFormation = "433";
                }
                else if (checkedId == R.id.rb_442_) {
                    selectedFormation = "442";
                }
                else if (checkedId == R.id.rb_532_) {
                    selectedFormation = "532";
                }
                else if (checkedId == R.id.rb_541_) {
                    selectedFormation = "541";
                }

                applyFormation();
                TeamLineup.formChanged = true;
                TeamLineup.showSaveButton();
            }
        });

        // Checks the button for the formation in effect so the dialog opens on it; a code not
        // listed leaves every button unchecked.
        switch ( formationCode ) {
            case "343":
                radioButtonGroup.setCheck(radioButtonGroup, R.id.rb_343_, true);
                break;
            case "352":
                radioButtonGroup.setCheck(radioButtonGroup, R.id.rb_352_, true);
                break;
            case "451":
                radioButtonGroup.setCheck(radioButtonGroup, R.id.rb_451_, true);
                break;
            case "433":
                radioButtonGroup.setCheck(radioButtonGroup, R.id.rb_433_, true);
                break;
            case "442":
                radioButtonGroup.setCheck(radioButtonGroup, R.id.rb_442_, true);
                break;
            case "532":
                radioButtonGroup.setCheck(radioButtonGroup, R.id.rb_532_, true);
                break;
            case "541":
                radioButtonGroup.setCheck(radioButtonGroup, R.id.rb_541_, true);
                break;
        }

    }

    /**
     * Order matters: buildSquad must replace slots and playersJson before the selection is cleared
     * and the field is drawn from them. resetFormation calls this while dialog may still be null,
     * which is why the dismiss is guarded.
     */
    public static void applyFormation(){

        buildSquad();

        TeamLineup.clearSelection();

        refreshField();

        PageSwitcher.currentPage = 1;

        if ( dialog != null && dialog.isShowing() )
        dialog.dismiss();
    }

    /**
     * Rebuilds the slot arrays for selectedFormation. Example, 4-4-2 to 3-4-3: the old defenders
     * in slots 1-4 are read, and the first three go to new slots 1-3. The fourth defender is left
     * out of both slots and playersJson, because slot 4 becomes the 0 separator. The midfielders
     * move to 5-8, and the forwards fill 10-12, with the third forward getting placeholder -14.
     */
    private static void buildSquad() {
        TeamLineup.slotPositions = new String[15];
        TeamLineup.slotPositions[0] = "g";
        // The keepers always use the fixed placeholders -1 and -2 in the default layout.
        TeamLineup.defaultLayout[0] = -1;

        TeamLineup.slotPositions[1] = "g";
        TeamLineup.defaultLayout[14] = -2;

        // Copy the current players of each line before the slots are rebuilt
        int[] d = new int[defenderCount];
        int[] m = new int[midfielderCount];
        int[] f = new int[forwardCount];


        // Walks the old layout: skip keeper slot 0, read the defenders, skip the separator, read
        // the midfielders, skip the separator, read the forwards.
        int i = 0;
        i++;
        for ( int x = 0 ; x < defenderCount ; x++ ) {
            d[x] = TeamLineup.slots[i];
            i++;
        }
        i++;
        for ( int x = 0 ; x < midfielderCount ; x++ ) {
            m[x] = TeamLineup.slots[i];
            i++;
        }
        i++;
        for ( int x = 0 ; x < forwardCount ; x++ ) {
            f[x] = TeamLineup.slots[i];
            i++;
        }
        i++;


        // The digits give the new line sizes, so "352" yields 3, 5 and 2. The seven dialog codes
        // each sum to 10, so the rebuilt lines end with separator 13 and leave slots 14-17 where
        // they are.
        int totalDefenders = Integer.valueOf(selectedFormation.substring(0,1));
        int totalMidfielders = Integer.valueOf(selectedFormation.substring(1,2));
        int totalForwards = Integer.valueOf(selectedFormation.substring(2,3));
        int index = 1;
        // Placeholder keys count down from -3 through each line's starters and then its bench
        // slot. For 4-4-2 this gives defenders -3 to -6, bench -7, midfielders -8 to -11, bench
        // -12, forwards -13 and -14, and bench -15.
        int key = -3;
        int positionIndex = 2;


        // The new playersJson, built in slot order; starters that are not carried over are left
        // out.
        JSONArray playersArray = new JSONArray();
        try {
            // The starting keeper is entered first, ahead of the outfield lines.
            addPlayerAtPosition(playersArray, TeamLineup.slots[0], 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // One extra iteration per line fills that line's bench slot (15, 16, 17)
        for ( int x = 0 ; x < totalDefenders + 1 ; x++ ) {

            // Every iteration, the bench iteration included, adds one position tag, giving the
            // number of defenders plus one "d" entries.
            TeamLineup.slotPositions[positionIndex] = "d";
            positionIndex++;

            if (x < totalDefenders) {
                TeamLineup.defaultLayout[index] = key;
                // An old player is kept only if the old line had a slot at this rank and it held a
                // positive id; otherwise the slot gets its placeholder key.
                if (d.length > x && d[x] > 0) {
                    TeamLineup.slots[index] = d[x];
                    try {
                        addPlayerAtPosition(playersArray, TeamLineup.slots[index], index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    TeamLineup.slots[index] = key;
                }
                index++;
            }
            else {
                TeamLineup.defaultLayout[15] = key;
                // A benched player (positive id) stays on the bench; only an empty bench slot is
                // renumbered to the new key.
                if ( TeamLineup.slots[15] < 0 ) {
                    TeamLineup.slots[15] = key;
                }
            }

            key--;
        }
        // Steps past the separator, so index - 1 is the slot right after the last defender.
        index++;

        TeamLineup.defaultLayout[index - 1] = 0;
        TeamLineup.slots[index - 1] = 0;


        for ( int x = 0 ; x < totalMidfielders + 1 ; x++ ) {

            TeamLineup.slotPositions[positionIndex] = "m";
            positionIndex++;

            if (x < totalMidfielders) {
                TeamLineup.defaultLayout[index] = key;
                if (m.length > x && m[x] > 0) {
                    TeamLineup.slots[index] = m[x];
                    try {
                        addPlayerAtPosition(playersArray, TeamLineup.slots[index], index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    TeamLineup.slots[index] = key;
                }
                index++;
            }
            else {
                TeamLineup.defaultLayout[16] = key;
                if (TeamLineup.slots[16] < 0) {
                    TeamLineup.slots[16] = key;
                }
            }

            key--;

        }
        index++;


        TeamLineup.defaultLayout[index - 1] = 0;
        TeamLineup.slots[index - 1] = 0;

        for ( int x = 0 ; x < totalForwards + 1 ; x++ ) {

            TeamLineup.slotPositions[positionIndex] = "f";
            positionIndex++;

            if (x < totalForwards) {
                TeamLineup.defaultLayout[index] = key;
                if (x < f.length && f[x] > 0) {
                    TeamLineup.slots[index] = f[x];
                    try {
                        addPlayerAtPosition(playersArray, TeamLineup.slots[index], index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    TeamLineup.slots[index] = key;
                }
                index++;
            }
            else {
                TeamLineup.defaultLayout[17] = key;
                if ( TeamLineup.slots[17] < 0 ) {
                    TeamLineup.slots[17] = key;
                }
            }

            key--;
        }
        index++;


        TeamLineup.defaultLayout[index - 1] = 0;
        TeamLineup.slots[index - 1] = 0;

        // The loops never touch the keepers, so empty keeper slots are reset here to their fixed
        // placeholders.
        if (TeamLineup.slots[0] < 0) {
            TeamLineup.slots[0] = -1;
        }
        if (TeamLineup.slots[14] < 0) {
            TeamLineup.slots[14] = -2;
        }


        // The reserve keeper and the three bench slots are entered after the starters, which keeps
        // playersJson in slot order.
        for ( int x = 14 ; x < 18 ; x++ ) {
            try {
                addPlayerAtPosition(playersArray, TeamLineup.slots[x], x);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // The counts and code change only now, after the old slots were read with the previous
        // counts.
        defenderCount = totalDefenders;
        midfielderCount = totalMidfielders;
        forwardCount = totalForwards;
        formationCode = selectedFormation;

        TeamLineup.playersJson = playersArray;

        TeamLineup.resetLineup();
    }

    /**
     * Sets the line limits used when editing the lineup, then redraws only if the team screen's
     * field view exists.
     */
    public static void refreshField(){

        TeamLineup.keeperSlots = 1;
        TeamLineup.keeperMinimum = 1;

        TeamLineup.minDefenders = 3;
        TeamLineup.maxDefenders = 5;
        TeamLineup.minForwards = 0;
        TeamLineup.maxForwards = 3;
        TeamLineup.minMidfielders = 3;
        TeamLineup.maxMidfielders = 5;

        if (TeamScreen.fieldView != null) {
            TeamScreen.fieldView.initPitch((ViewGroup) PageSwitcher.container.findViewById(R.id.field));
            TeamLineup.renderLineup();
        }
    }

    /**
     * Searches the current playersJson linearly by "Id". A match is given its 1-based slot number
     * as "position" and appended, which modifies the stored object itself. Ids with no matching
     * entry add nothing.
     */
    private static JSONObject addPlayerAtPosition(JSONArray playersArray, int playerId, int position) throws JSONException {
        JSONObject player = null;
        for ( int x = 0 ; x < TeamLineup.playersJson.length() ; x++ ) {
            player = TeamLineup.playersJson.getJSONObject(x);
            if ( player.getInt("Id") == playerId ) {
                player.put("position", position+1);
                playersArray.put(player);
                break;
            }
        }

        return player;
    }
}
