/*
 * Services menu screen. It inflates a set of service entries and wires each one to navigation. The
 * fantasy entry opens the sfflib MainActivity with saved user data. Other entries open the reports
 * video screen, the live selection screen or a question dialog. Three entries push player, classic
 * player or stadium list fragments into R.id.frame_layout with back-stack support. The host must
 * be an AppCompatActivity with a support action bar, because the up arrow is enabled at view
 * creation and again on resume.
 */
package com.pelsaren.varzesh11v2;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelsaren.varzesh11v2.dialog.QuestionDialog;
import com.pelsaren.varzesh11v2.ui.gozareshgari.VideosOfGozareshgariActivity;
import com.pelsaren.varzesh11v2.ui.teams.players.AllClassicPlayersFragment;
import com.pelsaren.varzesh11v2.ui.teams.players.AllPlayersFragment;

import jp.shts.android.library.TriangleLabelView;

public class FragmentServices extends Fragment {

    private View rooView;
    private ImageView btn_services_fantasy, btn_services_live,btn_services_question,btn_services_gozareshgary;
    private RelativeLayout rl_players,rl_classic_players,rl_stadiums;
    private SharedPreferences pref;
    private TriangleLabelView service_label_live;
    private String userDataForFantasy;

    /**
     * Factory that sets no arguments, so the fragment carries no state from its caller.
     */
    public static FragmentServices newInstance() {
        FragmentServices fragment = new FragmentServices();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts below need an AppCompatActivity host. A host without a support action bar
        // makes getSupportActionBar return null.
        rooView = inflater.inflate(R.layout.activity_main_services, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Mode 0 is MODE_PRIVATE. "MyPref" is the file the fantasy user data is read from.
        pref = getActivity().getApplicationContext().getSharedPreferences( "MyPref", 0);

        // Read once when the view is created, with an empty string when the key is absent. Later
        // changes are seen only after the view is recreated.
        userDataForFantasy = pref.getString("userDataForFantasy","");
        btn_services_fantasy = (ImageView)rooView.findViewById(R.id.btn_services_fantasy);
        btn_services_live = (ImageView) rooView.findViewById(R.id.btn_services_live);
        btn_services_question = (ImageView)rooView.findViewById(R.id.btn_services_question);
        btn_services_gozareshgary = (ImageView)rooView.findViewById(R.id.btn_services_gozareshgary);
        
        rl_players = (RelativeLayout) rooView.findViewById(R.id.rl_players);
        rl_classic_players = (RelativeLayout) rooView.findViewById(R.id.rl_classic_players);
        rl_stadiums = (RelativeLayout) rooView.findViewById(R.id.rl_stadiums);
        service_label_live = (TriangleLabelView)rooView.findViewById(R.id.service_label_live);

        btn_services_fantasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved string is passed under the "Data" key.
                Intent intent = new Intent(getActivity(), com.pelsaren.sfflib.MainActivity.class);
                intent.putExtra("Data",userDataForFantasy);
                startActivity(intent);
            }
        });
        btn_services_gozareshgary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGozareshgary = new Intent(getActivity(), VideosOfGozareshgariActivity.class);
                startActivity(intentGozareshgary);
            }
        });
        //Live
        btn_services_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SelectLiveActivity.class);
                startActivity(intent);
            }
        });
        btn_services_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the framework android.app FragmentManager rather than the support manager
                // used by the list entries, and shows the dialog with an empty tag.
                FragmentManager fmDialog = getActivity().getFragmentManager();
                QuestionDialog questionDialog = new QuestionDialog();
                questionDialog.show(fmDialog,"");

            }
        });
        rl_players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment allPlayersFragment = new AllPlayersFragment();
                android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add rather than replace stacks the new fragment over whatever is already in
                // frame_layout. addToBackStack(null) lets Back remove it. Each tap adds a new
                // instance.
                fragmentTransaction.add(R.id.frame_layout, allPlayersFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        rl_classic_players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment allPlayersFragment = new AllClassicPlayersFragment();
                android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Same add-and-back-stack pattern as the players entry, using the classic players
                // fragment.
                fragmentTransaction.add(R.id.frame_layout, allPlayersFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        rl_stadiums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No arguments are set, so AllStadiumsFragment keeps teamId 0 and isFromTour
                // false.
                Fragment allStadiumsFragment = new AllStadiumsFragment();
                android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.frame_layout, allStadiumsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        return rooView;
    }
    @Override
    public void onResume() {
        // Repeated on resume so the up arrow is enabled again whenever this fragment returns to
        // the foreground.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
