/*
 * Account screen that reads the signed-in phone number from the "MyPref" shared preferences and
 * fills it into a formatted label.
 */
package com.pelsaren.varzesh11v2.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user's account: shows the phone number the user signed in with.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings_activity_title);

        // Same file and keys as LoginActivity.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        TextView txtPhoneNumber = (TextView) findViewById(R.id.settings_txt_phone_number);
        // With no stored number, the default "" is formatted in, so the label shows only its fixed
        // text.
        txtPhoneNumber.setText(getString(R.string.settings_activity_phone_number,
                pref.getString("user_phone_number", "")));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so this screen's views get their fonts through it.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
