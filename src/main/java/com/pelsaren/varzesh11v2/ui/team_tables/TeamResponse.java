/*
 * Gson reads the response's Data array into TeamModel objects, with the remaining response fields
 * left to BaseResponse.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import com.google.gson.annotations.SerializedName;
import com.pelsaren.varzesh11v2.BaseResponse;

import java.util.List;

/**
 * Gson fills Data from the key of the same name.
 */
public class TeamResponse extends BaseResponse{
    @SerializedName("Data")
    public List<TeamModel> Data;
}
