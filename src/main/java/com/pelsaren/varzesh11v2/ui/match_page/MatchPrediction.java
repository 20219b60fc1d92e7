package com.pelsaren.varzesh11v2.ui.match_page;

/*
 The data class of match prediction data
 Fields : hostGoal, guestGoal, count, scorePercentage
*/
@SuppressWarnings("ALL")
class MatchPrediction {
    /**
     * Goals, count and percentage are all held as strings.
     */
    public String hostGoal;
    public String guestGoal;
    public String count;
    public String scorePercentage;
}
