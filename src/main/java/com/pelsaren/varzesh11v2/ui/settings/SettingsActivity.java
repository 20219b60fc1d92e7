package com.pelsaren.varzesh11v2.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user's account: shows the phone number the user signed in with and lets the user sign out.
 */
public class SettingsActivity extends AppCompatActivity {

    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings_activity_title);

        // Same file and keys as LoginActivity.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        TextView txtPhoneNumber = (TextView) findViewById(R.id.settings_txt_phone_number);
        txtPhoneNumber.setText(getString(R.string.settings_activity_phone_number,
                pref.getString("user_phone_number", "")));

        Button btnSignOut = (Button) findViewById(R.id.settings_btn_sign_out);
        btnSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
            }
        });
    }

    /**
     * Forgets the login (the flag the splash screen checks and the login reply) and opens the
     * login screen in place of the whole app.
     */
    private void signOut() {
        pref.edit()
                .putBoolean("isLoggedIn", false)
                .remove("userDataForFantasy")
                .commit();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
