/*
 * Shows a club's stadium by chaining two requests. newInstance stores the club id, and
 * onCreateView binds the views, then calls getClubDetails, which reads StadiumId and passes it to
 * getStadiumDetails. That second callback fills the views and loads the large picture with
 * Picasso. The views must be bound before the first request, because only the callbacks write to
 * them.
 */
package com.pelsaren.varzesh11v2.ui.teams.stadium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class TeamStadiumFragment extends Fragment {

    private View rootView;
    private TextView txtName;
    private ImageView imgBigPic;
    private TextView txtCountry;
    private TextView txtCity;
    private TextView txtCapacity;
    private TextView txtHost;

    private int teamID;
    private int stadiumID;

    public TeamStadiumFragment() {
        // Required empty public constructor
    }

    /**
     * The club id is stored under the key "stadium_id", and onCreateView reads it back under that
     * key, so both places must change together.
     */
    public static TeamStadiumFragment newInstance(int team_Id) {
        TeamStadiumFragment fragment = new TeamStadiumFragment();
        Bundle args = new Bundle();
        args.putInt("stadium_id",team_Id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_team_stadium, container, false);
        txtName = (TextView) rootView.findViewById(R.id.stadium_name);
        imgBigPic = (ImageView) rootView.findViewById(R.id.stadium_big_pic);
        txtCountry = (TextView) rootView.findViewById(R.id.stadium_country);
        txtCity = (TextView) rootView.findViewById(R.id.stadium_city);
        txtCapacity = (TextView) rootView.findViewById(R.id.stadium_capacity);
        txtHost = (TextView) rootView.findViewById(R.id.stadium_host);
        teamID = getArguments().getInt("stadium_id");
        getClubDetails(teamID);
        return rootView;
    }

    private void getClubDetails(int teamId){
        Ion.with(getActivity()).
                load("http://api.sportsdata.example/club/Get?id="+teamId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Goes on only when the request succeeded, Status, Message and Data are
                        // all present, and Status is not "error" in any letter case. Otherwise the
                        // stadium is never requested.
                        if ( e==null && result.has("Status") && result.has("Message") && result.has("Data") &&
                                !result.get("Status").getAsString().equalsIgnoreCase("error") ) {
                           // If Data is not an object or has no StadiumId, this block throws; the
                           // exception is only printed and the stadium request is skipped.
                           try {
                               String status = result.get("Status").getAsString();
                               String message = result.get("Message").getAsString();
                               JsonObject data = result.get("Data").getAsJsonObject();
                               stadiumID = data.get("StadiumId").getAsInt();
                               getStadiumDetails(stadiumID);
                           } catch (Exception excep){
                               excep.printStackTrace();
                           }
                        }
                    }
                });

    }

    private void getStadiumDetails( final int stadiumId){
        Ion.with(getActivity()).
                load("http://api.sportsdata.example/stadium/get?id="+stadiumId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                    // This callback does not check Status, so a failed request or a missing or
                    // JSON null field throws inside this block and is only printed.
                    try{
                        JsonObject data = result.get("Data").getAsJsonObject();
                        // Fields are applied in order, so a failure part-way keeps the earlier
                        // ones: if Host is null, the name, country and city are already set, but
                        // the capacity and picture are not.
                        txtName.setText(data.get("Name").getAsString());
                        String bigPictureAddress = data.get("BigPictureAddress").getAsString();
                        String mediumPictureAddress = data.get("MediumPictureAddress").getAsString();
                        txtCountry.setText(data.get("CountryName").getAsString());
                        txtCity.setText(data.get("CityName").getAsString());
                        txtHost.setText(data.get("Host").getAsString());
                        // The key is looked up as "Copacity" exactly as written; if it does not
                        // match, capacity stays unset and the picture is never loaded.
                        txtCapacity.setText(data.get("Copacity").getAsString());

                        // Runs last, so the picture loads only after every text field has been
                        // set.
                        Picasso.with(getActivity()).load(bigPictureAddress).into(imgBigPic);
                    }
                    catch (Exception excep){
                        excep.printStackTrace();
                    }
                    }
                });
    }
}
