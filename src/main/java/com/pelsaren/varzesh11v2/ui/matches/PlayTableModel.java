/*
 * Holds one row of the match schedule as decoded by Gson: match, team, league, week, date, time
 * and status fields, plus fields the list adapter uses for its own rows. Annotated fields take the
 * JSON key given in @SerializedName, and the unannotated ones are matched by their Java field
 * name, as Gson does by default. PlayedTableAdapter reads isLeagueDetails to decide whether a row
 * is a league divider or a match, and reads Status, the goal strings and the prediction strings to
 * choose what a match row shows.
 */
package com.pelsaren.varzesh11v2.ui.matches;

import com.google.gson.annotations.SerializedName;

public class PlayTableModel {

    @SerializedName("Id")
    private int Id;

    @SerializedName("HostName")
    private String HostName;

    @SerializedName("HostId")
    private int HostId;

    @SerializedName("HostLogo")
    private String HostLogo;

    /**
     * Goals are kept as strings; the adapter joins them guest first, so GuestGoals "2" and
     * HostGoals "1" show as "2-1".
     */
    @SerializedName("HostGoals")
    private String HostGoals;

    @SerializedName("GuestName")
    private String GuestName;

    @SerializedName("GuestId")
    private int GuestId;

    @SerializedName("GuestLogo")
    private String GuestLogo;

    @SerializedName("GuestGoals")
    private String GuestGoals;

    @SerializedName("LeagueId")
    private int LeagueId;

    @SerializedName("LeagueName")
    private String LeagueName;


    @SerializedName("Week")
    private String Week;

    @SerializedName("WeekId")
    private int WeekId;



    @SerializedName("Date")
    private String Date;

    @SerializedName("Time")
    private String Time;

    @SerializedName("StatusText")
    private String StatusText;

    /**
     * Compared as a string by the adapter: "0" shows kick-off time and prediction controls, "3"
     * the live animation with the score, and any other value the score alone.
     */
    @SerializedName("Status")
    private String Status;

    /**
     * leagueLogo and TVchannelLogol carry no annotation, so Gson fills them from JSON keys with
     * exactly these names.
     */
    private String leagueLogo;

    private String TVchannelLogol;

    /**
     * The adapter shows both prediction labels only when both of these are non-null.
     */
    private String UserPredictionGuestGoals;
    private String UserPredictionHostGoals;



    /**
     * These public flags are not annotated either; isLeagueDetails marks a row that
     * PlayedTableAdapter draws as a league header instead of a match.
     */
    public boolean isTourAllDate;
    public String tourAllDateDate;
    public boolean isLeagueDetails;
    /**
     * This is what getItemViewType checks to return view type -1.
     */
    public boolean isLeagueDetails() {
        return isLeagueDetails;
    }

    public void setLeagueDetails(boolean leagueDetails) {
        isLeagueDetails = leagueDetails;
    }
    public void setTourAllDate(boolean tourAllDate) {
        isTourAllDate = tourAllDate;
    }
    /**
     * Returns tourAllDateDate as set on the public field; there is no setter for it in this class.
     */
    public String getTourAllPersianDate() {
        return tourAllDateDate;
    }





    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getHostName() {
        return HostName;
    }

    public void setHostName(String hostName) {
        HostName = hostName;
    }

    public void setHostId(int hostId) {
        HostId = hostId;
    }

    public String getHostLogo() {
        return HostLogo;
    }

    public void setHostLogo(String hostLogo) {
        HostLogo = hostLogo;
    }

    public String getHostGoals() {
        return HostGoals;
    }

    public void setHostGoals(String hostGoals) {
        HostGoals = hostGoals;
    }

    public String getGuestName() {
        return GuestName;
    }

    public void setGuestName(String guestName) {
        GuestName = guestName;
    }

    public void setGuestId(int guestId) {
        GuestId = guestId;
    }

    public String getGuestLogo() {
        return GuestLogo;
    }

    public void setGuestLogo(String guestLogo) {
        GuestLogo = guestLogo;
    }

    public String getGuestGoals() {
        return GuestGoals;
    }

    public void setGuestGoals(String guestGoals) {
        GuestGoals = guestGoals;
    }

    public int getLeagueId() {
        return LeagueId;
    }

    public void setLeagueId(int leagueId) {
        LeagueId = leagueId;
    }

    public String getLeagueName() {
        return LeagueName;
    }

    public void setLeagueName(String leagueName) {
        LeagueName = leagueName;
    }


    public void setWeek(String week) {
        Week = week;
    }

    public int getWeekId() {
        return WeekId;
    }

    public void setWeekId(int weekId) {
        WeekId = weekId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setLeagueLogo(String leagueLogo) {
        this.leagueLogo = leagueLogo;
    }

    public String getLeagueLogo() {
        return leagueLogo;
    }

    public String getTVchannelLogol() {
        return TVchannelLogol;
    }

    public void setTVchannelLogol(String TVchannelLogol) {
        this.TVchannelLogol = TVchannelLogol;
    }

    public String getUserPredictionGuestGoals() {
        return UserPredictionGuestGoals;
    }

    public void setUserPredictionGuestGoals(String userPredictionGuestGoals) {
        UserPredictionGuestGoals = userPredictionGuestGoals;
    }

    public String getUserPredictionHostGoals() {
        return UserPredictionHostGoals;
    }

    public void setUserPredictionHostGoals(String userPredictionHostGoals) {
        UserPredictionHostGoals = userPredictionHostGoals;
    }


}
