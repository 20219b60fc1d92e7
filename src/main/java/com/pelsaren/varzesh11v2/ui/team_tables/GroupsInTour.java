/*
 * Holds one group of a table as a flat record: a group name and id, then four team slots side by
 * side, each with an id, name, logo and match, won, draw, lost, goals and points values.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

class GroupsInTour {

    public int id;
    public String GroupName;
    public String GroupId;
    public String Name;
    public String Logo;
    /**
     * Every statistic is kept as a String, so sorting or arithmetic needs parsing first; the four
     * ids are the only int fields.
     */
    public String Match;
    public String Won;
    public String Draw;
    public String Lost;
    public String GoalsFor;
    public String GoalsAgainst;
    public String DifferenceGoals;
    public String Points;
    public int id2;
    public String Name2;
    public String Logo2;
    public String Match2;
    public String Won2;
    public String Draw2;
    public String Lost2;
    public String GoalsFor2;
    public String GoalsAgainst2;
    public String DifferenceGoals2;
    public String Points2;

    public int id3;
    public String Name3;
    public String Logo3;
    public String Match3;
    public String Won3;
    public String Draw3;
    public String Lost3;
    public String GoalsFor3;
    public String GoalsAgainst3;
    public String DifferenceGoals3;
    public String Points3;

    public int id4;
    public String Name4;
    public String Logo4;
    public String Match4;
    public String Won4;
    public String Draw4;
    public String Lost4;
    public String GoalsFor4;
    public String GoalsAgainst4;
    public String DifferenceGoals4;
    public String Points4;

}
