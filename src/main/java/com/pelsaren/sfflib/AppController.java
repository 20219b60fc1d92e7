/*
 * Application subclass that sets up crash reporting, preferences, the local database and fonts
 * when the process starts, and keeps them in static fields for the rest of the app.
 * attachBaseContext runs first, storing the context and starting ACRA. onCreate then calls
 * initApp, which reuses that context, opens the default preferences, creates the database,
 * compares the installed version with the stored one and loads the saved user JSON. The version
 * check in setLoaclDB uses preferences and editor, so it must run after they are assigned.
 */
package com.pelsaren.sfflib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.pelsaren.sfflib.database.AppDatabase;
import com.pelsaren.sfflib.database.AssetDatabaseHelper;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraMailSender;
import org.acra.data.StringFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash reports collect the listed fields, including the stack trace and logcat, as a key-value
 * list and are sent by mail.
 */
@AcraCore(
        buildConfigClass = AppBuildConfig.class,

        reportContent = {
                ReportField.USER_COMMENT,
                ReportField.PACKAGE_NAME,
                ReportField.APP_VERSION_NAME,
                ReportField.ANDROID_VERSION,
                ReportField.BRAND,
                ReportField.PHONE_MODEL,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE,
                ReportField.LOGCAT,
        },
        reportFormat = StringFormat.KEY_VALUE_LIST
)
@AcraMailSender(mailTo = "reports@mail.example")

public class AppController extends Application {

    static Toast toast;
    public static int versionCode = 0;
    public static String versionName = "0";

    // Parsed from the "user" preference in initApp. A missing preference gives an empty object,
    // and malformed JSON leaves the earlier value, which starts as null.
    public static JSONObject userInfo = null;
    static Application application = null;

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    static Context appContext;


    public void onCreate() {
        super.onCreate();
        initApp(this, this, 0);
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        isVersionKnown = false;
        AppController.appContext = base;
        application = this;
        ACRA.init(application);

    }


    // Set in initApp from the version code it is given. onCreate passes 0, so on that path it ends
    // false, and MainActivity.checkLicense branches on it.
    public static boolean isVersionKnown = false;
    public void initApp(Application application, Context baseContext, int appVersionCode) {
        if(application == null || baseContext == null) {
            return;
        }



        {
            if(appVersionCode>0){
                isVersionKnown = true;
            }else {
                isVersionKnown = false;
            }
            if(this.application == null) {
                this.application = application;
            }
            // attachBaseContext has normally set appContext already, so this branch and its second
            // ACRA.init run only when it has not.
            if(appContext == null) {
                appContext = baseContext;

                ACRA.init(this.application);
            }

            this.versionCode = appVersionCode;
            preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            editor = preferences.edit();


            new AppDatabase(appContext).ensureCreated();
            setLoaclDB();
            FontManager.initFonts(appContext);

            try {
                userInfo = new JSONObject( preferences .getString("user","{}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void setLoaclDB() {

        // With no version passed in, the installed package's version code and name are read from
        // the package manager.
        if (versionCode == 0) {
            if(appContext != null && appContext.getPackageManager() != null) {
                try {
                    PackageInfo info = appContext.getPackageManager().getPackageInfo(getPackageName(), 0);
                    this.versionCode = info.versionCode;
                    this.versionName = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (versionCode > 0) {
            // Only a newer build raises forceCopy. With 5 stored and 6 installed, the flag is set
            // and 6 is stored, so the next start compares 6 with 6 and skips it.
            if (versionCode > preferences.getInt("versionCode", 0)) {
                try {
                    AssetDatabaseHelper.forceCopy = true;
                    editor.putInt("versionCode", versionCode);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }



    // Cancelling the previous toast first keeps only the latest message on screen.
    public static void showToast(int stringId) {
        if(toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(appContext, stringId, Toast.LENGTH_SHORT);
        toast.show();
    }



}
