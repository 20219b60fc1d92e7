/*
 * Holds one leaderboard row: a user id, a nickname and a points string.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

class LeaderBoard {
    public int UserId;
    public String NickName;
    public String Point;
}
