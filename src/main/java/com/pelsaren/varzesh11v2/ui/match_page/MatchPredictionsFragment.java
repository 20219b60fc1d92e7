/*
 * Builds the prediction tab of a match page. newInstance packs the match id, team logos and team
 * names into arguments, and onCreate reads them back. onCreateView then starts two independent
 * asynchronous requests keyed by that id. One reply fills a three-bar chart and its captions with
 * host, draw and guest shares, and the other feeds the top predicted scores to
 * MatchPredictionAdapter in a shimmer list. Both callbacks write to views found in onCreateView,
 * so those lookups must finish before either request starts.
 */
package com.pelsaren.varzesh11v2.ui.match_page;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;

public class MatchPredictionsFragment extends Fragment {

    private View rootView;
    private BarChart mChart;
    protected RectF mOnValueSelectedRectF = new RectF();
    /**
     * Raw share strings from the diagram reply, kept as text until they are parsed to floats for
     * the chart.
     */
    private String HostTeamShare;
    private String DrawsShare;
    private String GuestShare;
    private ShimmerRecyclerView rv_top_predictions;
    /**
     * Filled by the top-predictions callback and passed by reference to the adapter.
     */
    private ArrayList<MatchPrediction> matchPredictionList = new ArrayList<>();
    private MatchPredictionAdapter adapter_match_item;
    /**
     * Sent as scheduleId on both requests.
     */
    private int match_id;
    private TextView diag_host;
    private TextView diag_draw;
    private TextView diag_guest;
    private String hostLogo;
    private String guestLogo;
    private String hostName;
    private String guestName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set through newInstance, whose keys match the ones read here.
        match_id = getArguments().getInt("match_id");
        hostLogo = getArguments().getString("hostLogo");
        guestLogo = getArguments().getString("guestLogo");
        hostName = getArguments().getString("hostName");
        guestName = getArguments().getString("guestName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_predictions, container, false);

        mChart = (BarChart) rootView.findViewById(R.id.chart1);
        rv_top_predictions = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_top_predictions);
        diag_guest = (TextView) rootView.findViewById(R.id.diag_guest);
        diag_draw = (TextView) rootView.findViewById(R.id.diag_draw);
        diag_host = (TextView) rootView.findViewById(R.id.diag_host);

        // Both requests are asynchronous, so the order in which their replies arrive is not fixed.
        getPredictionDiagrams();
        // The fragment and this list can outlive a destroyed view. Without clearing, a recreated
        // view would append a second copy of the predictions.
        matchPredictionList.clear();
        getTopPredictions();

