/*
 * Lets the user pick one of six leagues from a rotating circular menu and opens an
 * ItemPredictionFragment for the chosen league. onCreateView registers this fragment for all four
 * CircleLayout callbacks and puts the selected item's name on a button that starts hidden.
 * Rotating an item into selection records its league number (1 to 6) and shows the button; tapping
 * the button opens that league. Clicking an item opens its league at once without touching the
 * recorded choice. Each opening adds the new fragment to R.id.frame_layout on the back stack, so
 * Back returns here.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;

import com.pelsaren.varzesh11v2.ItemPredictionFragment;
import com.pelsaren.varzesh11v2.R;
import com.quavifen.circlemenu.view.CircleImageView;
import com.quavifen.circlemenu.view.CircleLayout;

public class RotationLeaguesActivity extends Fragment implements CircleLayout.OnCenterClickListener, CircleLayout.OnItemClickListener, CircleLayout.OnItemSelectedListener, CircleLayout.OnRotationFinishedListener {

    protected CircleLayout circleLayout;
    protected Button selectedTextView;


    private View rootView;

    /**
     * Starts at 1 and changes only in onItemSelected for one of the six known views. The button
     * that uses it stays hidden until then.
     */
    private int leagueSelected=1;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView=inflater.inflate(R.layout.activity_rotation_leagues,container,false);


        circleLayout = rootView.findViewById(R.id.circle_layout);
        circleLayout.setOnItemSelectedListener(this);
        circleLayout.setOnItemClickListener(this);
        circleLayout.setOnRotationFinishedListener(this);
        circleLayout.setOnCenterClickListener(this);

        selectedTextView = rootView.findViewById(R.id.selected_textView);

        // The name stays null when the selected item is not a CircleImageView, and setText(null)
        // shows empty text.
        String name = null;
        View selectedItem = circleLayout.getSelectedItem();
        if (selectedItem instanceof CircleImageView) {
            name = ((CircleImageView) selectedItem).getName();
        }
        selectedTextView.setText(name);


        // The button remains hidden until onItemSelected matches one of the six item ids.
        selectedTextView.setVisibility(View.INVISIBLE);

        selectedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create new fragment and transaction
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The fragment is added, not replaced, so this menu stays underneath it. Pressing
                // Back pops the added fragment.
                transaction.add(R.id.frame_layout,ItemPredictionFragment.newInstance(leagueSelected));
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return rootView;



    }

    /**
     * No arguments are set, since the league is picked inside the fragment.
     */
    public static Fragment newInstance() {
        Fragment fragment = new RotationLeaguesActivity();
        return fragment;
    }

    @Override
    public void onItemSelected(View view) {
        String text = null;
        if (view instanceof CircleImageView) {
            text = ((CircleImageView) view).getName();
        }

        // The label changes for any selected view, but visibility and leagueSelected change only
        // for the six ids below. Any other view keeps the earlier league.
        selectedTextView.setText(text);
        // Each item id maps to a fixed league number. For example, selecting main_key_image shows
        // the button and sets leagueSelected to 3.
        switch (view.getId()) {
            case R.id.main_cloud_image:
                selectedTextView.setVisibility(View.VISIBLE);
                leagueSelected=1 ;
                break;
            case R.id.main_calendar_image:
                selectedTextView.setVisibility(View.VISIBLE);
                leagueSelected=2 ;
                break;
            case R.id.main_key_image:
                selectedTextView.setVisibility(View.VISIBLE);
                leagueSelected=3 ;
                break;
            case R.id.main_mail_image:
                selectedTextView.setVisibility(View.VISIBLE);
                leagueSelected=4 ;
                break;
            case R.id.main_profile_image:
                selectedTextView.setVisibility(View.VISIBLE);
                leagueSelected=5 ;
                break;
            case R.id.main_tap_image:
                selectedTextView.setVisibility(View.VISIBLE);
                leagueSelected=6 ;
                break;
        }
    }

    @Override
    public void onItemClick(View view) {

        String text = null;
        if (view instanceof CircleImageView) {
            text = ((CircleImageView) view).getName();
        }

        // A click opens the league tied to that item directly and leaves leagueSelected and the
        // button unchanged. Views with other ids do nothing.
        switch (view.getId()) {
            case R.id.main_cloud_image:
                // Create new fragment and transaction
                FragmentTransaction transaction_league1 = getActivity().getSupportFragmentManager().beginTransaction();
                transaction_league1.add(R.id.frame_layout,ItemPredictionFragment.newInstance(1));
                transaction_league1.addToBackStack(null);
                transaction_league1.commit();
                break;
            case R.id.main_calendar_image:
                // Create new fragment and transaction
                FragmentTransaction transaction_league2 = getActivity().getSupportFragmentManager().beginTransaction();
                transaction_league2.add(R.id.frame_layout,ItemPredictionFragment.newInstance(2));
                transaction_league2.addToBackStack(null);
                transaction_league2.commit();
                break;
            case R.id.main_key_image:// Create new fragment and transaction
                FragmentTransaction transaction_league3 = getActivity().getSupportFragmentManager().beginTransaction();
                transaction_league3.add(R.id.frame_layout,ItemPredictionFragment.newInstance(3));
                transaction_league3.addToBackStack(null);
                transaction_league3.commit();
                break;
            case R.id.main_mail_image:// Create new fragment and transaction
                FragmentTransaction transaction_league4 = getActivity().getSupportFragmentManager().beginTransaction();
                transaction_league4.add(R.id.frame_layout,ItemPredictionFragment.newInstance(4));
                transaction_league4.addToBackStack(null);
                transaction_league4.commit();
                break;
            case R.id.main_profile_image:// Create new fragment and transaction
                FragmentTransaction transaction_league5 = getActivity().getSupportFragmentManager().beginTransaction();
                transaction_league5.add(R.id.frame_layout,ItemPredictionFragment.newInstance(5));
                transaction_league5.addToBackStack(null);
                transaction_league5.commit();
                break;
            case R.id.main_tap_image:// Create new fragment and transaction
                FragmentTransaction transaction_league6 = getActivity().getSupportFragmentManager().beginTransaction();
                transaction_league6.add(R.id.frame_layout,ItemPredictionFragment.newInstance(6));
                transaction_league6.addToBackStack(null);
                transaction_league6.commit();
                break;
        }
    }


    @Override
    public void onRotationFinished(View view) {
        // The pivot is in pixels relative to the view, so a view 120 pixels wide turns about x =
        // 60. The view makes one full 360-degree turn.
        Animation rotateAnimation = new RotateAnimation(0, 360,
                view.getWidth() / 2, view.getHeight() / 2);
        // The turn lasts 250 milliseconds.
        rotateAnimation.setDuration(250);
        view.startAnimation(rotateAnimation);
    }

    /**
     * Clicks on the center of the circle are ignored.
     */
    @Override
    public void onCenterClick() {

    }


}
