/*
 * Plain holder for one news item, filled from the server's list response.
 */
package com.pelsaren.varzesh11v2.ui.news;

public class News
{
    public int id;
    public String title;
    public String date;
    public String imgURL;
    public String VisitCount;

    public String CommentCount;
    public String LikeCount;

}
