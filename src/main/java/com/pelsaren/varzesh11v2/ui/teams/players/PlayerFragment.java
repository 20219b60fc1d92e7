/*
 * Shows one player's header (photo, club logo, shirt number, name, country, position and
 * preferred-foot image) and a six-axis radar chart of that player's ratings. newInstance puts the
 * player id in the argument bundle, and onCreate reads it back into selectedPlayerId. onCreateView
 * binds the views, starts an asynchronous Ion JSON request and draws the chart with all six values
 * at zero. When the response arrives, the callback fills the header through Picasso and setText
 * and calls setData with the six ratings, which replaces the chart's data. The callback therefore
 * depends on the views bound in onCreateView and on the id read in onCreate.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes it, and onCreate, which reads it; both must
     * use the same key.
     */
    private static final String PLAYER_ID = "players_id";
    /**
     * Styled once in createRadarChart; each setData call then swaps in a new RadarData.
     */
    private RadarChart mChart;
    // PLAYER SHOOTING
    private float pShoot = 0f;
    // PLAYER PASS
    private float pPass = 0f;
    // PLAYER PACE
    private float pPace = 0f;
    // PLAYER DRIBBLE
    private float pDribble = 0f;
    //PLAYER PHYSICAL
    private float pPhysical = 0f;
    // PLAYER DEFEND
    private float pDefend = 0f;
    private ImageView playerImage;
    private ImageView playerClubImage;
    private TextView playerKitNumber;
    private ImageView iv_player_foot;
    private View rootView;
    /**
     * Gets a club-name row appended each time a successful response has a non-null ClubName.
     */
    private List<PItem> pItemList = new ArrayList<>();
    /**
     * Stays 0 when the fragment has no arguments, so the request then asks for id 0.
     */
    private int selectedPlayerId;
    /**
     * Assigned in onCreateView before createRadarChart runs, because the axis label formatter
     * built there reads it.
     */
    private Resources resource;

    private TextView txt_player_name;
    private TextView txt_player_country;
    private TextView txt_player_position;

    public PlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the id through the arguments Bundle lets it survive the system recreating the
     * fragment through the empty constructor; onCreate reads it back.
     */
    public static PlayerFragment newInstance(int player_id) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putInt(PLAYER_ID, player_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments created with the plain constructor have no arguments, so the id keeps its
        // default of 0.
        if (getArguments() != null) {
            selectedPlayerId = getArguments().getInt(PLAYER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player, container, false);
        // INITIALIZE EXTRA LAYOUT FIELDS
        playerImage = (ImageView) rootView.findViewById(R.id.player_items_picture);
        playerClubImage = (ImageView) rootView.findViewById(R.id.player_items_club_picture);
        playerKitNumber = (TextView) rootView.findViewById(R.id.player_items_kit_number);
        iv_player_foot = (ImageView) rootView.findViewById(R.id.iv_player_foot);
        mChart = (RadarChart) rootView.findViewById(R.id.player_radar_chart);
        // Must run before createRadarChart, whose anonymous formatter fills its label array from
        // this field when it is constructed.
        resource = getActivity().getResources();
        txt_player_name = (TextView) rootView.findViewById(R.id.player_items_player_name);
        txt_player_country = (TextView) rootView.findViewById(R.id.player_items_player_country);
        txt_player_position = (TextView) rootView.findViewById(R.id.player_items_player_position);
        // The request is asynchronous, so the chart below is drawn empty before any response
        // arrives; the response sets its data.
        getPlayerItemsForRV();
        createRadarChart(0, 0, 0, 0, 0, 0);

        return rootView;

    }


    /**
     * Styles the web, loads the six values through setData, starts the entry animation, then
     * configures the axes and legend. The y axis is fixed at 0 to 100, so the polygon does not
     * rescale with the data: a rating of 50 reaches half of the web's radius.
     */
    private void createRadarChart(float sPlayer_shoot, float sPlayer_pass,float sPlayer_pace, float sPlayer_dribble,
                       float sPlayer_physical, float sPlayer_defend) {
        mChart.setBackgroundColor(Color.rgb(60, 65, 82));
        mChart.getDescription().setEnabled(false);
        mChart.setWebLineWidth(1f);
        mChart.setWebColor(Color.LTGRAY);
        mChart.setWebLineWidthInner(1f);
        mChart.setWebColorInner(Color.LTGRAY);
        mChart.setWebAlpha(100);
        setData(sPlayer_shoot,sPlayer_pass,sPlayer_pace,sPlayer_dribble,sPlayer_physical,sPlayer_defend);
        // The animation starts only here, so data set later by the response callback is redrawn
        // through setData's invalidate rather than animated again.
        mChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // Label order matches the entry order in setData: shoot, pass, pace, dribble,
            // physical, defend.
            private String[] mActivities = new String[]{resource.getString(R.string.player_items_ShotPower)
                    , resource.getString(R.string.player_items_LongPassing)
                    , resource.getString(R.string.player_items_Agility)
                    , resource.getString(R.string.player_items_Dribbling)
                    , resource.getString(R.string.player_items_Strength)
                    , resource.getString(R.string.player_items_DefensiveWork)};

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is an entry index from 0 to 5, and the modulo keeps any other index
                // inside the array. For example, 7 maps to 7 % 6 = 1, the long-passing label.
                return mActivities[(int) value % mActivities.length];
            }
        });
        xAxis.setTextColor(Color.WHITE);
        YAxis yAxis = mChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);
        // Ring values are hidden; only the web and the filled polygon are shown.
        yAxis.setDrawLabels(false);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextColor(Color.WHITE);
        l.setEnabled(false);
    }

    /**
     * Builds a single dataset whose six entries follow the axis label order, then replaces the
     * chart's entire data. Repeated calls therefore redraw one polygon rather than adding more. It
     * is called with zeros from createRadarChart and with fetched ratings from the response
     * callback.
     */
    public void setData(float sPlayer_shoot, float sPlayer_pass,float sPlayer_pace, float sPlayer_dribble,
                        float sPlayer_physical, float sPlayer_defend) {
        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        ArrayList<RadarEntry> entries2 = new ArrayList<>();
        entries1.add(new RadarEntry(sPlayer_shoot));
        entries1.add(new RadarEntry(sPlayer_pass));
        entries1.add(new RadarEntry(sPlayer_pace));
        entries1.add(new RadarEntry(sPlayer_dribble));
        entries1.add(new RadarEntry(sPlayer_physical));
        entries1.add(new RadarEntry(sPlayer_defend));
        RadarDataSet set1 = new RadarDataSet(entries1, "");
        set1.setLabel(null);
        set1.setColor(Color.rgb(103, 110, 129));
        set1.setFillColor(Color.rgb(103, 110, 129));
        set1.setDrawFilled(true);
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);
        // Forces a redraw so the new data shows up even when no animation is running.
        mChart.invalidate();
    }

    /**
     * Fetches details for selectedPlayerId and fills the header views when the response arrives.
     */
    private void getPlayerItemsForRV() {
        // The id is appended as decimal text; for example, 42 produces a query ending in id=42.
        Ion.with(getActivity()).load("http://service.sports-app.example/player/get/?id=".concat(String.valueOf(selectedPlayerId)))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Returns early once the fragment is detached, because getActivity() is
                        // then null and the views are no longer shown.
                        if (!isAdded()) return;
                        try {
                            // Proceeds only when the request raised no error, all three keys
                            // Status, Message and Data are present, and Status is not "error" in
                            // any letter case. For example, a Status of "ERROR" is rejected.
                            if (e == null && result.has("Status") && result.has("Message") && result.has("Data") &&
                                    !result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                // A local variable that shadows the field of the same name but
                                // resolves to the same activity resources.
                                Resources resource = getActivity().getResources();
                                String Status = result.get("Status").getAsString();
                                String Message = result.get("Message").getAsString();
                                JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                // SET OTHER EXTRA FIELDS
                                if (!_Data_.get("PictureName").isJsonNull()) {
                                    Picasso.with(getActivity())
                                            .load(_Data_.get("PictureName").getAsString())
                                            .into(playerImage);
                                }
                                if (!_Data_.get("ClubLogo").isJsonNull()) {
                                    Picasso.with(getActivity())
                                            .load(_Data_.get("ClubLogo").getAsString())
                                            .into(playerClubImage);
                                }
                                if (!_Data_.get("ShirtNumber").isJsonNull()) {
                                    playerKitNumber.setText(_Data_.get("ShirtNumber").getAsString());
                                }
                                if (!_Data_.get("NameFa").isJsonNull()) {
                                    txt_player_name.setText(_Data_.get("NameFa").getAsString());
                                }
                                if (!_Data_.get("ClubName").isJsonNull()) {
                                    // The club name is added to pItemList instead of being shown
                                    // in a view on this screen.
                                    pItemList.add(new PItem(resource.getString(R.string.player_items_ClubName),
                                            _Data_.get("ClubName").getAsString()));
                                }
                                if (!_Data_.get("NationalName").isJsonNull()) {
                                    txt_player_country.setText(_Data_.get("NationalName").getAsString());
                                }
                                if (!_Data_.get("Position").isJsonNull()) {
                                    txt_player_position.setText(_Data_.get("Position").getAsString());
                                }
                                if (!_Data_.get("Foot").isJsonNull()) {
                                    Picasso.with(getActivity())
                                            .load(_Data_.get("Foot").getAsString())
                                            .into(iv_player_foot);
                                }
                                // shoot, pass, pace, dribble, physical, defend: the order of
                                // setData's entries and of the radar's axis labels.
                                setData(_Data_.get("ShotPower").getAsFloat(), _Data_.get("LongPassing").getAsFloat(),
                                        _Data_.get("Agility").getAsFloat(), _Data_.get("Dribbling").getAsFloat(),
                                        _Data_.get("Strength").getAsFloat(), _Data_.get("DefensiveWork").getAsFloat());

                            }

                        } catch (Resources.NotFoundException ex) {
                            // A missing string resource here, for example in the club-name lookup,
                            // is logged. Every field after the failing lookup, including the radar
                            // data, is then left unset.
                            ex.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
