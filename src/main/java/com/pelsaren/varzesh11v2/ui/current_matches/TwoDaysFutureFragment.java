/*
 * Shows the matches scheduled two days after today, grouped by league, in a shimmer-loading list
 * with pull-to-refresh. onCreateView wires six league icons that each open a LeaguesWeekFragment
 * for league numbers 1 to 6. It also wires a calendar icon whose Persian date picker leads,
 * through onDateSet, to SpecificDateMatchesFragment, and then starts the first load. getDayMatches
 * builds the target date as dd/MM/yy and requests that day's list with Ion; its callback flattens
 * the reply into matchList as a league header row followed by that league's match rows, then hands
 * the list to a new PlayedTableAdapter. Pull-to-refresh and the adapter's dialog-closed callback
 * both clear the adapter and run getDayMatches again.
 */
package com.pelsaren.varzesh11v2.ui.current_matches;

import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.pelsaren.varzesh11v2.LeaguesWeekFragment;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.matches.PlayTableModel;
import com.pelsaren.varzesh11v2.ui.matches.PlayedTableAdapter;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fragment is its own date-set listener and its own listener for the adapter's dialog-closed
 * event; both roles are stored in fields below so the anonymous handlers can pass them on.
 */
public class TwoDaysFutureFragment extends Fragment implements DatePickerDialog.OnDateSetListener, PlayedTableAdapter.OnDialogClosedListener {

    private View rootView;
    private ShimmerRecyclerView rv_current_matches;
    private PlayedTableAdapter adapter_matches;
    /**
     * Flat list the adapter shows: each league header row (leagueDetails true) comes directly
     * before its match rows (leagueDetails false). The same instance is handed to every adapter
     * built in getDayMatches.
     */
    private ArrayList<PlayTableModel> matchList = new ArrayList<>();
    private ImageView iv_l_one, iv_l_two, iv_l_three, iv_l_four, iv_l_five, iv_l_six, iv_l_cal, iv_no_schedule;
    /**
     * Inside the anonymous click listener, this would mean the listener itself, so the fragment
     * reference is kept here for the date picker.
     */
    private DatePickerDialog.OnDateSetListener onDateChangedListener = this;
    /**
     * Kept for the same reason, for the adapter created inside the Ion callback.
     */
    private PlayedTableAdapter.OnDialogClosedListener dialogClosedCallBack = this;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private TextView txt_current_no_data;
    /**
     * Target day in dd/MM/yy form, rewritten by each getDayMatches call and sent as the date query
     * parameter.
     */
    private String dt;

