/*
 * Plain holder for one comment parsed from the server's JSON, with vote counts kept as text.
 */
package com.pelsaren.varzesh11v2.ui.comments;

public class Comment {
    public int id;
    public String commentText;
    public String userName;
    public String avatarURL;
    public String date;
    public String LikesCount;
    public String DislikesCount;
}
