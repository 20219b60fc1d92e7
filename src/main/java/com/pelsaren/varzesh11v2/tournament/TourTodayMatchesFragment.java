/*
 * Shows one day's matches in a shimmer list. onCreateView finds the views and at once calls
 * getTodayMatches, which builds the day as dd/MM/yy text, shows the loading state and asks the
 * schedule service for that day through Ion. The asynchronous callback flattens the answer into
 * matchList, where each league header row is followed by its match rows, and then attaches a new
 * TourPlayedTableAdapter over that list. The view fields and matchList are shared by onCreateView,
 * the request and the callback, so the views must be found before getTodayMatches runs.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.matches.PlayTableModel;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Takes no arguments; newInstance and the empty constructor both create it bare, and all view
 * state is rebuilt in onCreateView.
 */
public class TourTodayMatchesFragment extends Fragment {

    private TourPlayedTableAdapter adapter_matches;
    private ShimmerRecyclerView rv_current_matches ;
    private TextView txt_current_no_data;
    private ImageView iv_no_schedule;
    /**
     * Flat list shared with the adapter, holding league header rows (leagueDetails true) and match
     * rows (false) in server order. It is cleared before each request, so a repeated load does not
     * append to old rows.
     */
    private ArrayList<PlayTableModel> matchList = new ArrayList<PlayTableModel>();
    /**
     * Date text sent as the date query value, in dd/MM/yy form; it is set again on each call to
     * getTodayMatches.
     */
    private String dt;
    private ProgressBar pb_loading_today;
    private View rootView;

    public TourTodayMatchesFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With false, the container does not receive the view here; the fragment manager attaches
        // the returned view.
        rootView = inflater.inflate(R.layout.fragment_tour_today_matches, container, false);

