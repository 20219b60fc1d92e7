/*
 * Shows a paged list of classic players in a three-column grid and opens a player's detail screen
 * when one is tapped. onCreateView reads the optional team_id and isFromTour arguments, then calls
 * getPlayers. getPlayers requests page 1 and parses each entry into a Players object in the shared
 * playersList. It then builds the adapter over that list and registers a load-more listener, which
 * fetches later pages the same way and appends them. page_number and totalCount are the state
 * these calls share, and taps come back through onSpecificPlayerSelected, which pushes
 * PlayerDetailFragment.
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
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment serves as its own adapter callback. Every page ends up in the one playersList, so a
 * new page appears by appending to that list and notifying the adapter.
 */
public class AllClassicPlayersFragment extends Fragment implements PlayersAdapter.PlayersAdapterCallBack {
    private View rootView;
    private ProgressBar pb_load_more_stadiums;
    private RecyclerView rv_players;
    /**
     * Stays 0 when the arguments carry no team_id. It is never sent with a request; it is only
     * copied into ClubId of each parsed player.
     */
    private int teamId;
    private List<Players> playersList = new ArrayList<>();
    private PlayersAdapter adapter_players_item;

    /**
     * Handed to the adapter so that a tapped player is reported to onSpecificPlayerSelected of
     * this fragment.
     */
    private PlayersAdapter.PlayersAdapterCallBack playersCallback = this;

    /**
     * Pages are numbered from 1. This holds the last page asked for: it is raised at the start of
     * onLoadMore and lowered again when that page's request fails.
     */
    private int page_number = 1;
    /**
     * Sent as pageSize in every request, for the first page and for each later one alike.
     */
    private int page_size = 20;
    /**
     * Overwritten from Data.TotalCount by every accepted response. onLoadMore sends no request
     * once playersList holds this many entries.
     */
    private int totalCount;

    private String REGULAR_PLAYER_LIST_URL = "http://service.sportsapp.example/player/list/?pageNumber=";
    /**
     * Only this URL is requested in this class. The page number is appended directly after it,
     * then &pageSize= and page_size.
     */
    private String CLASSIC_PLAYER_LIST_URL = "http://service.sportsapp.example/player/classiclist/?pageNumber=";
    private String PLAYER_LIST_URL = REGULAR_PLAYER_LIST_URL;

    /**
     * Chooses which container the detail screen is added to, and whether the flag is passed on to
     * that screen.
     */
    private boolean isFromTour = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies both the player grid and the progress bar that onLoadMore shows and
        // hides.
        rootView = inflater.inflate(R.layout.fragment_team_players, container, false);
        pb_load_more_stadiums = (ProgressBar) rootView.findViewById(R.id.pb_load_more_stadiums);

        Bundle arguments = getArguments();

        // Both keys are optional; without them teamId stays 0 and isFromTour stays false.
        if (arguments != null && getArguments().containsKey("team_id"))
            teamId = getArguments().getInt("team_id");

        if (arguments != null && getArguments().containsKey("isFromTour"))
            isFromTour = getArguments().getBoolean("isFromTour");

        // getPlayers reads rootView, so it must run after the inflate above.
        getPlayers(teamId);