        return rootView;
    }

    /**
     * Sets mChart up as a static, non-interactive bar chart with no axes, grid, legend or
     * description, then plots the three shares. Callers pass host, draw, guest, but the bars run
     * guest, draw, host from left to right.
     */
    private void createChart(float hostTeamShare, float drawsShare, float guestShare) {
        try {
            mChart.setDrawBarShadow(false);
            mChart.setDrawValueAboveBar(true);

            mChart.getDescription().setEnabled(false);
            // With only three entries, this limit of four still lets the values above the bars be
            // drawn.
            mChart.setMaxVisibleValueCount(4);

            // scaling can now only be done on x- and y-axis separately
            mChart.setPinchZoom(false);

            mChart.setDrawGridBackground(false);
            mChart.getXAxis().setDrawGridLines(false);
            mChart.getLegend().setEnabled(false);

            mChart.setVisibleXRangeMinimum(4);
            mChart.setBackgroundColor(Color.TRANSPARENT);
            mChart.getXAxis().setEnabled(false);
            mChart.getAxisLeft().setEnabled(false);
            mChart.getAxisRight().setEnabled(false);
            mChart.setTouchEnabled(false);
            mChart.setDragEnabled(false);
            mChart.setScaleYEnabled(false);
            mChart.setScaleXEnabled(false);
            mChart.setDescription(null);
            mChart.getAxisRight().setDrawGridLines(false);
            mChart.getAxisLeft().setDrawGridLines(false);
            mChart.getAxisRight().setStartAtZero(false);
            mChart.getAxisLeft().setStartAtZero(false);
            mChart.setDrawGridBackground(false);
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            // Example: host 45.5, draw 20 and guest 34.5 give bars at x=1 (34.5), x=2 (20) and x=3
            // (45.5). The drawable id rides along as each entry's data object.
            barEntries.add(new BarEntry(1, guestShare, R.drawable.goal_icon));
            barEntries.add(new BarEntry(2, drawsShare, R.drawable.goal_icon));
            barEntries.add(new BarEntry(3, hostTeamShare, R.drawable.goal_icon));

            String[] labels = {"برد", "تساوی", "باخت", null};

            BarDataSet dataSet = new BarDataSet(barEntries, "");
            BarData data = new BarData(dataSet);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setValueFormatter(new MyAxisValueFormatter(labels));
            dataSet.setColors(getResources().getColor(R.color.color_match_page_main));

            mChart.setData(data);

            // Both axes animate over 3000 ms, so the bars grow in over three seconds.
            mChart.animateXY(3000, 3000);


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the top predictions for match_id, appends them to matchPredictionList and installs a
     * new adapter. An empty, failed or error reply only hides the shimmer placeholders.
     */
    private void getTopPredictions() {
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        llm.setAutoMeasureEnabled(true);
        rv_top_predictions.setLayoutManager(llm);
        Ion.with(getActivity()).load("http://api.scores.example/EndUser/scoreprediction/TopFivePredictions?scheduleId=" + match_id).asJsonObject().setCallback(new FutureCallback<JsonObject>() {

            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // e is tested first so result is never read when the request failed. The reply
                // must also carry Status, Message and Data.
                if (e == null && result.has("Status") && result.has("Message") && result.has("Data")) {
                    // Any Status other than "error", in any letter case, counts as success.
                    if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                        try {

                            result.get("Status").getAsString();
                            result.get("Message").getAsString();

                            // Data must be an array, and each element needs HostGoal, GuestGoal,
                            // Count and Share. A missing key throws into the catch, leaving
                            // earlier items in the list and no adapter installed.
                            JsonArray predictions = result.get("Data").getAsJsonArray();
                            if (predictions.size() > 0) {
                                for (int i = 0; i <= predictions.size() - 1; i++) {

                                    MatchPrediction matchPrediction = new MatchPrediction();
                                    JsonObject prediction = predictions.get(i).getAsJsonObject();

                                    matchPrediction.hostGoal = prediction.get("HostGoal").getAsString();
                                    matchPrediction.guestGoal = prediction.get("GuestGoal").getAsString();
                                    matchPrediction.count = prediction.get("Count").getAsString();
                                    // Share becomes the text the adapter prints and rounds for its
                                    // progress bar.
                                    matchPrediction.scorePercentage = prediction.get("Share").getAsString();
                                    matchPredictionList.add(matchPrediction);
                                }

                                // A fresh adapter is built for each successful reply, over the
                                // same shared list.
                                adapter_match_item = new MatchPredictionAdapter(rv_top_predictions, matchPredictionList, getActivity(), hostLogo, guestLogo, hostName, guestName);
                                rv_top_predictions.setAdapter(adapter_match_item);
                            } else {
                                rv_top_predictions.hideShimmerAdapter();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else rv_top_predictions.hideShimmerAdapter();
                } else rv_top_predictions.hideShimmerAdapter();
            }
        });

    }

    /**
     * Fetches the outcome shares for match_id, labels the three captions and draws the chart. On a
     * failed request or an error Status nothing is shown, and no message appears.
     */
    private void getPredictionDiagrams() {

        Ion.with(getActivity()).load("http://api.scores.example/EndUser/ScorePrediction/PredictionDiagram?scheduleId=" + match_id).asJsonObject().setCallback(new FutureCallback<JsonObject>() {

            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null && result.has("Status") && result.has("Message") && result.has("Data")) {
                    if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                        // A missing share key, a Data value that is not an object or a share that
                        // is not a number ends here.
                        try {

                            result.get("Status").getAsString();
                            result.get("Message").getAsString();

                            JsonObject data = result.get("Data").getAsJsonObject();
                            HostTeamShare = data.get("HostTeamShare").getAsString();
                            DrawsShare = data.get("DrawsShare").getAsString();
                            GuestShare = data.get("GuestShare").getAsString();

                            // The host and guest captions put the same word before each team name,
                            // and the draw caption is fixed text.
                            diag_host.setText(" برد " + hostName);
                            diag_draw.setText("تساوی");
                            diag_guest.setText(" برد " + guestName);

                            // Example: "45.5" parses to 45.5f. A non-numeric share throws into the
                            // catch after the captions are already set, so the captions appear
                            // without a chart.
                            float hostTeamShare = Float.parseFloat(HostTeamShare);
                            float drawsShare = Float.parseFloat(DrawsShare);
                            float guestShare = Float.parseFloat(GuestShare);

                            createChart(hostTeamShare, drawsShare, guestShare);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * The bundle written here is what onCreate reads. A fragment created any other way has null
     * arguments, and onCreate fails.
     */
    public static Fragment newInstance(int matchId, String hostLogo, String guestLogo, String hostName, String guestName) {
        MatchPredictionsFragment fragment = new MatchPredictionsFragment();
        Bundle args = new Bundle();
        args.putInt("match_id", matchId);
        args.putString("hostLogo", hostLogo);
        args.putString("guestLogo", guestLogo);
        args.putString("hostName", hostName);
        args.putString("guestName", guestName);
        fragment.setArguments(args);
        return fragment;
    }
}