        rv_current_matches = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_current_matches);
        txt_current_no_data = (TextView)rootView.findViewById(R.id.txt_current_no_data);
        iv_no_schedule =(ImageView)rootView.findViewById(R.id.iv_no_schedule);
        pb_loading_today = (ProgressBar) rootView.findViewById(R.id.pb_loading_today);

        // The request starts on every view creation, so the list is loaded again whenever this
        // fragment's view is recreated.
        getTodayMatches();

        return rootView;
    }

    /**
     * Fetches and shows the matches for the day in dt. The steps run in order: format the date,
     * show the progress bar and shimmer, clear matchList, then send the request. The method
     * returns at once, and rows appear only when onCompleted runs on the answer.
     */
    private void getTodayMatches() {

        // The Timestamp and the Date only wrap the current time in milliseconds; just getTime is
        // read from them.
        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        Date date = new Date(stamp.getTime());
        // Below API N the platform DateFormat formats the current time straight into dd/MM/yy.
        // From N on, the android.icu SimpleDateFormat is used with a Calendar set from the parsed
        // value; if parsing throws, the Calendar keeps the time it got from getInstance, which is
        // now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dt = String.valueOf(date.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(sdf.parse(dt));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Adding zero days leaves the Calendar's date as it is.
            c.add(Calendar.DATE, 0);
            dt = sdf.format(c.getTime());
        } else {
            dt = String.valueOf(date.getTime());
            long dtMillis = date.getTime();
            // This overwrites the millisecond text from the line above, so only the formatted
            // value reaches the request.
            dt = DateFormat.format("dd/MM/yy", dtMillis).toString();
        }


        // Loading indicators are shown before the request. Every branch below hides them again;
        // a failure also shows a message.
        pb_loading_today.setVisibility(View.VISIBLE);
        rv_current_matches.showShimmerAdapter();
        matchList.clear();
        Ion.with(getActivity())
                .load("http://service.sportsdata.example/Schedule/DayMatchesList?date="+dt)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The user may have left this screen before the answer came.
                        if (!isAdded()) return;
                        // e is set on a network or parse failure, and then result must not be
                        // read; control drops to the failure steps at the end.
                        if (e == null) {

                            // All three keys must be present, and Status must not equal "error" in
                            // any letter case. Otherwise the load fails.
                            if (result.has("Status")
                                    && result.has("Message")
                                    && result.has("Data")) {
                                if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {

                                    // Any exception in here, such as Data not being an array, is
                                    // caught below, and the return is skipped, so the failure
                                    // steps run.
                                    try {
                                        String success = result.get("Status").getAsString();
                                        String msg = result.get("Message").getAsString();
                                        JsonArray data = result.get("Data").getAsJsonArray();//today_list
                                        if (data.size() > 0) {
                                            for (int i = 0; i <= data.size() - 1; i++) {
                                                JsonObject data_obj = data.get(i).getAsJsonObject();
                                                // Each Data element holds a league object and a
                                                // match array. With two elements whose match arrays
                                                // have 3 and 1 entries, matchList gets six rows:
                                                // header, three matches, header, one match.
                                                JsonObject league_detail = data_obj.get("league").getAsJsonObject();
                                                JsonArray match_detail = data_obj.get("match").getAsJsonArray();

                                                PlayTableModel loadMoreLeagueModel = new PlayTableModel();

                                                // A JSON null skips the setter and leaves the
                                                // model's default. A key that is absent makes get
                                                // return null, so isJsonNull throws, and the catch
                                                // below turns the whole load into a failure.
                                                if(!league_detail.get("LeagueId").isJsonNull()) {
                                                    loadMoreLeagueModel.setLeagueId(league_detail.get("LeagueId").getAsInt());
                                                }
                                                if(!league_detail.get("LeagueName").isJsonNull()){
                                                    loadMoreLeagueModel.setLeagueName(league_detail.get("LeagueName").getAsString());
                                                }
                                                if(!league_detail.get("WeekId").isJsonNull()) {
                                                    loadMoreLeagueModel.setWeekId(league_detail.get("WeekId").getAsInt());
                                                }
                                                if(!league_detail.get("Week").isJsonNull()) {
                                                    loadMoreLeagueModel.setWeek(league_detail.get("Week").getAsString());
                                                }
                                                if(!league_detail.get("Logo").isJsonNull()) {
                                                    loadMoreLeagueModel.setLeagueLogo(league_detail.get("Logo").getAsString());
                                                }
                                                loadMoreLeagueModel.setLeagueDetails(true); //this  would be the type of header
                                                matchList.add(loadMoreLeagueModel);


                                                for(int j = 0; j < match_detail.size(); j++){
                                                    PlayTableModel playTableModel = new PlayTableModel();
                                                    JsonObject match_obj = match_detail.get(j).getAsJsonObject();


                                                    // The same rule as for the league fields holds here:
                                                    // null values are skipped, and absent keys fail the
                                                    // load.
                                                    if(!match_obj.get("Id").isJsonNull())
                                                        playTableModel.setId(match_obj.get("Id").getAsInt());

                                                    if(!match_obj.get("HostName").isJsonNull())
                                                        playTableModel.setHostName(match_obj.get("HostName").getAsString());

                                                    if(!match_obj.get("HostLogo").isJsonNull())
                                                        playTableModel.setHostLogo(match_obj.get("HostLogo").getAsString());

                                                    if(!match_obj.get("HostGoals").isJsonNull())
                                                        playTableModel.setHostGoals(match_obj.get("HostGoals").getAsString());


                                                    if(!match_obj.get("GuestName").isJsonNull())
                                                        playTableModel.setGuestName(match_obj.get("GuestName").getAsString());

                                                    if(!match_obj.get("GuestLogo").isJsonNull())
                                                        playTableModel.setGuestLogo(match_obj.get("GuestLogo").getAsString());


                                                    if(!match_obj.get("GuestGoals").isJsonNull())
                                                        playTableModel.setGuestGoals(match_obj.get("GuestGoals").getAsString());


                                                    if(!match_obj.get("Date").isJsonNull())
                                                        playTableModel.setDate(match_obj.get("Date").getAsString());

                                                    if(!match_obj.get("Time").isJsonNull())
                                                        playTableModel.setTime(match_obj.get("Time").getAsString());

                                                    if(!match_obj.get("StatusText").isJsonNull())
                                                        playTableModel.setStatusText(match_obj.get("StatusText").getAsString());
                                                    if(!match_obj.get("Status").isJsonNull())
                                                        playTableModel.setStatus(match_obj.get("Status").getAsString());

                                                    if(!match_obj.get("TVchannelLogo").isJsonNull())
                                                        playTableModel.setTVchannelLogol(match_obj.get("TVchannelLogo").getAsString());

                                                    if(!match_obj.get("UserPredictionHostGoals").isJsonNull())
                                                        playTableModel.setUserPredictionHostGoals(match_obj.get("UserPredictionHostGoals").getAsString());
                                                    if(!match_obj.get("UserPredictionGuestGoals").isJsonNull())
                                                        playTableModel.setUserPredictionGuestGoals(match_obj.get("UserPredictionGuestGoals").getAsString());


                                                    // false marks a match row, which tells it apart from
                                                    // the header rows set with true.
                                                    playTableModel.setLeagueDetails(false);
                                                    matchList.add(playTableModel);

                                                }

                                            }

                                            // A new adapter over matchList is built on each
                                            // successful load, together with a new vertical layout
                                            // manager and the overscroll effect.
                                            adapter_matches = new TourPlayedTableAdapter(rv_current_matches, matchList, getActivity(), 0, true);
                                            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                            rv_current_matches.setLayoutManager(llm);
                                            rv_current_matches.setAdapter(adapter_matches);
                                            OverScrollDecoratorHelper.setUpOverScroll(rv_current_matches, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

                                            pb_loading_today.setVisibility(View.GONE);
                                            rv_current_matches.hideShimmerAdapter();

                                        } else {
                                            // An empty Data array counts as success, not failure:
                                            // the list is hidden, the no-data text and image take
                                            // its place, and no toast is shown.
                                            rv_current_matches.setVisibility(View.GONE);
                                            rv_current_matches.hideShimmerAdapter();

                                            pb_loading_today.setVisibility(View.GONE);
                                            txt_current_no_data.setVisibility(View.VISIBLE);
                                            iv_no_schedule.setVisibility(View.VISIBLE);
                                        }
                                        // Leaves the callback, so the failure steps below run only
                                        // on a network error, a missing key, an error status or a
                                        // caught exception.
                                        return;

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }


                        }
                        // Failure path: hides both loaders and shows a short failure toast. The
                        // list is left without a new adapter.
                        pb_loading_today.setVisibility(View.GONE);
                        rv_current_matches.hideShimmerAdapter();
                        Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sets no arguments; none are needed because the date comes from the clock.
     */
    public static TourTodayMatchesFragment newInstance() {
        TourTodayMatchesFragment fragment = new TourTodayMatchesFragment();

        return fragment;
    }
}
