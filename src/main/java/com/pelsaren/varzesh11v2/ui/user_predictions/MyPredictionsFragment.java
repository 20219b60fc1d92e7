/*
 * Fetches paged score-prediction entries for one league from a web service and lists them in a
 * ShimmerRecyclerView. onCreateView resets the list and page, then getMyPredictions shows shimmer
 * placeholders and requests page 1 with Ion. Its callback turns each JSON entry into a
 * UserPredictions object, builds a UserPredictionAdapter over predictionList, hides the shimmer
 * and registers a load-more hook. That hook advances page_number, fetches the next page while the
 * list is smaller than the server's TotalCount, appends the results and calls setLoaded so the
 * adapter can ask again. The league id comes from arguments that newInstance sets.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

public class MyPredictionsFragment extends Fragment implements UserPredictionAdapter.PredictionAdapterCallBack {
    /**
     * The page numbering is 1-based and goes up by one for each load-more request.
     */
    private int page_number=1;
    /**
     * Every request, first or later, asks for this many entries.
     */
    private int page_size=20;

    private View rootView;
    private ShimmerRecyclerView rv_mypredictions;
    /**
     * Set only from the first page's TotalCount, then used as the cap on paging.
     */
    private int totalCount;
    private UserPredictionAdapter adapter_prediction_items;
    /**
     * This same list instance is handed to the adapter and changed in place, so appended entries
     * reach the adapter through notify calls. It outlives a recreated view because it belongs to
     * the fragment.
     */
    private final List<UserPredictions> predictionList = new ArrayList<>();
    private TextView txt_no_my_prediction;
    private ImageView iv_no_my_prediction;

    private int league_id;

    /**
     * Points at this fragment, so the adapter reports selections to onPredictionSelected.
     */
    private UserPredictionAdapter.PredictionAdapterCallBack predictionAdapterCallBack = this;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been set, as newInstance does. A fragment built with the bare
        // constructor throws here.
        league_id = getArguments().getInt("league_id");


    }


    /**
     * Stores league_id in the argument Bundle, which onCreate reads back.
     */
    public static Fragment newInstance(int league_id) {
        Fragment fragment = new MyPredictionsFragment();
        Bundle args = new Bundle();
        args.putInt("league_id",league_id);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_my_predictions,container,false);
        iv_no_my_prediction=rootView.findViewById(R.id.iv_no_my_prediction);
        txt_no_my_prediction=rootView.findViewById(R.id.txt_no_my_prediction);
        // The list and page survive when only the view is recreated. Without this reset, a
        // recreated view would append page 1 to the old entries.
        predictionList.clear();
        page_number=1;
        getMyPredictions();
        return rootView;

    }

    /**
     * A new LinearLayoutManager is set and the shimmer placeholders stay visible until the
     * response callback hides them.
     */
    private void getMyPredictions() {
        rv_mypredictions = rootView.findViewById(R.id.rv_my_predictions_);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_mypredictions.setLayoutManager(llm);
        rv_mypredictions.showShimmerAdapter();

        // For page 1, size 20 and league 3, the query becomes pageNumber=1&pageSize=20&leagueId=3.
        Ion.with(this).load("https://service.sports-app.example/EndUser/ScorePrediction/list/?pageNumber="+page_number+"&pageSize="+page_size+"&leagueId="+league_id)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // The response is used only when the request raised no exception and the object
                // has Status, Message and Data. Because of short-circuit evaluation, result is
                // never touched when e is set.
                if(e==null && result.has("Status")&& result.has("Message") && result.has("Data")){
                    // Any Status except "error", compared without regard to case, counts as
                    // success.
                    if (!(result.get("Status").getAsString().equalsIgnoreCase("error"))) {
                        String status = result.get("Status").getAsString();
                        String message = result.get("Message").getAsString();
                        JsonObject Jobj_returned_data = result.get("Data").getAsJsonObject();
                        // The response nests a second object under Data that holds TotalCount and
                        // the entry array, also named Data.
                        totalCount = Jobj_returned_data.get("TotalCount").getAsInt();
                        JsonArray match_data = Jobj_returned_data.get("Data").getAsJsonArray();
                        // An empty first page shows the empty-state text and image.
                        if(match_data.size()<1){
                            txt_no_my_prediction.setVisibility(View.VISIBLE);
                            iv_no_my_prediction.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i <= match_data.size() - 1; i++) {
                            UserPredictions userPredictions = new UserPredictions();
                            JsonObject jsonObject = match_data.get(i).getAsJsonObject();
                            // Each field is copied only when its JSON value is not null; otherwise
                            // the object keeps its default for that field.
                            if (!jsonObject.get("Id").isJsonNull()) {
                                userPredictions.id= jsonObject.get("Id").getAsInt();
                            }
                            if (!jsonObject.get("HostGoal").isJsonNull()) {
                                userPredictions.HostGoal =jsonObject.get("HostGoal").getAsString();
                            }
                            if (!jsonObject.get("GuestGoal").isJsonNull()) {
                                userPredictions.GuestGoal =jsonObject.get("GuestGoal").getAsString();
                            }
                            if (!jsonObject.get("Point").isJsonNull()) {
                                userPredictions.Point =jsonObject.get("Point").getAsString();
                            }
                            if (!jsonObject.get("HostName").isJsonNull()) {
                                userPredictions.HostName =jsonObject.get("HostName").getAsString();
                            }
                            if (!jsonObject.get("GuestName").isJsonNull()) {
                                userPredictions.GuestName =jsonObject.get("GuestName").getAsString();
                            }
                            if (!jsonObject.get("HostLogo").isJsonNull()) {
                                userPredictions.HostLogo =jsonObject.get("HostLogo").getAsString();
                            }
                            if (!jsonObject.get("GuestLogo").isJsonNull()) {
                                userPredictions.GuestLogo =jsonObject.get("GuestLogo").getAsString();
                            }
                            if (!jsonObject.get("Date").isJsonNull()) {
                                userPredictions.Date =jsonObject.get("Date").getAsString();
                            }
                            if (!jsonObject.get("RealHostGoal").isJsonNull()) {
                                userPredictions.RealHostGoal =jsonObject.get("RealHostGoal").getAsString();
                            }
                            if (!jsonObject.get("RealGuestGoal").isJsonNull()) {
                                userPredictions.RealGuestGoal =jsonObject.get("RealGuestGoal").getAsString();
                            }

                            predictionList.add(userPredictions);



                        }
                        // A new adapter is built and attached each time the first page arrives,
                        // using the list just filled.
                        adapter_prediction_items = new UserPredictionAdapter(rv_mypredictions, predictionList, getActivity(),predictionAdapterCallBack);
                        rv_mypredictions.setAdapter(adapter_prediction_items);
                        rv_mypredictions.hideShimmerAdapter();

                        // The listener is registered only after a successful first page, so a
                        // failed first page never pages further.
                        adapter_prediction_items.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                page_number = page_number+1;
                                // More is requested while the list holds fewer than TotalCount
                                // items. For example, with TotalCount 45 and 40 loaded, page 3 is
                                // fetched.
                                if (predictionList.size() < totalCount) {
                                    // The null entry is inserted and removed again within this
                                    // call, so the list is back to its earlier size before the
                                    // request starts.
                                    predictionList.add(null);
                                    adapter_prediction_items.notifyItemInserted(predictionList.size() - 1);
                                    predictionList.remove(predictionList.size() - 1);
                                    adapter_prediction_items.notifyItemRemoved(predictionList.size());
                                    int index = predictionList.size();
                                    int end = index + 10;

                                    // The same query as page 1, now with the advanced page_number.
                                    Ion.with(getActivity()).load("https://service.sports-app.example/EndUser/ScorePrediction/list/?pageNumber="+page_number+"&pageSize="+page_size+"&leagueId="+league_id)
                                            .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            // A failed or "error" response here adds nothing, leaves
                                            // the list as it is and steps page_number back.
                                            if(e==null && result.has("Status")&& result.has("Message") && result.has("Data")){
                                                if (!(result.get("Status").getAsString().equalsIgnoreCase("error"))) {
                                                    String status = result.get("Status").getAsString();
                                                    String message = result.get("Message").getAsString();
                                                    JsonObject Jobj_returned_data = result.get("Data").getAsJsonObject();

                                                    // TotalCount is not re-read here, so the cap stays
                                                    // at the value from the first page.
                                                    JsonArray match_data = Jobj_returned_data.get("Data").getAsJsonArray();
                                                    for (int i = 0; i <= match_data.size() - 1; i++) {
                                                        UserPredictions userPredictions = new UserPredictions();
                                                        JsonObject jsonObject = match_data.get(i).getAsJsonObject();

                                                        if (!jsonObject.get("Id").isJsonNull()) {
                                                            userPredictions.id= jsonObject.get("Id").getAsInt();
                                                        }
                                                        if (!jsonObject.get("HostGoal").isJsonNull()) {
                                                            userPredictions.HostGoal =jsonObject.get("HostGoal").getAsString();
                                                        }
                                                        if (!jsonObject.get("GuestGoal").isJsonNull()) {
                                                            userPredictions.GuestGoal =jsonObject.get("GuestGoal").getAsString();
                                                        }
                                                        if (!jsonObject.get("Point").isJsonNull()) {
                                                            userPredictions.Point =jsonObject.get("Point").getAsString();
                                                        }
                                                        if (!jsonObject.get("HostName").isJsonNull()) {
                                                            userPredictions.HostName =jsonObject.get("HostName").getAsString();
                                                        }
                                                        if (!jsonObject.get("GuestName").isJsonNull()) {
                                                            userPredictions.GuestName =jsonObject.get("GuestName").getAsString();
                                                        }
                                                        if (!jsonObject.get("HostLogo").isJsonNull()) {
                                                            userPredictions.HostLogo =jsonObject.get("HostLogo").getAsString();
                                                        }
                                                        if (!jsonObject.get("GuestLogo").isJsonNull()) {
                                                            userPredictions.GuestLogo =jsonObject.get("GuestLogo").getAsString();
                                                        }
                                                        if (!jsonObject.get("Date").isJsonNull()) {
                                                            userPredictions.Date =jsonObject.get("Date").getAsString();
                                                        }
                                                        if (!jsonObject.get("RealHostGoal").isJsonNull()) {
                                                            userPredictions.RealHostGoal =jsonObject.get("RealHostGoal").getAsString();
                                                        }
                                                        if (!jsonObject.get("RealGuestGoal").isJsonNull()) {
                                                            userPredictions.RealGuestGoal =jsonObject.get("RealGuestGoal").getAsString();
                                                        }


                                                        predictionList.add(userPredictions);
                                                        // The adapter is refreshed after each appended item.
                                                        adapter_prediction_items.notifyDataSetChanged();
                                                        // setLoaded is called after each appended entry as
                                                        // well as after the loop.
                                                        adapter_prediction_items.setLoaded();


                                                    }
                                                    // Called again after the loop, so a page with no
                                                    // entries still re-enables loading.
                                                    adapter_prediction_items.setLoaded();
                                                    // Returning here skips the rollback of page_number
                                                    // below.
                                                    return;
                                                }
                                            }
                                            page_number = page_number - 1;
                                            // Loading is re-enabled after a failure, so the next
                                            // scroll retries the same page. For example, if page 3
                                            // fails, page_number drops back to 2 and the next
                                            // load-more asks for 3 again.
                                            adapter_prediction_items.setLoaded();

                                        }
                                    });


                                }
                            }
                        });


                        rv_mypredictions.hideShimmerAdapter();

                    }else{
                        // On an "error" status the shimmer is hidden, but no adapter is attached
                        // and the list stays empty.
                        rv_mypredictions.hideShimmerAdapter();
                    }

                }else {
                    // A failed request or a response missing one of the three keys ends the same
                    // way as an error status.
                    rv_mypredictions.hideShimmerAdapter();
                }
            }
        });


    }


    /**
     * Selecting a prediction has no effect here.
     */
    @Override
    public void onPredictionSelected(int id) {

    }
}
