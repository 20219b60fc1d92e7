/*
 * Holds the display fields for one row of the players list; PlayersAdapter binds them, and a tap
 * reports id and ClubId.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

public class Players {
    public String playerImgURL;
    public String playerNameFa;
    public String playerClubName;
    public String playerNationalName;
    public String playerPosition;
    public String playerOveralRate;
    public int ClubId;
    public int id;

}
