/*
 * Holds one team's row of a group standings table, with every stat except id kept as a string for
 * display.
 */
package com.pelsaren.varzesh11v2.tournament;

class TeamInGroup {
    public String GroupId;
    public int id;
    public String Logo;
    public String Name;
    public String Match;
    public String Won;
    public String Draw;
    public String Lost;
    public String GoalsFor;
    public String GoalsAgainst;
    public String DifferenceGoals;
    public String Points;
}
