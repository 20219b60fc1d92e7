package com.pelsaren.varzesh11v2.tournament;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.pelsaren.varzesh11v2.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The tournament screen. Its bottom bar swaps three pages in R.id.t_frame_layout: news and
 * videos, groups and knockout stages, and matches (all and today's). The tournament's detail
 * screens are added on top of the same container.
 */
public class TournamentActivity extends AppCompatActivity {

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment selectedFragment;
            switch (item.getItemId()) {
                case R.id.t_navigation_news:
                    selectedFragment = TourItemOneFragment.newInstance();
                    break;
                case R.id.t_navigation_groups:
                    selectedFragment = TourItemTwoFragment.newInstance();
                    break;
                case R.id.t_navigation_matches:
                    selectedFragment = TourCurrentMatchesFragment.newInstance();
                    break;
                default:
                    return false;
            }
            showFragment(selectedFragment);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament);

        // The tournament's detail fragments show the up arrow through the support action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.t_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The first item (news) starts selected. After a restart the fragment manager brings
        // back the fragments itself.
        if (savedInstanceState == null) {
            showFragment(TourItemOneFragment.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.t_frame_layout, fragment);
        transaction.commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
