/*
 * Maps a numeric team id to three color strings in #RRGGBB hex form, fixed once in the constructor
 * and read back through the getters. Ids 0 to 3 and any id without its own case get the same
 * yellow and dark gold palette as the default branch, so an unknown id still yields colors rather
 * than nulls.
 */
package com.pelsaren.varzesh11v2.utils;

/**
 * Each team colors ...
 */

public class TeamsColors {
    /**
     * Set once by the constructor; every switch branch, default included, assigns all three, so
     * none stays null after construction.
     */
    private String teamPrimary, teamSecondary, teamThird;

    /**
     * Picks the palette by exact id match; for example 27 gives primary "#034694" and secondary
     * "#FFFFFF", while 5 or -1 fall to default and give "#ffc005" and "#a07800".
     */
    public TeamsColors(int team_id) {
        switch (team_id) {
            case 0:
                teamPrimary = "#ffc005";
                teamSecondary = "#a07800";
                teamThird = "#a07800";
                break;
            case 1:
                teamPrimary = "#ffc005";
                teamSecondary = "#a07800";
                teamThird = "#a07800";
                break;
            case 2:
                teamPrimary = "#ffc005";
                teamSecondary = "#a07800";
                teamThird = "#a07800";
                break;
            case 3:
                teamPrimary = "#ffc005";
                teamSecondary = "#a07800";
                teamThird = "#a07800";
                break;
            case 4:
                teamPrimary = "#A40344";
                teamSecondary = "#004A99";
                teamThird = "#DEB500";
                break;
            case 25:
                teamPrimary = "#EC0C1C";
                teamSecondary = "#063672";
                teamThird = "#9B814E";
                break;
            case 26:
                teamPrimary = "#DA020E";
                teamSecondary = "#000000";
                teamThird = "#FFE500";
                break;
            case 27:
                teamPrimary = "#034694";
                teamSecondary = "#FFFFFF";
                teamThird = "#DBA111";
                break;
            case 28:
                teamPrimary = "#C31014";
                teamSecondary = "#FFFFFF";
                teamThird = "#1E6464";
                break;
            case 29:
                teamPrimary = "#99C5E7";
                teamSecondary = "#022A5D";
                teamThird = "#F3BB52";
                break;
            case 84:
                teamPrimary = "#ff0000";
                teamSecondary = "#FFFFFF";
                teamThird = "#000000";
                break;
            case 85:
                teamPrimary = "#032471";
                teamSecondary = "#FFFFFF";
                teamThird = "#1A8BE3";
                break;
            case 86:
                teamPrimary = "#FFCB00";
                teamSecondary = "#1F221C";
                teamThird = "#FFFFFF";
                break;
            case 87:
                teamPrimary = "#FF0000";
                teamSecondary = "#FFFFFF";
                teamThird = "#FFFFFF";
                break;
            case 88:
                teamPrimary = "#019851";
                teamSecondary = "#FFFFFF";
                teamThird = "#AEDC96";
                break;
            // Catches every id without its own case, so a new team needs a case above or it
            // silently shares this palette.
            default:
                teamPrimary = "#ffc005";
                teamSecondary = "#a07800";
                teamThird = "#a07800";
                break;
        }
    }

    /**
     * Returns the primary hex string chosen in the constructor, never null.
     */
    public String getTeamColorPrimary() {
        return teamPrimary;
    }

    public String getTeamColorSecondary() {
        return teamSecondary;
    }
}
