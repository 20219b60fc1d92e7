/*
 * Shows the leaderboard for one league. The league id is stored in the fragment's arguments, read
 * back in onCreate, and used on each view creation to ask the server for the top predictions with
 * Ion. The JSON callback fills the user's own score and rank, turns each entry of the Predictions
 * array into a LeaderBoard row, then sets a new adapter and hides the shimmer placeholder. Every
 * failure path hides the shimmer without setting an adapter.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

public class UserLeaderBoardFragment extends Fragment {

    private View rootview;
    private int league_id;
    private TextView txt_your_rank,txt_your_score;
    private ShimmerRecyclerView rv_leaderboard;
    private int page_number = 1;
    private int page_size = 50;
    private LeaderBoardAdapter adapter_prediction_items;
    /**
     * The list outlives the view, so it survives when the view is recreated. The adapter built in
     * the callback is handed this same instance.
     */
    private final List<LeaderBoard> predictionList = new ArrayList<LeaderBoard>();


    /**
     * The key "league_id" written here must match the key onCreate reads back.
     */
    public static Fragment newInstance(int league_id) {

        Fragment fragment = new UserLeaderBoardFragment();
        Bundle args = new Bundle();
        args.putInt("league_id", league_id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the fragment to have been built by newInstance; without arguments,
        // getArguments() returns null and this line throws.
        league_id = getArguments().getInt("league_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_user_leader_board, container, false);

        rv_leaderboard = (ShimmerRecyclerView) rootview.findViewById(R.id.rv_leaderboard);

        txt_your_score = (TextView)rootview.findViewById(R.id.txt_your_score);
        txt_your_rank = (TextView)rootview.findViewById(R.id.txt_your_rank);
        // Because the list field outlives the view, clearing it before the fetch keeps a recreated
        // view from showing every row twice.
        predictionList.clear();
        getLeaderBoard();
        return rootview;
    }

    private void getLeaderBoard(){
        // The layout manager is set before showShimmerAdapter so the placeholder rows have a
        // layout to draw in.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_leaderboard.setLayoutManager(llm);
        rv_leaderboard.showShimmerAdapter();
        Ion.with(this)
                .load("http://service.varzesh11.com/enduser/scoreprediction/TopTwentyPredictions?leagueId=" + league_id)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {


                        // Rows are built only when there is no exception, the response has Status,
                        // Message and Data, and Status is not "error" in any letter case.
                        // Otherwise the else branch just hides the shimmer.
                        if (e == null && result.has("Status") && result.has("Message") && result.has("Data") && !result.get("Status").getAsString().equalsIgnoreCase("error"))
                        {
                            String status;
                            try {
                                status = result.get("Status").getAsString();
                                String message = result.get("Message").getAsString();

                                JsonObject data = result.get("Data").getAsJsonObject();
                                // Gson's get returns null for an absent key, so a missing
                                // MyPredictionScore or MyRank throws here. The inner catch only
                                // logs it, so the list is still built.
                                try {
                                   txt_your_score.setText(data.get("MyPredictionScore").getAsString());
                                   txt_your_rank.setText(data.get("MyRank").getAsString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                JsonArray match_data = data.get("Predictions").getAsJsonArray();
                                for (int i = 0; i <= match_data.size() - 1; i++) {
                                    LeaderBoard predictions = new LeaderBoard();
                                    JsonObject data2 = match_data.get(i).getAsJsonObject();
                                    // A JSON null leaves that field unset. An absent key gives a
                                    // null from get, so isJsonNull throws and the outer catch
                                    // drops the whole response after hiding the shimmer.
                                    if (data2.get("UserId").isJsonNull()) {
                                    } else {
                                        predictions.UserId =data2.get("UserId").getAsInt();
                                    }
                                    if (data2.get("NickName").isJsonNull()) {
                                    } else {
                                        predictions.NickName = data2.get("NickName").getAsString();
                                    }
                                    if (data2.get("Point").isJsonNull()) {
                                    } else {
                                        predictions.Point = data2.get("Point").getAsString();
                                    }
                                    predictionList.add(predictions);

                                }
                                // A new adapter is made for each successful response, over the
                                // shared list.
                                adapter_prediction_items = new LeaderBoardAdapter(rv_leaderboard, predictionList, getActivity());
                                rv_leaderboard.setAdapter(adapter_prediction_items);
                                rv_leaderboard.hideShimmerAdapter();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                rv_leaderboard.hideShimmerAdapter();
                            }
                        }else{
                            rv_leaderboard.hideShimmerAdapter();
                        }
                    }
                });
    }
}
