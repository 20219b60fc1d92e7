/*
 * Plain data holder for one recording entry parsed from the reporting service.
 */
package com.pelsaren.varzesh11v2.ui.gozareshgari;

class RecordList {
    int Id, AdminId;
    String MediaName, MediaThumbnailToken, PersianDate, MediaToken, EndUserId, VideoId, Title;
    public String LikeCount;
    public String MobileNumber;
}
