/*
 * Shows a club's players in a three-column grid and opens a detail screen when one is picked.
 * newInstance packs the club id and a tour flag into the arguments, and onCreateView reads them
 * back, empties the shared list and calls getPlayers. When the response arrives, getPlayers fills
 * the list and attaches a PlayersAdapter that has this fragment as its callback. A selection comes
 * back through onSpecificPlayerSelected, which puts a PlayerDetailFragment into one of two
 * containers, chosen by the tour flag.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

public class TeamPlayersFragment extends Fragment implements PlayersAdapter.PlayersAdapterCallBack {

    private View rootView;
    private RecyclerView rv_players;
    private PlayersAdapter adapter_players_item;
    /**
     * Filled only by the network callback and kept on the fragment rather than the view, so
     * onCreateView has to clear it before each new request.
     */
    private List<Players> playersList = new ArrayList<>();
    /**
     * Passed to the adapter so that selections reach onSpecificPlayerSelected on this fragment.
     */
    private PlayersAdapter.PlayersAdapterCallBack playersCallback = this;
    private int teamId, totalCount;
    private int page_number = 1;
    private int page_size = 20;
    private String REGULAR_PLAYER_LIST_URL = "http://api.sportsdata.example/player/list/?pageNumber=";
    private String CLASSIC_PLAYER_LIST_URL = "http://api.sportsdata.example/player/classiclist/?pageNumber=";
    private String PLAYER_LIST_URL = REGULAR_PLAYER_LIST_URL;
    /**
     * Chooses the container for the detail screen: false adds it to frame_layout and true adds it
     * to t_frame_layout.
     */
    private boolean isFromTour = false;


    public TeamPlayersFragment() {
        // Required empty public constructor
    }

    /**
     * Create instances through this method: onCreateView reads both arguments back under the same
     * keys.
     */
    public static TeamPlayersFragment newInstance(int teamID, boolean isFromTour) {
        Bundle args;
        TeamPlayersFragment fragment = new TeamPlayersFragment();
        args = new Bundle();
        args.putInt("team_id", teamID);
        args.putBoolean("isFromTour", isFromTour);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_team_players, container, false);

        teamId = getArguments().getInt("team_id");
        isFromTour = getArguments().getBoolean("isFromTour");
        // If onCreateView runs again on the same instance, the list would otherwise keep its old
        // entries and gain a second copy of each player.
        playersList.clear();
        getPlayers(teamId);

        return rootView;
    }

    private void getPlayers(int teamId) {
        rv_players = (RecyclerView) rootView.findViewById(R.id.rv_players);
        // Three players per row, with auto-measure on so the grid sizes itself to its content.
        final GridLayoutManager llm  = new GridLayoutManager(getActivity(), 3);
        llm.setAutoMeasureEnabled(true);
        rv_players.setLayoutManager(llm);
        // Only the first page, with 24 items, is requested for the given club.
        Ion.with(this).
                        load("http://api.sportsdata.example/Player/list?clubId="+teamId+"&pageNumber=1&pageSize=24").
                asJsonObject().
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Goes on only when the request succeeded, Status, Message and Data are
                        // all present, and Status is not "error" in any letter case. Otherwise
                        // nothing is shown and no error is reported. Because e is tested first,
                        // result is never read after a failed request.
                        if (e == null && result.has("Status") && result.has("Message") && result.has("Data") &&
                                !result.get("Status").getAsString().equalsIgnoreCase("error")) {
                            String status = result.get("Status").getAsString();
                            String message = result.get("Message").getAsString();
                            JsonObject data = result.get("Data").getAsJsonObject();
                            totalCount = data.get("TotalCount").getAsInt();
                            JsonArray players_data = data.get("Data").getAsJsonArray();

                            // This is the same as i < size, so an empty array leaves the list
                            // empty but still attaches an adapter.
                            for (int i = 0; i <= players_data.size() - 1; i++) {
                                Players players = new Players();
                                JsonObject prop = players_data.get(i).getAsJsonObject();

                                // A field is copied only when it is not JSON null, so a null keeps
                                // the Players default. ClubName is also checked with has, but
                                // every other key must be present, because get returns null for a
                                // missing key.
                                if (!prop.get("Id").isJsonNull())
                                    players.id = prop.get("Id").getAsInt();
                                if (!prop.get("PictureName").isJsonNull())
                                    players.playerImgURL = prop.get("PictureName").getAsString();
                                if (!prop.get("NameFa").isJsonNull())
                                    players.playerNameFa = prop.get("NameFa").getAsString();
                                if (prop.has("ClubName") && !prop.get("ClubName").isJsonNull())
                                    players.playerClubName = prop.get("ClubName").getAsString();
                                if (!prop.get("NationalName").isJsonNull())
                                    players.playerNationalName = prop.get("NationalName").getAsString();
                                if (!prop.get("Position").isJsonNull())
                                    players.playerPosition = prop.get("Position").getAsString();
                                if (!prop.get("OveralRate").isJsonNull())
                                    players.playerOveralRate = prop.get("OveralRate").getAsString();
                                // Each player gets the requested club id, not a value taken from
                                // the response.
                                players.ClubId = teamId;
                                playersList.add(players);
                            }

                            // Built once, after the whole page has been parsed, so it receives the
                            // complete list.
                            adapter_players_item = new PlayersAdapter(rv_players, playersList, getActivity(), playersCallback);
                            rv_players.setAdapter(adapter_players_item);

                        }
                    }
                });

    }

    @Override
    public void onSpecificPlayerSelected(int id, int team_id) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("players_id",id);
        mBundle.putInt("team_id",team_id);
        // The flag goes into the bundle only when it is true; when it is false the key is left
        // out.
        if (isFromTour!=false){
            mBundle.putBoolean("isFromTour",isFromTour);
        }
        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
        playerDetailFragment.setArguments(mBundle);

        // add keeps this fragment underneath the detail screen, and the back stack entry lets Back
        // remove the detail screen. The two branches differ only in the container id.
        if (isFromTour == false){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_layout,playerDetailFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.t_frame_layout,playerDetailFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
