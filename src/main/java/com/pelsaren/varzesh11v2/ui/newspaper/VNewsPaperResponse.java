/*
 * Gson target holding the Data array of newspaper entries.
 */
package com.pelsaren.varzesh11v2.ui.newspaper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VNewsPaperResponse {

    @SerializedName("Data")
    public List<VNewsPapersModel> Data;
}
