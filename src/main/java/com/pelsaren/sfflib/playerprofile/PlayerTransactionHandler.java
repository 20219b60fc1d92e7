/*
 * Applies buy and sell outcomes to the shared TeamLineup state: the savedSlots array, where each
 * entry is a player id or a negative free-slot code, the playersJson list and the budget.
 * pickReplacement chooses which entry a bought player will replace. onBuyResult and onSoldResult
 * then rewrite that entry and the player list, redraw the field when the team screen is showing,
 * and notify TeamLineup. Error replies show a message dialog, except sell failures, where only
 * "noDiamond" gets a response.
 */
package com.pelsaren.sfflib.playerprofile;

import android.view.ViewGroup;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.PageSwitcher;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.lineup.FormationDialog;
import com.pelsaren.sfflib.lineup.PlayerItem;
import com.pelsaren.sfflib.lineup.TeamLineup;
import com.pelsaren.sfflib.lineup.TeamScreen;
import com.pelsaren.sfflib.playerSearch.SearchPlayerDialog;
import com.pelsaren.sfflib.util.JsonUtils;

import org.json.JSONObject;

public class PlayerTransactionHandler {

    /**
     * Returns the slot entry a new player of this position should replace. The passed
     * replacementId is kept if it is a pitch player of the same position; otherwise the first
     * matching free slot is used. An unknown position string leaves the abbreviation empty.
     */
    public static int pickReplacement(int replacementId, int playerId, String position) {

        int maxCount = 0;
        String posName = "";
        String posAbr = "";
        if(position.equals("Forward")) {
            posAbr = "f";
            posName = "مهاجم";
            maxCount = FormationDialog.forwardCount+1;
        }
        else if(position.equals("Defender")) {
            posAbr = "d";
            posName = "مدافع";
            maxCount = FormationDialog.defenderCount+1;
        }
        else if(position.equals("Goalkeeper")) {
            posAbr = "g";
            posName = "دروازه بان";
            // maxCount is only the limit shown in the error message: the formation count plus one,
            // or a fixed 2 for goalkeepers.
            maxCount = 2;
        }
        else if(position.equals("Midfielder")) {
            posAbr = "m";
            posName = "بازیکن میانی";
            maxCount = FormationDialog.midfielderCount+1;
        }
        PlayerItem currentReplacement = TeamLineup.findPitchPlayer(replacementId);
        boolean searchFreeSlot = true;


        // replacementId 0 means no player was picked, so even a lookup result is ignored for it.
        if(currentReplacement != null && replacementId !=0 && posAbr.equals(currentReplacement.position ))
            searchFreeSlot = false;

        if(searchFreeSlot) {
            // take the first negative slot entry whose position matches
            for(int sc=0;sc<TeamLineup.savedSlots.length();sc++)
            {
                try {
                    int slot = TeamLineup.savedSlots.getInt(sc);
                    // Negative entries stand for free slots, and -slot-1 indexes slotPositions. For
                    // example, -1 maps to slotPositions[0] and -3 to slotPositions[2].
                    int positionIndex = Math.abs(slot)-1;
                    // slot<0 is tested first, so the index is only used for free-slot entries. For
                    // example, a goalkeeper with savedSlots [7, -1] and slotPositions[0] "g"
                    // returns -1.
                    if(slot<0 && TeamLineup.slotPositions[positionIndex].equals(posAbr)) {
                        replacementId = slot;

                        break;
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        // If no free slot matches, the incoming replacementId is returned unchanged; the error
        // dialog appears only when that value is 0.
        if(replacementId == 0)
            MainActivity.showOkDialog("خطا","شما نمیتوانید بیشتر از "+maxCount+" " + posName +" در تیم خود داشته باشید.","بازگشت");
        return replacementId;
    }
	
	/**
	 * Expects "result", and on success "money", "player" (with "Id") and "replacement", the entry
	 * the new player takes, either a player id or a free-slot code.
	 */
	public static void onBuyResult(JSONObject client_result)
	{
		try {

			if(client_result.getBoolean("result")) {
				TeamLineup.setBudget(client_result.getDouble("money"));
				JSONObject newPlayer = client_result.getJSONObject("player");
				boolean found = false;

                    // Only the first entry equal to the replacement is overwritten with the new
                    // player's id.
                    for(int sc =0;sc<TeamLineup.savedSlots.length();sc++)
                    {
                        if(TeamLineup.savedSlots.getInt(sc) == client_result.getInt("replacement"))
                        {
                            TeamLineup.savedSlots.put(sc,newPlayer.getInt("Id"));
                            break;
                        }
                    }

				for (int sc = 0; sc < TeamLineup.playersJson.length(); sc++) {
					if(TeamLineup.playersJson.getJSONObject(sc).getInt("Id") == client_result.getInt("replacement"))
					{
						TeamLineup.playersJson.put(sc,newPlayer);
						found = true;
						break;
					}
				}

				// If no player carries the replacement value as Id, as with a negative free-slot
				// code, the new player is appended instead of replacing one.
				if(!found)
					TeamLineup.playersJson.put(newPlayer);
				
				// The field is redrawn only when its view is in the current page. The lineup is
				// still marked changed so the save button shows.
				if(PageSwitcher.container.findViewById(R.id.field)!=null) {// if in team
                    TeamScreen.fieldView.restoreLineup((ViewGroup) PageSwitcher.container.findViewById(R.id.field));
					TeamLineup.renderLineup();
					TeamLineup.lineupChanged = true;
					TeamLineup.showSaveButton();
				}

                TeamLineup.onSwap(newPlayer.getInt("Id"),client_result.getInt("replacement"));
				
			}
			else
			{
				if(client_result.getString("reason").equals("money"))
				{
					MainActivity.showOkDialog("خطا","برای خرید این بازیکن پول کافی ندارید.","بازگشت");
				}
				else if(client_result.getString("reason").equals("teamMax"))
				{
					MainActivity.showOkDialog("خطا","نمی توانید بیشتر از 4 بازیکن از یک تیم بخرید.","بازگشت");
				}
				else
				{
					MainActivity.showOkDialog("خطا","نمی توانید این بازیکن را بخرید.","بازگشت");
				}
			}

			// Reached after both success and failure, but skipped if an exception is thrown first,
			// for example on a missing "reason" key.
			SearchPlayerDialog.replacedId = 0;
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
	}
	
	public static void onSoldResult(JSONObject client_result)
	{
		try {

			// Expects "sold", the id leaving the team, and "new", the code written into its slot
			// entry, such as the free-slot code from buildSellResult.
			boolean result = client_result.getBoolean("result");
			if (result) {
				int sold = client_result.getInt("sold");
				int replacement = client_result.getInt("new");
				TeamLineup.setBudget(client_result.getDouble("money"));

                for(int sc =0;sc<TeamLineup.savedSlots.length();sc++)
                {
                    if(TeamLineup.savedSlots.getInt(sc) == sold)
                    {
                        TeamLineup.savedSlots.put(sc,replacement);
                        break;
                    }
                }

				for (int c = 0; c < TeamLineup.playersJson.length(); c++) {
					if(TeamLineup.playersJson.getJSONObject(c).getInt("Id") == sold)
					{
                        // JsonUtils.removeAt hands back the array to use, and it is assigned back
                        // to playersJson so later readers see the shortened list.
                        TeamLineup.playersJson = JsonUtils.removeAt(c,TeamLineup.playersJson);
						break;
					}
				}

				if(PageSwitcher.container.findViewById(R.id.field)!=null) {// if in team
					TeamScreen.fieldView.restoreLineup((ViewGroup) PageSwitcher.container.findViewById(R.id.field));
					TeamLineup.renderLineup();
					TeamLineup.lineupChanged = true;
					TeamLineup.showSaveButton();
				}
				
				// Called after the slot and list updates, so it works on the lineup without the
				// sold player.
				TeamLineup.onSlotSelected(sold);
				
			} else {
				// Of the failure reasons, only "noDiamond" gets a response, the purchase dialog;
				// any other failure changes nothing here.
				if (client_result.has("reason")) {
					if(client_result.getString("reason").equals("noDiamond"))
					{
						MainActivity.showPurchaseDialog();
					}
				}
			}
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
	}

}
