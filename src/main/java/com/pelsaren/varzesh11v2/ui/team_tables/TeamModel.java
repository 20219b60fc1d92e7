/*
 * Holds one team's row in a league table. Gson fills the fields by the JSON key named in each
 * annotation. The getters are the only access, and the numbers are ints, so a numeric value in the
 * JSON becomes a number here.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import com.google.gson.annotations.SerializedName;

public class TeamModel {

    /**
     * A key absent from the JSON leaves its int field at 0.
     */
    @SerializedName("Match")
    private int Match;
    @SerializedName("Won")
    private int Won;
    @SerializedName("Draw")
    private int Draw;
    @SerializedName("Lost")
    private int Lost;
    @SerializedName("DifferenceGoals")
    private int DifferenceGoals;
    @SerializedName("Points")
    private int Points;
    @SerializedName("Id")
    private int Id;
    /**
     * A missing Name or Logo leaves the string null, and the adapter passes that on to setText or
     * Picasso.
     */
    @SerializedName("Name")
    private String Name;
    @SerializedName("Logo")
    private String Logo;

    public int getMatch() {
        return Match;
    }

    public int getWon() {
        return Won;
    }

    public int getDraw() {
        return Draw;
    }

    public int getLost() {
        return Lost;
    }

    public int getDifferenceGoals() {
        return DifferenceGoals;
    }

    public int getPoints() {
        return Points;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getLogo() {
        return Logo;
    }
}
