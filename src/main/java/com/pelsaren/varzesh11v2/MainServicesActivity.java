/*
 * Shows a services menu of four image buttons: fantasy, live, question and gozareshgary. Each
 * click either starts another activity or, for the question button, shows a QuestionDialog through
 * the framework fragment manager. The value stored under "userDataForFantasy" in "MyPref" is read
 * once in onCreate and passed to the fantasy library's MainActivity as the "Data" extra.
 */
package com.pelsaren.varzesh11v2;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.pelsaren.varzesh11v2.dialog.QuestionDialog;
import com.pelsaren.varzesh11v2.ui.gozareshgari.VideosOfGozareshgariActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainServicesActivity extends AppCompatActivity {
    private SharedPreferences pref;
    private ImageView btn_services_fantasy, btn_services_live, btn_services_question, btn_services_gozareshgary;

    private String userDataForFantasy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_services);

        // Mode 0 is MODE_PRIVATE, the same file and mode that MainActivity opens.
        pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        // Empty string when nothing was saved; it is read only here, so a value saved after this
        // screen opened is seen only when the activity is created again.
        userDataForFantasy = pref.getString("userDataForFantasy", "");

        btn_services_fantasy = findViewById(R.id.btn_services_fantasy);
        btn_services_live = findViewById(R.id.btn_services_live);
        btn_services_question = findViewById(R.id.btn_services_question);
        btn_services_gozareshgary = findViewById(R.id.btn_services_gozareshgary);


        btn_services_fantasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Targets the MainActivity of the separate com.pelsaren.sfflib package, not this
                // app's MainActivity.
                Intent fantasy = new Intent(MainServicesActivity.this, com.pelsaren.sfflib.MainActivity.class);
                fantasy.putExtra("Data", userDataForFantasy);
                startActivity(fantasy);
            }
        });

        btn_services_gozareshgary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainServicesActivity.this, VideosOfGozareshgariActivity.class));
            }
        });


        btn_services_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainServicesActivity.this, SelectLiveActivity.class));
            }
        });

        btn_services_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFragmentManager() returns the framework android.app.FragmentManager imported
                // here, not the support library's manager.
                FragmentManager fm = getFragmentManager();
                QuestionDialog questionDialog = new QuestionDialog();
                questionDialog.show(fm, "");
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated here get its configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
