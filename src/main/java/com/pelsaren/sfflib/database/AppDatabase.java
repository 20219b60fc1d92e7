/*
 * Wraps a bundled SQLite database that holds app settings, notifications, one-time hints, leagues
 * and friends. AssetDatabaseHelper supplies the file: ensureCreated makes it copy the asset
 * database when the stored version differs from the app's version code. open then reopens the
 * database through the helper and keeps the handle in the database field. Every query method reads
 * that field, so open must run before any of them, and close ends its use. The settings table is
 * read through its first row and updated with a match-all clause.
 */
package com.pelsaren.sfflib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class AppDatabase {

    /**
     * Null until open succeeds, and every query method dereferences it.
     */
    public SQLiteDatabase database;
    public Context context;
    private AssetDatabaseHelper helper = null;

    public AppDatabase(Context context) {
        this.context = context;
        this.helper = new AssetDatabaseHelper(this.context);
    }

    /**
     * On an IOException it waits 100 ms and then throws an Error, so the loop never repeats. On
     * success it returns this, so open can be chained after it.
     */
    public AppDatabase ensureCreated() {
        boolean success = false;
        while (!success) {
            try {
                helper.ensureDatabase();
                success = true;
            } catch (IOException ex) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                throw new Error("UnableToCreateDatabase");
            }
        }
        return this;
    }

    /**
     * openDatabase creates the file if it is absent. close then releases that handle and the
     * helper's own, so the handle kept here comes only from getReadableDatabase. A SQLException is
     * rethrown unchanged.
     */
    public AppDatabase open() throws SQLException {
        try {
            helper.openDatabase();
            helper.close();
            this.database = helper.getReadableDatabase();
        } catch (SQLException sqle) {
            throw sqle;

        }
        return this;

    }

    public void close() {
        helper.close();
    }

    /**
     * True only when the first settings row's registered value is exactly 3. Any other value gives
     * false after logging, as does an empty table (getInt on an unpositioned cursor throws) or any
     * other exception.
     */
    public boolean isRegistered() {
        boolean result = false;
        try {
            Cursor cursor = database.rawQuery(
                    "SELECT registered FROM settings ", null);
            cursor.moveToFirst();
            int flag = 0;
            flag = cursor.getInt(0);
            cursor.close();
            if (flag == 3)
                result = true;
        } catch (Exception ex) {
            Log.e("db", ex.toString());
        }
        return result;
    }

    /**
     * Returns false when a row with this id and type already exists; otherwise it inserts the row
     * and returns true. For example, two calls with (5, "news") give true and then false. An
     * exception is printed and yields true.
     */
    public boolean addNotificationIfAbsent(int notifId, String notifType) {
        boolean result = true;
        try {
            Cursor q = database.rawQuery("SELECT * FROM notif WHERE notifId=" + notifId + " AND notifType=?", new String[]{String.valueOf(notifType)});
            if (q.moveToFirst()) {
                result = false;
            } else {
                ContentValues newData = new ContentValues();
                newData.put("notifId", notifId);
                newData.put("notifType", notifType);
                database.insert("notif", null, newData);
            }
            q.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Works once per hint. A hint whose display is 0 is flipped to 1 and its imgs text is split on
     * commas, so "a,b" yields [a, b]. A second call for the same name yields an empty list, and so
     * does an unknown name.
     */
    public ArrayList<String> consumeHintImages(String hintName) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            Cursor q = database.rawQuery("SELECT display,imgs FROM hints WHERE name=?", new String[]{String.valueOf(hintName)});
            if (q.moveToFirst() && q.getInt(0) == 0) {
                String hintList = q.getString(1);
                ContentValues cv = new ContentValues();
                cv.put("display", 1);
                database.update("hints", cv, "name=?", new String[]{String.valueOf(hintName)});
                for (String hint : hintList.split(",")) {
                    result.add(hint);
                }
            }
            q.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 when settings has no row.
     */
    public int getLastLeague() {
        Cursor q = database.rawQuery("SELECT lastLeague FROM settings", null);
        int result = 0;
        if (q.moveToFirst()) {
            result = q.getInt(0);
        }
        q.close();
        return result;
    }

    public void setLastLeague(int leagueId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("lastLeague", leagueId);
            // The "1=1" clause updates every settings row.
            database.update("settings", cv, "1=1", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If the id already exists, its rows are deleted along with every row that shares this name
     * under any id. The insert below therefore always runs, and the league is replaced rather than
     * duplicated.
     */
    public void saveLeague(int leagueId, String name, String startDate, String persianStartDate, String endDate, String persianEndDate, String description, String photo, boolean isActive) {

        Cursor cur = this.database.rawQuery("SELECT id FROM myLeagues WHERE id='" + leagueId + "'", null);
        if (cur.getCount() > 0) {
            database.execSQL("DELETE FROM myLeagues WHERE name=?", new Object[]{String.valueOf(name)});
            database.execSQL("DELETE FROM myLeagues WHERE id='" + leagueId + "'");
        }
        cur.close();
        Cursor q = this.database.rawQuery("SELECT * FROM myLeagues WHERE id=" + leagueId, null);
        if (!q.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("id", leagueId);
            values.put("StartDate", startDate);
            values.put("PersianstartDate", persianStartDate);
            values.put("EndDate", endDate);
            values.put("PersainEndDate", persianEndDate);
            values.put("Description", description);
            values.put("Photo", photo);
            values.put("IsActive", isActive ? 1 : 0);
            values.put("name", name);
            this.database.insert("myLeagues", null, values);
        }
        q.close();
    }

    /**
     * Ordered by id descending, the same as getLeagueIds, so the two arrays pair up by index when
     * ids are distinct. An empty table gives an empty array.
     */
    public String[] getLeagueNames() {
        Cursor cursor = this.database.rawQuery("SELECT name FROM myLeagues ORDER BY id DESC ", null);
        String[] results = new String[0];
        if (cursor.moveToFirst()) {
            results = new String[cursor.getCount()];
            int index = 0;
            do {
                results[index++] = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    public int[] getLeagueIds() {
        Cursor cursor = this.database.rawQuery("SELECT id FROM myLeagues ORDER BY id DESC ", null);
        int[] results = new int[0];
        if (cursor.moveToFirst()) {
            results = new int[cursor.getCount()];
            int index = 0;
            do {
                results[index++] = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    public void clearLeagues() {
        this.database.execSQL("DELETE FROM myLeagues");
    }

    /**
     * insert or replace reuses the id of the existing row found by friendId, so a friend keeps its
     * row id. When newIM is 0, the stored newIM is kept (0 when there is none) and clearFriend is
     * set to 1; any other value is written as given. userStatus fills the type column and userRole
     * fills the myself column.
     */
    public void saveFriend(int friendId, String nickname, String avatarUrl, String lastMessage, String lastDateTime, String userStatus, int userRole, int newIM) {
        String sql;
        if (newIM == 0) {
            sql = "insert or replace into friends (id, friendId, name, image, lastMessage, lastDateTime, type, myself, clearFriend, newIM) values ((select id from friends where friendId = " + friendId + ")," + friendId + ", ?, ?, ?, ?, ?, " + userRole + ", 1, COALESCE((select newIM from friends where friendId = " + friendId + "), 0));";
        } else {
            sql = "insert or replace into friends (id, friendId, name, image, lastMessage, lastDateTime, type, myself, newIM) values ((select id from friends where friendId = " + friendId + ")," + friendId + ", ?, ?, ?, ?, ?, " + userRole + ", " + newIM + ");";
        }
        // Text values are bound to the placeholders in column order.
        database.execSQL(sql, new Object[]{String.valueOf(nickname), String.valueOf(avatarUrl), String.valueOf(lastMessage), String.valueOf(lastDateTime), String.valueOf(userStatus)});
    }
}