        return rootView;
    }

    /**
     * Sets up the grid and loads page 1. The adapter and the load-more listener are created only
     * inside an accepted response. If this first request fails or reports an error, the grid stays
     * empty and no later page is ever requested.
     */
    private void getPlayers(final int teamId) {
        rv_players = (RecyclerView) rootView.findViewById(R.id.rv_players);

        // Three columns. Auto-measure lets the grid size itself to its content inside a wrapping
        // parent.
        final GridLayoutManager llm = new GridLayoutManager(getActivity(), 3);
        llm.setAutoMeasureEnabled(true);

        rv_players.setLayoutManager(llm);

        // page_number is still 1 at this point, so this is always the first page.
        Ion.with(this)
                .load(CLASSIC_PLAYER_LIST_URL + page_number + "&pageSize=" + page_size)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // A failed request arrives as a non-null e and is dropped with nothing shown.
                if (e == null) {
                    //main Tags from response gson
                    if (result.has("Status") && result.has("Message") && result.has("Data")) {
                        // The response must hold Status, Message and Data, and Status must not
                        // equal error in any letter case, before Data is read.
                        if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                            String Status_ = result.get("Status").getAsString();
                            String Message_ = result.get("Message").getAsString();
                            JsonObject _Data_ = result.get("Data").getAsJsonObject();
                            //start of the _Data_
                            totalCount = _Data_.get("TotalCount").getAsInt();
                            JsonArray players_data = _Data_.get("Data").getAsJsonArray();
                            //using for loop for creating Players Object
                            for (int i = 0; i <= players_data.size() - 1; i++) {
                                Players players = new Players();

                                JsonObject _players_ = players_data.get(i).getAsJsonObject();
                                if (!_players_.get("Id").isJsonNull()) {
                                    players.id = (_players_.get("Id").getAsInt());
                                }

                                if (!_players_.get("PictureName").isJsonNull()) {
                                    players.playerImgURL = (_players_.get("PictureName").getAsString());
                                }

                                if (!_players_.get("NameFa").isJsonNull()) {
                                    players.playerNameFa = (_players_.get("NameFa").getAsString());
                                }

                                if (_players_.has("ClubName") && !_players_.get("ClubName").isJsonNull()) {
                                    players.playerClubName = (_players_.get("ClubName").getAsString());
                                }

                                if (!_players_.get("NationalName").isJsonNull()) {
                                    players.playerNationalName = (_players_.get("NationalName").getAsString());
                                }

                                if (!_players_.get("Position").isJsonNull()) {
                                    players.playerPosition = (_players_.get("Position").getAsString());
                                }

                                if (!_players_.get("OveralRate").isJsonNull()) {
                                    players.playerOveralRate = (_players_.get("OveralRate").getAsString());
                                }

                                // ClubId comes from this fragment's teamId, not from the response.
                                players.ClubId = teamId;

                                playersList.add(players);
                            }

                            //create PlayersAdapter
                            adapter_players_item = new PlayersAdapter(rv_players, playersList, getActivity(), playersCallback);

                            rv_players.setAdapter(adapter_players_item);

                            // The listener is registered on the adapter, which decides when to
                            // call it.
                            adapter_players_item.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    pb_load_more_stadiums.setVisibility(View.VISIBLE);
                                    page_number++;
                                    // Worked case with TotalCount 45: page 1 brings 20 and 20 <
                                    // 45, so page 2 is asked for. It brings 20 more and 40 < 45,
                                    // so page 3 is asked for and brings 5. At 45 the test fails
                                    // and no further request goes out.
                                    if (playersList.size() < totalCount) {
                                        // A null row is inserted and at once removed, with the
                                        // adapter told of each step. playersList therefore holds
                                        // only players again when the request goes out.
                                        playersList.add(null);
                                        adapter_players_item.notifyItemInserted(playersList.size() - 1);
                                        playersList.remove(playersList.size() - 1);
                                        adapter_players_item.notifyItemRemoved(playersList.size());

                                        int index = playersList.size();
                                        int end = index + 10;

                                        // This request is tied to the activity rather than the
                                        // fragment, and it uses page_number as already raised
                                        // above.
                                        Ion.with(getActivity())
                                                .load(CLASSIC_PLAYER_LIST_URL + page_number + "&pageSize=" + page_size)
                                                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                            // On any failure nothing is appended, and the same
                                            // page is asked for on the next load.
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                //main Tags from response gson
                                                if (e == null && result.has("Status") && result.has("Message") && result.has("Data")
                                                        && !result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                    String Status_ = result.get("Status").getAsString();
                                                    String Message_ = result.get("Message").getAsString();
                                                    JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                                    //start of the _Data_
                                                    totalCount = _Data_.get("TotalCount").getAsInt();
                                                    JsonArray players_data = _Data_.get("Data").getAsJsonArray();

                                                    //using for loop for creating Players Object
                                                    for (int i = 0; i <= players_data.size() - 1; i++) {
                                                        // Each entry is parsed with the same rules as on
                                                        // page 1.
                                                        Players players = new Players();

                                                        JsonObject _players_ = players_data.get(i).getAsJsonObject();
                                                        if (!_players_.get("Id").isJsonNull()) {
                                                            players.id = (_players_.get("Id").getAsInt());
                                                        }

                                                        if (!_players_.get("PictureName").isJsonNull()) {
                                                            players.playerImgURL = (_players_.get("PictureName").getAsString());
                                                        }

                                                        if (!_players_.get("NameFa").isJsonNull()) {
                                                            players.playerNameFa = (_players_.get("NameFa").getAsString());
                                                        }

                                                        if (_players_.has("ClubName") && !_players_.get("ClubName").isJsonNull()) {
                                                            players.playerClubName = (_players_.get("ClubName").getAsString());
                                                        }

                                                        if (!_players_.get("NationalName").isJsonNull()) {
                                                            players.playerNationalName = (_players_.get("NationalName").getAsString());
                                                        }

                                                        if (!_players_.get("Position").isJsonNull()) {
                                                            players.playerPosition = (_players_.get("Position").getAsString());
                                                        }

                                                        if (!_players_.get("OveralRate").isJsonNull()) {
                                                            players.playerOveralRate = (_players_.get("OveralRate").getAsString());
                                                        }

                                                        players.ClubId = teamId;

                                                        playersList.add(players);
                                                        // These three steps sit inside the loop, so they run
                                                        // once for each player appended.
                                                        adapter_players_item.notifyDataSetChanged();
                                                        adapter_players_item.setLoaded();
                                                        pb_load_more_stadiums.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    // Reverses the raise made at the start of
                                                    // onLoadMore.
                                                    page_number--;
                                                    pb_load_more_stadiums.setVisibility(View.GONE);
                                                }
                                                // An empty page or a failure ends the load as well.
                                                adapter_players_item.setLoaded();
                                                pb_load_more_stadiums.setVisibility(View.GONE);
                                            }
                                        });
                                    } else {
                                        // No request is made in this case, so the bar shown at the
                                        // start of onLoadMore is hidden right away.
                                        pb_load_more_stadiums.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Called by the adapter through playersCallback. The tapped player's id and team go to the
     * detail screen as players_id and team_id.
     */
    @Override
    public void onSpecificPlayerSelected(int id, int team_id) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("players_id", id);
        mBundle.putInt("team_id", team_id);

        // The flag is put only when it is true, so in the other case the detail screen gets no
        // isFromTour key at all.
        if (isFromTour)
            mBundle.putBoolean("isFromTour", isFromTour);

        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
        playerDetailFragment.setArguments(mBundle);
        // The fragment is added rather than replaced, so this grid and its loaded pages stay
        // beneath the detail screen. addToBackStack lets back remove the detail screen again. The
        // two branches differ only in the container, frame_layout or t_frame_layout.
        if (!isFromTour) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, playerDetailFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.t_frame_layout, playerDetailFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }

}
