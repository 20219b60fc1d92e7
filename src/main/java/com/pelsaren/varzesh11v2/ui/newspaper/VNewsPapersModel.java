/*
 * One newspaper entry filled by Gson: JSON "Image" is returned by getPictureName and "Title" by
 * getTitle.
 */
package com.pelsaren.varzesh11v2.ui.newspaper;

import com.google.gson.annotations.SerializedName;

public class VNewsPapersModel {
    @SerializedName("Image")
    String PictureUrl;

    @SerializedName("Title")
    String Title;

    public String getTitle() {
        return Title;
    }

    public String getPictureName() {
        return PictureUrl;
    }
}
