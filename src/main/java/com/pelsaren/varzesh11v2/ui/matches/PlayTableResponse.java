package com.pelsaren.varzesh11v2.ui.matches;

import com.google.gson.annotations.SerializedName;
import com.pelsaren.varzesh11v2.BaseResponse;

import java.util.List;

/**
 * Wraps a response whose Data array Gson decodes into a list of PlayTableModel rows.
 */
public class PlayTableResponse extends BaseResponse {
    @SerializedName("Data")
    public List<PlayTableModel> Data;
}
