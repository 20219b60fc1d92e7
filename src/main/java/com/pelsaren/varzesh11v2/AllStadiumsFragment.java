/*
 * Shows stadiums in a three-column grid, loading them page by page from a JSON list service. Each
 * stadium is mapped into the Players model and shown through PlayersAdapter. onCreateView reads
 * the arguments and calls getStadiums, which fetches page 1, builds the adapter and registers a
 * load-more listener. Each load-more call advances page_number, requests the next page while
 * playersList holds fewer than totalCount items, and appends the results. On a failed response
 * page_number is stepped back. The list, page counter, total and progress bar are shared by these
 * nested callbacks.
 */
package com.pelsaren.varzesh11v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.pelsaren.varzesh11v2.ui.teams.players.Players;
import com.pelsaren.varzesh11v2.ui.teams.players.PlayersAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllStadiumsFragment extends Fragment implements PlayersAdapter.PlayersAdapterCallBack{
    /**
     * Backing list handed to the adapter. Pages are appended to it in arrival order.
     */
    private List<Players> playersList = new ArrayList<>();
    private RecyclerView rv_players;
    private PlayersAdapter adapter_players_item;
    /**
     * Passed to the adapter as its selection callback. onSpecificPlayerSelected is empty, so
     * selections do nothing here.
     */
    private PlayersAdapter.PlayersAdapterCallBack playersCallback=this;
    /**
     * page_number is 1-based and is advanced before each load-more request. page_size is the 21
     * items asked for per request. totalCount holds the server's TotalCount and is refreshed with
     * every page.
     */
    private int page_number=1,page_size=21, teamId , totalCount;
    private String REGULAR_PLAYER_LIST_URL="http://service.example/player/list/?pageNumber=";
    private String CLASSIC_PLAYER_LIST_URL="http://service.example/player/classiclist/?pageNumber=";
    private String PLAYER_LIST_URL=REGULAR_PLAYER_LIST_URL;
    private View rootView;
    private boolean isFromTour=false;
    private ProgressBar pb_load_more_stadiums;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_team_players, container, false);
        pb_load_more_stadiums=(ProgressBar) rootView.findViewById(R.id.pb_load_more_stadiums);
        Bundle bundle = getArguments();
        // teamId stays 0 when the argument is absent. It is later stamped onto every item as
        // ClubId.
        if(bundle !=null && getArguments().containsKey("team_id")){
            this.teamId = getArguments().getInt("team_id");
        }
        if(bundle !=null && getArguments().containsKey("isFromTour")){
            this.isFromTour = getArguments().getBoolean("isFromTour");
        }
        getStadiums(teamId);
        return rootView;
    }

    /**
     * Sets up the grid and requests page page_number. teamId is not part of the request, which
     * sends countryId=null. teamId is only copied into each item.
     */
    private void getStadiums(final int teamId) {
        rv_players = (RecyclerView) rootView.findViewById(R.id.rv_players);
        final GridLayoutManager llm = new GridLayoutManager(getActivity(),3);
        llm.setAutoMeasureEnabled(true);
        rv_players.setLayoutManager(llm);
        Ion.with(AllStadiumsFragment.this)
                .load("http://service.example/stadium/list?countryId=null&pageNumber=" + page_number + "&pageSize=" + page_size)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // If the request fails, or the response lacks any of the three keys or
                        // reports an error, nothing is shown and no load-more listener is
                        // registered.
                        if(e==null){

                            if(result.has("Status")
                                    && result.has("Message")
                                    && result.has("Data") ){

                                // The status is compared case-insensitively, so "Error" or "ERROR"
                                // also stop processing.
                                if(!result.get("Status").getAsString().equalsIgnoreCase("error")) {

                                    String status = result.get("Status").getAsString();
                                    String message = result.get("Message").getAsString();
                                    JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                    // TotalCount is the total across all pages, not the size of
                                    // this page. It is what ends the paging.
                                    totalCount=_Data_.get("TotalCount").getAsInt();
                                    JsonArray stadiums_data = _Data_.get("Data").getAsJsonArray();

                                    for(int i = 0; i<=stadiums_data.size() -1; i++) {

                                        Players players = new Players();
                                        JsonObject _stadium_ = stadiums_data.get(i).getAsJsonObject();

                                        // Id, PictureName, NameFa, Capacity and QualityRate must
                                        // be present as keys, because Gson's get returns null for
                                        // a missing member. Country is the only key checked with
                                        // has. A JSON null just leaves the model field at its
                                        // default.
                                        if (!_stadium_.get("Id").isJsonNull())
                                            players.id = _stadium_.get("Id").getAsInt();

                                        if (!_stadium_.get("PictureName").isJsonNull())
                                            players.playerImgURL = _stadium_.get("PictureName").getAsString();

                                        if (!_stadium_.get("NameFa").isJsonNull())
                                            players.playerNameFa = _stadium_.get("NameFa").getAsString();

                                        if (_stadium_.has("Country") && !_stadium_.get("Country").isJsonNull())
                                            players.playerClubName = _stadium_.get("Country").getAsString();

                                        // Stadium values fill player slots: Country goes to
                                        // playerClubName, Capacity to playerNationalName and
                                        // QualityRate to playerPosition, so the adapter shows them
                                        // where player data would appear.
                                        if (!_stadium_.get("Capacity").isJsonNull())
                                            players.playerNationalName = _stadium_.get("Capacity").getAsString();

                                        if (!_stadium_.get("QualityRate").isJsonNull())
                                            players.playerPosition = _stadium_.get("QualityRate").getAsString();



                                        players.ClubId = teamId;
                                        playersList.add(players);
                                    }

                                    // The adapter is created only after the first page arrives,
                                    // and it shares the same list object. Later appends become
                                    // visible through the notify calls.
                                    adapter_players_item = new PlayersAdapter(rv_players,playersList,getActivity(),playersCallback);
                                    rv_players.setAdapter(adapter_players_item);
                                    adapter_players_item.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            pb_load_more_stadiums.setVisibility(View.VISIBLE);
                                            // Advanced before the size check. For example, after
                                            // page 1 the next request asks for page 2.
                                            page_number=page_number+1;

                                            // Loading continues while the list holds fewer than
                                            // the total. For example, with 21 items loaded and
                                            // TotalCount 21, no page 2 is requested.
                                            if (playersList.size() < totalCount) {
                                                // A null placeholder is inserted and removed at
                                                // once. For example, size 21 grows to 22 with an
                                                // insert notified at 21, then returns to 21 with a
                                                // removal notified at 21, leaving the list
                                                // unchanged.
                                                playersList.add(null);
                                                adapter_players_item.notifyItemInserted(playersList.size() - 1);
                                                playersList.remove(playersList.size() - 1);
                                                adapter_players_item.notifyItemRemoved(playersList.size());
                                                int index = playersList.size();
                                                int end = index + 10;


                                                // This request uses the activity rather than the
                                                // fragment as its Ion context.
                                                Ion.with(getActivity())
                                                        .load("http://service.example/stadium/list?countryId=null&pageNumber=" + page_number + "&pageSize=" + page_size)
                                                        .asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                if(e==null){

                                                                    if(result.has("Status")
                                                                            && result.has("Message")
                                                                            && result.has("Data") ){

                                                                        if(!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                                            // Hidden here and again below, whatever the answer.
                                                                            pb_load_more_stadiums.setVisibility(View.GONE);
                                                                            String status = result.get("Status").getAsString();
                                                                            String message = result.get("Message").getAsString();
                                                                            JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                                                            // Refreshed so that a changed server total affects
                                                                            // the next load-more check.
                                                                            totalCount=_Data_.get("TotalCount").getAsInt();

                                                                            JsonArray stadiums_data = _Data_.get("Data").getAsJsonArray();

                                                                            for(int i = 0; i<=stadiums_data.size() -1; i++) {

                                                                                Players players = new Players();
                                                                                JsonObject _stadium_ = stadiums_data.get(i).getAsJsonObject();

                                                                                if (!_stadium_.get("Id").isJsonNull())
                                                                                    players.id = _stadium_.get("Id").getAsInt();

                                                                                if (!_stadium_.get("PictureName").isJsonNull())
                                                                                    players.playerImgURL = _stadium_.get("PictureName").getAsString();

                                                                                if (!_stadium_.get("NameFa").isJsonNull())
                                                                                    players.playerNameFa = _stadium_.get("NameFa").getAsString();

                                                                                if (_stadium_.has("Country") && !_stadium_.get("Country").isJsonNull())
                                                                                    players.playerClubName = _stadium_.get("Country").getAsString();

                                                                                if (!_stadium_.get("Capacity").isJsonNull())
                                                                                    players.playerNationalName = _stadium_.get("Capacity").getAsString();

                                                                                if (!_stadium_.get("QualityRate").isJsonNull())
                                                                                    players.playerPosition = _stadium_.get("QualityRate").getAsString();

                                                                                // ClubId comes from the teamId captured when
                                                                                // getStadiums was called.
                                                                                players.ClubId = teamId;
                                                                                playersList.add(players);
                                                                                // Refresh and setLoaded run once per added item;
                                                                                // setLoaded runs again below, also for an empty
                                                                                // page.
                                                                                adapter_players_item.notifyDataSetChanged();
                                                                                adapter_players_item.setLoaded();
                                                                            }


                                                                        }
                                                                    }
                                                                }
                                                                // A failed page is asked for again on the next load.
                                                                if (e != null || !result.has("Status") || !result.has("Message") || !result.has("Data") || result.get("Status").getAsString().equalsIgnoreCase("error"))
                                                                    page_number--;
                                                                // setLoaded runs after every response, whether it
                                                                // succeeded or failed. The retry check before it
                                                                // stops at e != null, so result is not read when the
                                                                // request failed.
                                                                adapter_players_item.setLoaded();
                                                                pb_load_more_stadiums.setVisibility(View.GONE);
                                                            }
                                                        });
                                            }else {
                                                // The list holds the total, so only the progress
                                                // bar is hidden.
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
     * Empty, so tapping a stadium in this grid has no effect.
     */
    @Override
    public void onSpecificPlayerSelected(int id, int team_id) {

    }
}
