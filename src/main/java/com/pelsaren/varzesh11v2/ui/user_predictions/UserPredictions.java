/*
 * Holds one prediction row; goals and points are kept as text, and the adapter treats null values
 * as not yet decided.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

public class UserPredictions {

    public int id;
    public String HostName;
    public String GuestName;
    public String HostLogo;
    public String GuestLogo;
    public String HostGoal;
    public String GuestGoal;
    public String RealHostGoal;
    public String RealGuestGoal;
    public String Point;
    public String Date;


}
