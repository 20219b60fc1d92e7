/*
 * Error screen reached after a failed first request. It shows the passed message, or a default
 * text when none is passed, and its retry button returns to the splash screen so the first request
 * runs again.
 */
package com.pelsaren.varzesh11v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shown by the splash screen when its first request fails. Shows the error from the "error_msg"
 * extra; the retry button starts the splash screen again.
 */
public class NoConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);

        TextView txtErrorMsg = (TextView) findViewById(R.id.nc_txt_error_msg);
        String errorMsg = getIntent().getStringExtra("error_msg");
        // Both a missing extra and an empty string fall back to the default text, so the label is
        // never left blank.
        if (errorMsg == null || errorMsg.isEmpty()) {
            txtErrorMsg.setText(R.string.no_connection_activity_default_msg);
        } else {
            txtErrorMsg.setText(errorMsg);
        }

        Button btnRetry = (Button) findViewById(R.id.nc_btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoConnectionActivity.this, SplashScreenActivity.class));
                // finish() takes this screen off the back stack, so pressing back from the new
                // splash screen does not return to the old error.
                finish();
            }
        });
    }

    /**
     * Every view of the activity gets its fonts through this wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
