/*
 * Shows a menu of three animated cards. The first card opens either the login screen or the record
 * screen, depending on a login flag stored in shared preferences; the other two only show a short
 * toast. The flag is read again on every tap, so a login saved while the user was on another
 * screen is picked up on the next tap without recreating the activity. Fonts are applied through
 * the Calligraphy context wrapper installed in attachBaseContext.
 */
package com.pelsaren.varzesh11v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.pelsaren.varzesh11v2.ui.gozareshgari.RecordActivity;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GamesActivity extends AppCompatActivity {

    private CardView cv_game_gozareshgari,cv_game_quiz,cv_game_other;
    private SharedPreferences pref;
    /**
     * Holds the copy of the stored flag taken on the last tap of the first card, and stays false
     * until that first tap.
     */
    private boolean isloggedIn = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);
        // One Animation instance is started on all three cards, so they swing in together.
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.swing_up_left);
        cv_game_gozareshgari = findViewById(R.id.cv_game_gozareshgari);
        cv_game_quiz = findViewById(R.id.cv_game_quiz);
        cv_game_other = findViewById(R.id.cv_game_other);
        cv_game_gozareshgari.startAnimation(loadAnimation);
        cv_game_quiz.startAnimation(loadAnimation);
        cv_game_other.startAnimation(loadAnimation);


        cv_game_gozareshgari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
                isloggedIn = pref.getBoolean("isLoggedIn", false);
                // When the key has never been written, the default false sends the user to
                // LoginActivity.
                if (!isloggedIn)
                {
                    startActivity(new Intent(GamesActivity.this,LoginActivity.class));
                }
                else
                {
                    startActivity(new Intent(GamesActivity.this,RecordActivity.class));
                }
            }
        });
        cv_game_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(GamesActivity.this, "به زودی!", Toast.LENGTH_SHORT).show();
            }
        });

        cv_game_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(GamesActivity.this, "به زودی!", Toast.LENGTH_SHORT).show();
            }
        });
    }





    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy put the configured fonts into the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
