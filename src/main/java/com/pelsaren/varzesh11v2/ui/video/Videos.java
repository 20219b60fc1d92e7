/*
 * Plain data holder for one video row shown by VideosAdapter.
 */
package com.pelsaren.varzesh11v2.ui.video;

public class Videos {
    public int id;
    public String vidDesc;
    public String vidThumbnailURL,date,Visit;
}