    public TwoDaysFutureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_two_days_ago_matches, container, false);
        rv_current_matches = rootView.findViewById(R.id.rv_current_matches);
        txt_current_no_data = rootView.findViewById(R.id.txt_current_no_data);
        iv_no_schedule = rootView.findViewById(R.id.iv_no_schedule);

        iv_l_one = rootView.findViewById(R.id.iv_l_one);
        iv_l_two = rootView.findViewById(R.id.iv_l_two);
        iv_l_three = rootView.findViewById(R.id.iv_l_three);
        iv_l_four = rootView.findViewById(R.id.iv_l_four);
        iv_l_five = rootView.findViewById(R.id.iv_l_five);
        iv_l_six = rootView.findViewById(R.id.iv_l_six);
        iv_l_cal = rootView.findViewById(R.id.iv_l_cal);
        // Each league icon adds LeaguesWeekFragment over this one in frame_layout with league
        // number 1 to 6 and a second argument of 0, and puts the transaction on the back stack so
        // Back returns here.
        iv_l_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(1, 0));
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        iv_l_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(2, 0));
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        iv_l_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(3, 0));
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        iv_l_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(4, 0));
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        iv_l_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(5, 0));
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        iv_l_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(6, 0));
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        iv_l_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's Persian date; the chosen date comes back through
                // onDateChangedListener, which is this fragment's onDateSet.
                PersianCalendar persianCalendar = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateChangedListener, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                // The dialog is shown with the activity's platform fragment manager, not the
                // support manager used for the transactions in this class.
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });
        mySwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh_current_matches_);
        // Refresh reloads the same computed day; the spinner is turned off by the request
        // callback, not here.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The adapter only exists after a reply with at least one league. Before
                        // that there is nothing to clear, and the day is requested all the same.
                        if (adapter_matches != null) {
                            adapter_matches.clear();
                        }
                        getDayMatches();

                    }
                }
        );
        // Empties the list before the first load, so a view created again for this fragment
        // instance does not show rows from an earlier load.
        matchList.clear();
        getDayMatches();
        return rootView;
    }


    /**
     * Computes the day two days after now, shows the shimmer placeholder and requests that day's
     * matches asynchronously. The callback appends to matchList and installs a fresh adapter, so
     * callers clear the existing rows first, as onRefresh and onDialogclosed do through the
     * adapter.
     */
    private void getDayMatches() {

        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        Date date = new Date(stamp.getTime());

        // Android N and later use the android.icu SimpleDateFormat; older versions use
        // android.text.format.DateFormat. Both paths end with the current time plus two days,
        // formatted as dd/MM/yy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            dt = String.valueOf(date.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Calendar c = Calendar.getInstance();

            try {
                c.setTime(sdf.parse(dt));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Adding two to DATE carries into the month and year, so day 30 of a 30-day month
            // becomes day 02 of the next month.
            c.add(Calendar.DATE, 2);
            dt = sdf.format(c.getTime());

        } else {

            dt = String.valueOf(date.getTime());
            try {
                Calendar c = Calendar.getInstance();
                // Same calculation without android.icu: the calendar starts at now and moves two
                // days forward before formatting.
                c.add(Calendar.DATE, 2);
                long timeInMilliSeconds = c.getTimeInMillis();
                dt = DateFormat.format("dd/MM/yy", timeInMilliSeconds).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The shimmer placeholder stays until the reply hides it, in the filled or the empty
        // branch, or with a message when the load fails.
        rv_current_matches.showShimmerAdapter();
        // The request is tied to the activity; the callback receives either an exception or the
        // parsed JSON object.
        Ion.with(getActivity())
                .load("http://service.matches.example/Schedule/DayMatchesList?date=" + dt)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // is null and the views are no longer shown, so nothing is updated then.
                        if (!isAdded()) return;
                        // When e is set, result may be null, so e is checked first. The list is
                        // only built when the reply has all three of Status, Message and Data; any
                        // other reply ends at the message below.
                        if (e == null && result.has("Status") && result.has("Message") && result.has("Data")) {
                            if (result.get("Status").getAsString().equalsIgnoreCase("error")) {

                            } else {
                                try {
                                    result.get("Status").getAsString();
                                    result.get("Message").getAsString();
                                    // Data is an array of league entries, each holding a "league"
                                    // object with the header fields and a "match" array of that
                                    // league's games.
                                    JsonArray _Data_ = result.get("Data").getAsJsonArray();
                                    if (_Data_.size() > 0) {
                                        // Same bounds as i < size(), so every league entry is
                                        // visited once.
                                        for (int i = 0; i <= _Data_.size() - 1; i++) {
                                            JsonObject _league_i_ = _Data_.get(i).getAsJsonObject();

                                            JsonObject _league_i_details_ = _league_i_.get("league").getAsJsonObject();
                                            JsonArray _league_i_matches_ = _league_i_.get("match").getAsJsonArray();

                                            PlayTableModel loadMoreLeagueModel = new PlayTableModel();

                                            // Each field is read only when it is not a JSON null,
                                            // so a null leaves the model's default. A key that is
                                            // absent entirely makes get return null, and the call
                                            // that follows throws; that is caught below and ends
                                            // at the error toast.
                                            if (!_league_i_details_.get("LeagueId").isJsonNull()) {
                                                loadMoreLeagueModel.setLeagueId(_league_i_details_.get("LeagueId").getAsInt());
                                            }
                                            if (!_league_i_details_.get("LeagueName").isJsonNull()) {
                                                loadMoreLeagueModel.setLeagueName(_league_i_details_.get("LeagueName").getAsString());
                                            }
                                            if (!_league_i_details_.get("WeekId").isJsonNull()) {
                                                loadMoreLeagueModel.setWeekId(_league_i_details_.get("WeekId").getAsInt());
                                            }
                                            if (!_league_i_details_.get("Week").isJsonNull()) {
                                                loadMoreLeagueModel.setWeek(_league_i_details_.get("Week").getAsString());
                                            }
                                            if (!_league_i_details_.get("Logo").isJsonNull()) {
                                                loadMoreLeagueModel.setLeagueLogo(_league_i_details_.get("Logo").getAsString());
                                            }
                                            // Marks this row as a league header, which the adapter
                                            // draws differently from match rows.
                                            loadMoreLeagueModel.setLeagueDetails(true);
                                            // The header is appended before its matches, so the
                                            // flat list keeps each league's rows together in reply
                                            // order.
                                            matchList.add(loadMoreLeagueModel);

                                            for (int j = 0; j < _league_i_matches_.size(); j++) {

                                                PlayTableModel playTableModel = new PlayTableModel();
                                                JsonObject _match_ = _league_i_matches_.get(j).getAsJsonObject();

                                                if (!_match_.get("Id").isJsonNull()) {
                                                    playTableModel.setId(_match_.get("Id").getAsInt());
                                                }
                                                if (!_match_.get("HostName").isJsonNull()) {
                                                    playTableModel.setHostName(_match_.get("HostName").getAsString());
                                                }
                                                if (!_match_.get("HostLogo").isJsonNull()) {
                                                    playTableModel.setHostLogo(_match_.get("HostLogo").getAsString());
                                                }
                                                if (!_match_.get("HostGoals").isJsonNull()) {
                                                    playTableModel.setHostGoals(_match_.get("HostGoals").getAsString());
                                                }
                                                if (!_match_.get("GuestName").isJsonNull()) {
                                                    playTableModel.setGuestName(_match_.get("GuestName").getAsString());
                                                }
                                                if (!_match_.get("GuestLogo").isJsonNull()) {
                                                    playTableModel.setGuestLogo(_match_.get("GuestLogo").getAsString());
                                                }
                                                if (!_match_.get("GuestGoals").isJsonNull()) {
                                                    playTableModel.setGuestGoals(_match_.get("GuestGoals").getAsString());
                                                }
                                                if (!_match_.get("Date").isJsonNull()) {
                                                    playTableModel.setDate(_match_.get("Date").getAsString());
                                                }
                                                if (!_match_.get("Time").isJsonNull()) {
                                                    playTableModel.setTime(_match_.get("Time").getAsString());
                                                }
                                                if (!_match_.get("StatusText").isJsonNull()) {
                                                    playTableModel.setStatusText(_match_.get("StatusText").getAsString());
                                                }
                                                if (!_match_.get("Status").isJsonNull()) {
                                                    playTableModel.setStatus(_match_.get("Status").getAsString());
                                                }
                                                if (!_match_.get("TVchannelLogo").isJsonNull()) {
                                                    // The setter name is used as it stands on
                                                    // PlayTableModel.
                                                    playTableModel.setTVchannelLogol(_match_.get("TVchannelLogo").getAsString());
                                                }
                                                if (!_match_.get("UserPredictionHostGoals").isJsonNull()) {
                                                    playTableModel.setUserPredictionHostGoals(_match_.get("UserPredictionHostGoals").getAsString());
                                                }
                                                if (!_match_.get("UserPredictionGuestGoals").isJsonNull()) {
                                                    playTableModel.setUserPredictionGuestGoals(_match_.get("UserPredictionGuestGoals").getAsString());
                                                }

                                                playTableModel.setLeagueDetails(false);
                                                matchList.add(playTableModel);
                                            }
                                        }

                                        // A new adapter is built on every successful load over the
                                        // shared matchList, with this fragment as its
                                        // dialog-closed listener. The vertical layout manager is
                                        // set again each time.
                                        adapter_matches = new PlayedTableAdapter(matchList, getActivity(), dialogClosedCallBack);
                                        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        rv_current_matches.setLayoutManager(llm);
                                        rv_current_matches.setAdapter(adapter_matches);
                                        rv_current_matches.hideShimmerAdapter();
                                        rv_current_matches.setVisibility(View.VISIBLE);
                                        txt_current_no_data.setVisibility(View.GONE);
                                        iv_no_schedule.setVisibility(View.GONE);
                                        // The spinner is only reset when a pull-to-refresh or
                                        // onDialogclosed turned it on.
                                        if (mySwipeRefreshLayout.isRefreshing()) {
                                            mySwipeRefreshLayout.setRefreshing(false);
                                        }
                                    } else {
                                        // An empty Data array is a valid reply: the list is hidden
                                        // and the no-data text and image are shown in its place.
                                        rv_current_matches.setVisibility(View.GONE);
                                        rv_current_matches.hideShimmerAdapter();
                                        txt_current_no_data.setVisibility(View.VISIBLE);
                                        iv_no_schedule.setVisibility(View.VISIBLE);
                                        if (mySwipeRefreshLayout.isRefreshing()) {
                                            mySwipeRefreshLayout.setRefreshing(false);
                                        }
                                    }
                                    // Returning here skips the error toast below. An exception
                                    // while reading the reply skips this return and falls through
                                    // to that toast instead.
                                    return;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // Failure path, reached on a network error, a reply missing Status,
                        // Message or Data, a Status of error, or an exception while parsing. It
                        // stops the shimmer and the spinner and shows a short toast.
                        rv_current_matches.hideShimmerAdapter();
                        mySwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Creates the fragment without arguments; the day it shows is always computed from the current
     * time in getDayMatches.
     */
    public static Fragment newInstance() {
        TwoDaysFutureFragment fragment = new TwoDaysFutureFragment();
        return fragment;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_layout, SpecificDateMatchesFragment.newInstance(year, monthOfYear, dayOfMonth));
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public void onDialogclosed() {
        try {
            mySwipeRefreshLayout.setRefreshing(true);
            if (adapter_matches != null) {
                adapter_matches.clear();
                getDayMatches();
            } else if (mySwipeRefreshLayout.isRefreshing()) {
                mySwipeRefreshLayout.setRefreshing(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
