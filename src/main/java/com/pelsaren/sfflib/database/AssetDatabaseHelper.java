package com.pelsaren.sfflib.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps a bundled SQLite file under the app's databases directory. The copy is tied to the app's
 * version code through settings.dbversion, not through the helper version.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    private static String DATABASE_PATH = "";
    private static String DATABASE_NAME = "IRANYekanLightMobile.ttf";
    private static String LOG_TAG = "DataBaseHelper";

    public static boolean forceCopy = false;

    private final Context context;
    private SQLiteDatabase myDataBase;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */
    public AssetDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        // Must match the folder where SQLiteOpenHelper keeps DATABASE_NAME, because the copy
        // writes here and the helper then opens the file by name.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        this.context = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void ensureDatabase() throws IOException {
        if (!isDatabaseUpToDate()) {
            // Opening and closing first makes sure the databases directory and file exist, so the
            // FileOutputStream in the copy can write to that path.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabaseFromAssets();
                forceCopy = false;
                SQLiteDatabase db = getReadableDatabase();
                try {
                    ContentValues newData = new ContentValues();
                    // Stamping every settings row with the version code makes the next check pass.
                    // If this fails, the error is only printed and the copy runs again next time.
                    int newVersion = this.context
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(),
                                    0).versionCode;
                    newData.put("dbversion", newVersion);
                    db.update("settings", newData, "1=1", null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                db.close();
            } catch (IOException e) {
                // Turns the IOException into an Error, so callers catching IOException never see
                // copy failures.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    // True when the stored database version matches the app's version code.
    private boolean isDatabaseUpToDate() {
        boolean result = false;
        // While forceCopy is true, the result stays false and ensureDatabase copies once; the
        // copy clears it.
        if (!forceCopy) {
            File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
            if (dbFile.exists()) {
                SQLiteDatabase db = null;
                try {
                    db = this.getReadableDatabase();
                    Cursor dbVersionCursor = db.rawQuery(
                            "SELECT dbversion,shortcut FROm settings  where 1=1",
                            null);
                    // An empty settings table leaves 0 here, which counts as out of date unless
                    // the version code is also 0.
                    int dbVersion = 0;
                    if (dbVersionCursor.moveToFirst()) {
                        dbVersion = dbVersionCursor.getInt(0);
                    }
                    PackageInfo pkgInfo = null;
                    try {
                        pkgInfo = this.context
                                .getPackageManager().getPackageInfo(
                                        context.getPackageName(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (dbVersion == pkgInfo.versionCode) {
                        result = true;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database.
     */
    private void copyDatabaseFromAssets() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = DATABASE_PATH + DATABASE_NAME;

        File f = new File(outFileName);
        if (f.exists()) {
            f.delete();
        }

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public boolean openDatabase() {
        String myPath = DATABASE_PATH + DATABASE_NAME;
        // CREATE_IF_NECESSARY makes an empty file when none exists, so true does not mean the
        // asset was copied.
        myDataBase = SQLiteDatabase
                .openDatabase(myPath, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY);
        return myDataBase != null;
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
