/*
 * Builds a team page with a collapsing header showing the club logo, bars tinted in team colors,
 * and a four-tab pager of the team's sub-pages. onCreateView reads the team id and tour flag from
 * the arguments, then builds the pager and tab strip. It also starts an asynchronous Ion request
 * for club details and applies colors from TeamsColors. The request fills logoUrl and stadiumID,
 * then loads the logo with Picasso into the header image. The action bar's up button is turned on
 * in onCreateView and off again in onPause.
 */
package com.pelsaren.varzesh11v2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.utils.TeamsColors;

import java.util.ArrayList;
import java.util.List;

public class TeamGeneralDetailsFragment extends Fragment {

    private View rootView;
    private ImageView logoIV;
    private String logoUrl;
    private int teamId;
    private int stadiumID;

    private TabLayout mTablayout;
    private ViewPager mViewpager;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Read from the "isFromTour" argument. newInstance never puts that key, so Bundle.getBoolean
     * yields false for fragments made through it.
     */
    private boolean isFromTour=false;

    public TeamGeneralDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Only "team_id" is stored in the arguments here.
     */
    public static TeamGeneralDetailsFragment newInstance(int teamID){
        TeamGeneralDetailsFragment fragment = new TeamGeneralDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("team_id", teamID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_team_general_details, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        logoIV = (ImageView) rootView.findViewById(R.id.htab_header);
        mViewpager = (ViewPager) rootView.findViewById(R.id.htab_viewpager);

        // Both fields must be set before setupViewPager runs, because it reads them to pick the
        // adapter constructor and pass the id.
        isFromTour=getArguments().getBoolean("isFromTour");
        teamId = getArguments().getInt("team_id");
        setupViewPager(mViewpager);
        mTablayout=(TabLayout) rootView.findViewById(R.id.htab_tabs);
        // Linking after the adapter is set lets the tabs take their labels from the adapter's page
        // titles.
        mTablayout.setupWithViewPager(mViewpager);

        // Runs asynchronously: the logo appears later, while the colors below apply at once.
        getClubDetails(teamId);

        collapsingToolbarLayout=(CollapsingToolbarLayout) rootView.findViewById(R.id.htab_collapse_toolbar);
        appBarLayout=(AppBarLayout) rootView.findViewById(R.id.htab_appbar);

        // Color.parseColor throws IllegalArgumentException on a malformed color string, and
        // catching it leaves the layout's own colors. The secondary color fills the bar
        // backgrounds and the primary one the collapsed scrims.
        try {
            TeamsColors teamsColors=new TeamsColors(teamId);
            appBarLayout.setBackgroundColor(Color.parseColor(teamsColors.getTeamColorSecondary()));
            collapsingToolbarLayout.setBackgroundColor(Color.parseColor(teamsColors.getTeamColorSecondary()));
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor(teamsColors.getTeamColorPrimary()));
            collapsingToolbarLayout.setStatusBarScrimColor(Color.parseColor(teamsColors.getTeamColorPrimary()));
        } catch (Exception e) {
            e.printStackTrace();
        }





        return rootView;
    }

    private void getClubDetails(int teamId) {

        Ion.with(getActivity())
                .load("http://api.sportsapp.example/club/Get?id=" + teamId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The reply may arrive after the fragment is detached, when getActivity
                        // would return null and the views are no longer shown.
                        if (!isAdded()) return;
                        // The check on e comes first, so result is not touched when the request
                        // failed. Any error, missing key, or a Status of "error" in any letter
                        // case ends the callback silently, leaving the header without a logo.
                        if(e!=null || !result.has("Status") || !result.has("Message") || !result.has("Data") || result.get("Status").getAsString().equalsIgnoreCase("error")){
                            return;
                        }
                        String status = result.get("Status").getAsString();
                        String message = result.get("Message").getAsString();

                        JsonObject _Data_ = result.get("Data").getAsJsonObject();

                        // A JSON null Logo keeps logoUrl unchanged, which is null on the first
                        // load.
                        if(!_Data_.get("Logo").isJsonNull()) {
                            logoUrl = _Data_.get("Logo").getAsString();
                        }
                        if(!_Data_.get("StadiumId").isJsonNull()) {
                            stadiumID = _Data_.get("StadiumId").getAsInt();
                        }

                        // Both Picasso callbacks are empty, so a failed image load leaves the
                        // header as it was.
                        Picasso.with(getActivity())
                                .load(logoUrl)
                                .into(logoIV, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    }
                });
    }

    /**
     * The four titles fix the page count, since the adapter returns the list size from getCount.
     */
    private void setupViewPager(ViewPager viewPager) {


        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("استادیوم");
        tabTitles.add("بازی ها");
        tabTitles.add("بازیکنان");
        tabTitles.add("اخبار");


        if(isFromTour) {
            TeamGeneralDetailsPagerAdapter adapter = new TeamGeneralDetailsPagerAdapter(getChildFragmentManager(), getContext(), tabTitles, teamId, isFromTour);
            viewPager.setAdapter(adapter);
            // Opens on index 3, the last tab, which the adapter fills with news. A limit of 3
            // around it keeps pages 0 to 3 alive, so every tab's fragment stays created after it
            // is first shown.
            viewPager.setCurrentItem(3);
            viewPager.setOffscreenPageLimit(3);
        }else {
            TeamGeneralDetailsPagerAdapter adapter = new TeamGeneralDetailsPagerAdapter(getChildFragmentManager(), getContext(), tabTitles, teamId);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(3);
            viewPager.setOffscreenPageLimit(3);
        }
    }


    /**
     * Undoes the up-button setup from onCreateView, so the host's action bar loses it when this
     * page leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
}
