/*
 * Handles a tap on a lineup slot: while the team is locked it only shows a message dialog,
 * otherwise a filled slot opens that player's profile and an empty slot opens player search
 * limited to the slot's position.
 */
package com.pelsaren.sfflib.lineup;

import android.view.View;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.playerSearch.AdvancedSearchDialog;
import com.pelsaren.sfflib.playerSearch.SearchPlayerDialog;
import com.pelsaren.sfflib.playerprofile.PlayerProfile;

public class PlayerClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {

        if(TeamScreen.isLocked()) {
            MainActivity.showOkDialog("خطا", view.getContext().getString(R.string.message_locked), "بستن");
            return;
        }

        PlayerItem item = (PlayerItem) view.getTag();

        // All four position flags are cleared first, so exactly one is set for g, d, m or f and
        // none for any other letter; the position filter is then hidden.
        if (item.isEmptySlot) {
            AdvancedSearchDialog.gkEnabled = false;
            AdvancedSearchDialog.defEnabled = false;
            AdvancedSearchDialog.midEnabled = false;
            AdvancedSearchDialog.fwdEnabled = false;
            if(item.position.equals("g")){
                AdvancedSearchDialog.gkEnabled = true;
            }
            else if(item.position.equals("d")){
                AdvancedSearchDialog.defEnabled = true;
            }
            else if(item.position.equals("m")){
                AdvancedSearchDialog.midEnabled = true;
            }
            else if(item.position.equals("f")){
                AdvancedSearchDialog.fwdEnabled = true;
            }
            AdvancedSearchDialog.positionFilterVisible = false;
            // The search receives the slot's playerId and a name-ascending sort.
            SearchPlayerDialog.show(item.playerId, "name asc");
        } else {
            PlayerProfile.showPlayer(item.playerId);
        }
    }
}
