/*
 * Fragment showing a match header (team logos, names, score and a status label) above a tabbed
 * pager of match pages. All match data arrives in the arguments bundle written by one of the two
 * newInstance overloads and is copied to fields in onCreate. onCreateView fills the header and
 * makes the prediction button open PredictionDialog with the match details. It then sets up the
 * ViewPager with a MatchPageAdapter and links the TabLayout to it. A one-shot layout listener then
 * sizes the pen icon next to the prediction text.
 */
package com.pelsaren.varzesh11v2.ui.match_page;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.dialog.PredictionDialog;

import java.util.ArrayList;
import java.util.List;

/*
 The Match detail fragment
 Arguments : match_id, hostLogo, guestLogo, hostName, guestName, hostGoal, guestGoal
 , status, date, isFromTour
*/
@SuppressWarnings({"ConstantConditions", "deprecation"})
public class MatchPageMain extends Fragment {

    private View rooView;
    private ImageView match_home_team_logo, match_away_team_logo;
    private TextView txt_match_host_name, txt_match_guest_name, txt_match_score,txt_match_status;
    private TextView txt_match_user_prediction;
    private Button btn_match_score;
    // Passed to Picasso as image paths, and forwarded to the pager pages and the prediction
    // dialog.
    private String hostLogo, guestLogo;
    private String hostName, guestName, hostGoal, guestGoal;
    // status is compared against string codes in onCreateView; date is only forwarded to the
    // prediction dialog.
    private String status, date;
    private TabLayout mTablayout;
    private ViewPager mViewpager;
    // Stays false unless the second newInstance overload set it.
    private boolean isFromTour = false;
    private int match_id;


