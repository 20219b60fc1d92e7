/*
 * Shows an animated splash, then picks the next screen from a server check. initSplash sets the
 * colors, logo and title animations for the AwesomeSplash base class. When those animations end,
 * getBaseInfo sends the local version code to the server with Ion. A failed or unparseable reply
 * opens NoConnectionActivity. A higher server CodeVersion opens DownloadNewVersionActivity.
 * Otherwise the saved login flag picks LoginActivity or MainActivity, and finish is called on
 * every path.
 */
package com.pelsaren.varzesh11v2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.daimajia.androidanimations.library.Techniques;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public class SplashScreenActivity extends AwesomeSplash {

    /**
     * Copy of the "isLoggedIn" flag from the "MyPref" preferences, read only once the version
     * check finds no newer build.
     */
    private boolean isloggedIn=false;
    private SharedPreferences pref;

    private String versionName;
    /**
     * Starts at 10, but getBaseInfo sets it to 21 before the request. That value is both sent as
     * the version parameter and compared with the server's CodeVersion.
     */
    private int versionCode = 10;
    private String app_ApkDownloadUrl;
    private String app_UpdateDescription;
    /**
     * This field and the next three come from the reply's Data object. A missing or null key there
     * throws and sends the user to the no-connection screen.
     */
    private int app_Version;
    private boolean app_ForceUpdate;
    private boolean newerVersionAvailable;

    @Override
    public void initSplash(ConfigSplash configSplash) {
        configSplash.setBackgroundColor(R.color.colorPrimaryDark); //any color you want form colors.xml
        configSplash.setAnimCircularRevealDuration(1000); //int ms
        configSplash.setRevealFlagX(4);
        configSplash.setRevealFlagY(2);

        //Customize Logo
        configSplash.setLogoSplash(R.drawable.ic_launcher_round); //or any other drawable
        configSplash.setAnimLogoSplashDuration(500); //int ms
        configSplash.setAnimLogoSplashTechnique(Techniques.FlipInX); //choose one form Techniques

        //Customize Title
        configSplash.setTitleSplash("استادیوم");
        configSplash.setTitleTextColor(R.color.white);
        configSplash.setTitleTextSize(40f); //float value
        configSplash.setAnimTitleDuration(100);
        configSplash.setAnimTitleTechnique(Techniques.FlipInX);
        configSplash.setTitleFont("fonts/sans.ttf"); //provide string to your font located in assets/fonts/

    }

    /**
     * The splash base class calls this once its animations end, so the network check starts only
     * after the logo and title have played.
     */
    @Override
    public void animationsFinished() {
        getBaseInfo();
    }

    private void getBaseInfo() {
        try {
            versionCode = 21;
            versionName = "3.0.2";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request times out after 20000 ms, and the callback then gets a non-null exception,
        // which takes the error branch below.
        Ion.with(this)
                .load("https://api.sportsapp.example/project/urls?project=Stadium&version="+versionCode+"&channel=0")
                .setTimeout(20000)
                .asJsonObject()
                // run a callback on completion
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if (e != null) {
                            try {
                                Intent mIntent = new Intent(SplashScreenActivity.this, NoConnectionActivity.class);
                                Bundle mBundle = new Bundle();
                                try {
                                    // A failure here only drops the extra; the intent is still
                                    // started.
                                    mBundle.putString("error_msg", e.getMessage());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                mIntent.putExtras(mBundle);
                                SplashScreenActivity.this.startActivity(mIntent);
                                SplashScreenActivity.this.finish();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // Calls finish again so the splash closes even when building or
                            // starting the intent above threw.
                            SplashScreenActivity.this.finish();
                        } else {
                            try {
                                JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                app_Version =  _Data_.get("CodeVersion").getAsInt();
                                app_ForceUpdate =  _Data_.get("ForceUpdate").getAsBoolean();
                                app_ApkDownloadUrl =  _Data_.get("ApkDownloadUrl").getAsString();
                                app_UpdateDescription =  _Data_.get("UpdateDescription").getAsString();

                                newerVersionAvailable=false;
                                // Only a strictly higher server code counts: with a local 21, a
                                // server 22 opens the update screen, while 21 or lower does not.
                                if(app_Version>versionCode){
                                    newerVersionAvailable=true;
                                }else {
                                    newerVersionAvailable=false;
                                }
                                if(newerVersionAvailable){
                                    Intent mIntent = new Intent(SplashScreenActivity.this, DownloadNewVersionActivity.class);
                                    Bundle mBundle = new Bundle();
                                    // Only the download URL goes into the extras; the force flag
                                    // and description stay in fields.
                                    mBundle.putString("app_ApkDownloadUrl", app_ApkDownloadUrl);
                                    mIntent.putExtras(mBundle);
                                    SplashScreenActivity.this.startActivity(mIntent);
                                    SplashScreenActivity.this.finish();
                                }else {
                                    pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                                    // Defaults to false when the key was never written, so a first
                                    // run lands on the login screen.
                                    isloggedIn=pref.getBoolean("isLoggedIn", false);
                                    if (!isloggedIn){
                                        startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                                        finish();
                                    }else {
                                        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                                        finish();
                                    }

                                }

                            } catch (Exception e2) {
                                e2.printStackTrace();
                                // Parsing failures end here too and reuse the "error_msg" key,
                                // this time put directly on the intent.
                                startActivity(new Intent(SplashScreenActivity.this, NoConnectionActivity.class).putExtra("error_msg", e2.getMessage()));
                                finish();
                            }
                        }
                    }

                });
    }
}
