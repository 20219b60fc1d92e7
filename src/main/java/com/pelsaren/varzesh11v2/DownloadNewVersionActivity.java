/*
 * Sends the user to a browser to download the app's APK. onCreate picks the link: an explicit
 * app_ApkDownloadUrl extra wins. Otherwise the isIrancell extra chooses between two APK links and,
 * when true, shows a second button that opens a fixed external page. Both buttons first erase the
 * app's default shared preferences and then open their link with ACTION_VIEW. attachBaseContext
 * wraps the context with Calligraphy so its fonts apply to this screen.
 */
package com.pelsaren.varzesh11v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DownloadNewVersionActivity extends AppCompatActivity {

    private Button downloadButton,downloadButtonCharkhune;
    private String app_ApkDownloadUrl="https://files.example/apk/Stadium.apk";
    /**
     * Stays false unless the isIrancell extra is read as true.
     */
    private boolean isIrancell=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_new_version);
        downloadButton=(Button)findViewById(R.id.iv_download_new_version);
        downloadButtonCharkhune=(Button)findViewById(R.id.iv_download_new_version_charkhune);
        // Hidden by default. It is shown only when no explicit URL was passed and isIrancell is
        // true.
        downloadButtonCharkhune.setVisibility(View.GONE);
        if(getIntent().hasExtra("app_ApkDownloadUrl")){
            app_ApkDownloadUrl = getIntent().getExtras().getString("app_ApkDownloadUrl");
        }else {
            // getExtras returns null when the intent carries no extras. The resulting exception is
            // caught, isIrancell stays false and the default APK link is used.
            try {
            isIrancell = getIntent().getExtras().getBoolean("isIrancell");
            }catch (Exception e){
                e.printStackTrace();
            }

            if(isIrancell) {
                app_ApkDownloadUrl="https://files.example/apk/Stadium_mtn.apk";
                downloadButtonCharkhune.setVisibility(View.VISIBLE);
            }
            else{
                app_ApkDownloadUrl="https://files.example/apk/Stadium.apk";
            }
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadNewVersionURL();
            }
        });

        downloadButtonCharkhune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadNewVersionCharkhuneURL();
            }
        });
    }
    private void downloadNewVersionURL() {
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            // clear removes every key in the default preferences. commit writes synchronously, so
            // the data is gone before the browser is opened.
            editor.clear();
            editor.commit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_ApkDownloadUrl));
            // If no app can handle the link, startActivity throws. The exception is caught and
            // printed, so the tap has no visible effect.
            startActivity(browserIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void downloadNewVersionCharkhuneURL() {
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try{
            // Same preference wipe as the main button, but this opens a fixed page instead of the
            // APK link.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.charkhoneh.com/content/930598056"));
            startActivity(browserIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy's font handling applies to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
