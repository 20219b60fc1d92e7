/*
 * Fragment that fetches the events of one match from a web service and lists them through
 * EventAdapter. The match id comes from the arguments written by newInstance and read in onCreate.
 * Each time the view is created, the list is cleared and getMatchEvents runs. It shows a spinner,
 * requests one page, parses the JSON envelope into MEvents objects and installs a new adapter over
 * the shared list. A network or parsing failure hides the spinner and shows a short error toast.
 */
package com.pelsaren.varzesh11v2.ui.match_page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MatchEvents#newInstance} factory method to
 * create an instance of this fragment.
 */

/*
 The fragment contained in #MatchPageMain
 Show list of match events
 Argument : match id
*/
@SuppressWarnings({"deprecation", "ConstantConditions"})
public class MatchEvents extends Fragment {

    // Set once in onCreate from the arguments bundle.
    private int matchId;
    private View rootView;
    private RecyclerView rv_event;
    private ProgressBar progressBar;
    private TextView lblNoData_event;
    private ImageView iv_no_event;
    // Only these initial values reach the request URL, so one page of up to 50 events is fetched.
    private int page_number = 1, page_size=50;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private EventAdapter adapter_event_items;
    // Outlives view re-creation; it is the same list object handed to every EventAdapter built
    // here.
    private List<MEvents> eventList = new ArrayList<MEvents>();
    private int totalCount;

    // The id travels in the arguments bundle under "match_id", which the system keeps when it
    // re-creates the fragment.
    public static Fragment newInstance(int match_id) {
        MatchEvents fragment = new MatchEvents();
        Bundle args = new Bundle();
        args.putInt("match_id", match_id);
        fragment.setArguments(args);
        return fragment;
    }


    public MatchEvents() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built through newInstance; without arguments,
        // getArguments returns null.
        matchId = getArguments().getInt("match_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_match_events, container, false);

        rv_event = (RecyclerView) rootView.findViewById(R.id.rv_match_events);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_match_events);
        lblNoData_event = (TextView) rootView.findViewById(R.id.lblNoData_event);
        iv_no_event = (ImageView) rootView.findViewById(R.id.iv_no_event);
        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_match_events);


        // The request is sent each time the view is created, over an emptied list.
        eventList.clear();
        getMatchEvents();

        return rootView;
    }

    private void getMatchEvents() {

        // The layout manager has to be in place before EventAdapter is built, since that
        // constructor casts getLayoutManager() to LinearLayoutManager.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_event.setLayoutManager(llm);
        // The list stays hidden and the spinner shown until the callback swaps them back.
        rv_event.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Ion.with(getActivity())
                .load("http://service.sports-app.example/Schedule/Event/?matchId=" + matchId + "&pageNumber=" + page_number + "&pageSize=" + page_size)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The callback can arrive after the fragment is detached; returning early
                        // avoids touching its views or a null activity.
                        if (!isAdded()) return;


                        // Any failure is caught: a null result on a network error, a missing key or
                        // a wrong JSON type hides the spinner and shows a message.
                        try {

                            // The envelope holds Status, Message and Data, and Data holds
                            // TotalCount and the inner Data array. A missing key makes get return
                            // null, and the next call throws into the catch below.
                            String status = result.get("Status").getAsString();
                            String message = result.get("Message").getAsString();
                            JsonObject dataObject = result.get("Data").getAsJsonObject();
                            totalCount = dataObject.get("TotalCount").getAsInt();
                            JsonArray events_data = dataObject.get("Data").getAsJsonArray();

                            // An empty array shows the no-data label and image, but the flow goes
                            // on and still installs an adapter over eventList.
                            if (events_data.size() < 1) {
                                lblNoData_event.setVisibility(View.VISIBLE);
                                iv_no_event.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i <= events_data.size() - 1; i++) {
                                MEvents event = new MEvents();
                                JsonObject eventObject = events_data.get(i).getAsJsonObject();


                                // Each of the four fields is copied only when it is not JSON null,
                                // and otherwise stays a Java null. A key missing from the object
                                // makes get return null and fails the whole response.
                                if(!eventObject.get("PlayerName").isJsonNull()){
                                    event.PlayerName = eventObject.get("PlayerName").getAsString();
                                }

                                if (!eventObject.get("Minute").isJsonNull()){
                                    event.Minute = eventObject.get("Minute").getAsString();
                                }

                                if (!eventObject.get("Team").isJsonNull()){
                                    event.Team = eventObject.get("Team").getAsString();
                                }

                                if (!eventObject.get("Type").isJsonNull()){
                                    event.Type = eventObject.get("Type").getAsString();
                                }



                                eventList.add(event);


                            }

                            // A new adapter is made on each response, and its constructor adds
                            // another scroll listener to rv_event.
                            adapter_event_items = new EventAdapter(rv_event, eventList, getActivity());
                            rv_event.setAdapter(adapter_event_items);
                            rv_event.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                            // Stops the pull-to-refresh indicator if it is showing.
                            if (mySwipeRefreshLayout.isRefreshing()) {
                                mySwipeRefreshLayout.setRefreshing(false);
                            }


                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // On failure the RecyclerView stays hidden; only the spinner is
                            // removed, and a short toast asks the user to try again.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