    // Writes the nine match values into the arguments bundle. The isFromTour key is left out, so
    // onCreate reads it as false.
    public static MatchPageMain newInstance(int match_id, String hostLogo, String guestLogo, String hostName, String guestName, String hostGoal, String guestGoal, String status, String date) {
        MatchPageMain fragment = new MatchPageMain();
        Bundle args = new Bundle();
        args.putInt("match_id", match_id);
        args.putString("hostLogo", hostLogo);
        args.putString("guestLogo", guestLogo);
        args.putString("hostName", hostName);
        args.putString("guestName", guestName);
        args.putString("hostGoal", hostGoal);
        args.putString("guestGoal", guestGoal);
        args.putString("status", status);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    // Same bundle as the other overload, plus the isFromTour flag.
    public static MatchPageMain newInstance(int match_id, String hostLogo, String guestLogo, String hostName, String guestName, String hostGoal, String guestGoal, String status, String date,boolean isFromTour) {
        MatchPageMain fragment = new MatchPageMain();
        Bundle args = new Bundle();
        args.putInt("match_id", match_id);
        args.putString("hostLogo", hostLogo);
        args.putString("guestLogo", guestLogo);
        args.putString("hostName", hostName);
        args.putString("guestName", guestName);
        args.putString("hostGoal", hostGoal);
        args.putString("guestGoal", guestGoal);
        args.putString("status", status);
        args.putString("date", date);
        args.putBoolean("isFromTour", isFromTour);
        fragment.setArguments(args);
        return fragment;
    }

    public MatchPageMain() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance; without arguments, getArguments returns
        // null.
        match_id = getArguments().getInt("match_id");
        hostLogo = getArguments().getString("hostLogo");
        guestLogo = getArguments().getString("guestLogo");
        hostName = getArguments().getString("hostName");
        guestName = getArguments().getString("guestName");
        hostGoal = getArguments().getString("hostGoal");
        guestGoal = getArguments().getString("guestGoal");
        status = getArguments().getString("status");
        date = getArguments().getString("date");
        // Bundle.getBoolean returns false when the key is absent.
        isFromTour = getArguments().getBoolean("isFromTour");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // After inflation, the hosting activity must be an AppCompatActivity with a support action
        // bar, so the up arrow can be enabled.
        rooView = inflater.inflate(R.layout.fragment_match_page_main, container, false);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        match_home_team_logo = (ImageView) rooView.findViewById(R.id.match_home_team_logo);
        match_away_team_logo = (ImageView) rooView.findViewById(R.id.match_away_team_logo);
        txt_match_host_name = (TextView) rooView.findViewById(R.id.txt_match_host_name);
        txt_match_guest_name = (TextView) rooView.findViewById(R.id.txt_match_guest_name);
        txt_match_score = (TextView) rooView.findViewById(R.id.txt_match_score);
        txt_match_status = (TextView) rooView.findViewById(R.id.txt_match_status);
        btn_match_score = (Button) rooView.findViewById(R.id.btn_match_score);
        txt_match_user_prediction = (TextView) rooView.findViewById(R.id.txt_match_user_prediction);

        // Both logos load asynchronously through Picasso into the header images.
        Picasso.with(getActivity())
                .load(hostLogo)
                .into(match_home_team_logo);

        Picasso.with(getActivity())
                .load(guestLogo)
                .into(match_away_team_logo);

        txt_match_host_name.setText(hostName);
        txt_match_guest_name.setText(guestName);
        // The score text is the guest goals, a dash, then the host goals: guestGoal "1" and
        // hostGoal "2" give "1 - 2".
        txt_match_score.setText(guestGoal + " - " + hostGoal);

        // status must be non-null here. Code "0" gives the not-started label and swaps the score
        // for the prediction button, "3" gives the in-progress label, and any other value the
        // finished label.
        if (status.equalsIgnoreCase("0")){
            txt_match_status.setText("شروع نشده");
            btn_match_score.setVisibility(View.VISIBLE);
            txt_match_score.setVisibility(View.GONE);
        }
        else if (status.equalsIgnoreCase("3")){
            txt_match_status.setText("در حال انجام");
        }
        else{
            txt_match_status.setText("پایان");
        }


        btn_match_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every value is stored as a String under new keys, so an id of 123 becomes "123",
                // and a null name becomes "null" through String.valueOf.
                Bundle bundle = new Bundle();
                bundle.putString("match_id", String.valueOf(match_id));
                bundle.putString("host_logo", String.valueOf(hostLogo));
                bundle.putString("guest_logo", String.valueOf(guestLogo));
                bundle.putString("host_name", String.valueOf(hostName));
                bundle.putString("guest_name", String.valueOf(guestName));
                bundle.putString("match_date", String.valueOf(date));

                // Uses the activity's framework FragmentManager from android.app, not a support
                // fragment manager.
                FragmentManager fm = getActivity().getFragmentManager();
                PredictionDialog predictionDialog = new PredictionDialog();
                predictionDialog.setArguments(bundle);
                predictionDialog.show(fm,"");
            }
        });

        mViewpager = (ViewPager) rooView.findViewById(R.id.viewpager_match_page_main);
        // The TabLayout below takes its tab titles from this adapter's getPageTitle.
        setupViewPager(mViewpager);

        mTablayout = (TabLayout) rooView.findViewById(R.id.tabs_match_page_main);
        mTablayout.setupWithViewPager(mViewpager);

        // sizes the prediction text's pen icon once the view has been measured
        txt_match_user_prediction.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {

                        Drawable img = getActivity().getResources().getDrawable(R.drawable.ic_edit_pen_);
                        // The width scales with the text's measured height to keep the drawable's
                        // aspect ratio: a 48x24 icon next to text 60 px tall gets bounds of
                        // 120x60. Multiplying before dividing keeps the integer result from losing
                        // precision.
                        img.setBounds(0, 0, (img.getIntrinsicWidth() *
                                        txt_match_user_prediction.getMeasuredHeight() /
                                        img.getIntrinsicHeight()),
                                txt_match_user_prediction.getMeasuredHeight());

                        txt_match_user_prediction.setCompoundDrawables(null, null, img, null);

                        // Removing the listener makes the sizing run only on the first layout
                        // pass; this call needs API 16, hence the TargetApi annotation.
                        txt_match_user_prediction.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }

                });

        return rooView;
    }


    // Titles are added in the order of MatchPageAdapter.getItem positions: predictions, comments,
    // events, videos.
    private void setupViewPager(ViewPager viewPager) {
        //Tab titles
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("پیش بینی");
        tabTitles.add("نظرات");
        tabTitles.add("اتفاقات");
        tabTitles.add("ویدئو");

        if (isFromTour == true) {
            // The child fragment manager ties the pages to this fragment's lifecycle.
            MatchPageAdapter adapter = new MatchPageAdapter(getChildFragmentManager(),
                    getContext(), tabTitles, match_id,isFromTour,hostLogo,guestLogo,hostName,guestName);
            viewPager.setAdapter(adapter);
            // Both branches open the pager on the video page at index 3.
            viewPager.setCurrentItem(3);
        } else {
            MatchPageAdapter adapter = new MatchPageAdapter(getChildFragmentManager(), getContext(), tabTitles, match_id,hostLogo,guestLogo,hostName,guestName);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(3);
            // With four pages, a limit of 3 keeps every page alive when starting from index 3, so
            // none is destroyed while swiping; the tour branch keeps the default limit.
            viewPager.setOffscreenPageLimit(3);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
