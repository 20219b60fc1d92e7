package com.pelsaren.varzesh11v2.ui.match_page;

/*
 The data class of match events
 Fields : PlayerName, Minute, Team, Type
*/
@SuppressWarnings("ALL")
class MEvents {
    /**
     * Fields stay null when the response value is JSON null.
     */
    public String PlayerName;
    public String Minute;
    public String Team;
    public String Type;
}
