/*
 * Shows the previous day's matches, grouped by league, in a shimmer-loading list, and opens other
 * screens from seven icons. onCreateView wires the icons and the swipe-to-refresh, then calls
 * getDayMatches. getDayMatches computes yesterday's date, requests that day's list with Ion, and
 * flattens the JSON into matchList as league header rows each followed by its match rows, then
 * builds a fresh PlayedTableAdapter over it. Swipe refresh and the adapter's dialog-closed
 * callback clear the adapter and call getDayMatches again. matchList and adapter_matches are the
 * state shared by these paths, and getDayMatches only ever appends to matchList.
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
 * Implements the date-picker listener so the calendar icon's dialog reports back here, and the
 * adapter's dialog-closed listener so the adapter can ask for a reload.
 */
public class YesterdayMatchesFragment extends Fragment implements DatePickerDialog.OnDateSetListener, PlayedTableAdapter.OnDialogClosedListener {

    /**
     * Stays null until a load returns a non-empty Data array, and is replaced by a new instance on
     * every such load. Whether it is null decides what onRefresh and onDialogclosed do.
     */
    private PlayedTableAdapter adapter_matches;
    /**
     * Shows placeholder rows after showShimmerAdapter and the real adapter's rows after
     * hideShimmerAdapter.
     */
    private ShimmerRecyclerView rv_current_matches;
    private TextView txt_current_no_data;
    private ImageView iv_no_schedule, iv_l_one, iv_l_two, iv_l_three, iv_l_four, iv_l_five, iv_l_six, iv_l_cal;
    /**
     * Holds the last requested day as dd/MM/yy, overwritten by each getDayMatches call before it
     * goes into the request URL.
     */
    private String dt;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Flat list of rows handed to each new adapter: a league header row followed by that league's
     * match rows. In this class it is emptied only in onCreateView.
     */
    private ArrayList<PlayTableModel> matchList = new ArrayList<>();
    /**
     * These fields hold the fragment itself, so the anonymous listeners below can pass it where a
     * bare this would mean the inner class.
     */
    private DatePickerDialog.OnDateSetListener onDateChangedListener = this;
    private PlayedTableAdapter.OnDialogClosedListener dialogClosedCallBack = this;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up below. A missing id makes findViewById return
        // null, and the listener setup that follows would then throw.
        rootView = inflater.inflate(R.layout.fragment_today_matches, container, false);

        rv_current_matches = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_current_matches);
        txt_current_no_data = (TextView) rootView.findViewById(R.id.txt_current_no_data);
        iv_no_schedule = (ImageView) rootView.findViewById(R.id.iv_no_schedule);

        iv_l_one = (ImageView) rootView.findViewById(R.id.iv_l_one);
        iv_l_two = (ImageView) rootView.findViewById(R.id.iv_l_two);
        iv_l_three = (ImageView) rootView.findViewById(R.id.iv_l_three);
        iv_l_four = (ImageView) rootView.findViewById(R.id.iv_l_four);
        iv_l_five = (ImageView) rootView.findViewById(R.id.iv_l_five);
        iv_l_six = (ImageView) rootView.findViewById(R.id.iv_l_six);
        iv_l_cal = (ImageView) rootView.findViewById(R.id.iv_l_cal);

        // Each of the six league icons adds a LeaguesWeekFragment over frame_layout. The first
        // argument runs 1 to 6 in icon order and the second is 0 for every icon.
        iv_l_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(1, 0));
                // Putting the transaction on the back stack lets Back remove the added fragment.
                // Because add is used rather than replace, this fragment stays underneath it.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        iv_l_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(2, 0));
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        iv_l_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(3, 0));
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        iv_l_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(4, 0));
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        iv_l_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(5, 0));
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        iv_l_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(6, 0));
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        iv_l_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's Persian-calendar year, month and day. Its choice
                // arrives in onDateSet through onDateChangedListener.
                PersianCalendar persianCalendar = new PersianCalendar();
                DatePickerDialog datePickerDialog =
                        DatePickerDialog.newInstance(onDateChangedListener,
                                persianCalendar.getPersianYear(),
                                persianCalendar.getPersianMonth(),
                                persianCalendar.getPersianDay());
                // Shown through the activity's framework FragmentManager, not the support manager
                // that the fragment transactions in this class use.
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }

        });

        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_current_matches);
        // A pull clears the current adapter, if any, and reloads the same day. The callback stops
        // the spinner when the response is handled.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // An adapter exists once a previous load returned data. Without one (the
                        // first load failed or found no matches) the day is requested all the same.
                        if (adapter_matches != null) {
                            adapter_matches.clear();
                        }
                        getDayMatches();
                    }
                }
        );
        // onCreateView can run again for the same fragment instance while this field survives.
        // Clearing it first keeps the new load from adding rows after the old ones.
        matchList.clear();
        getDayMatches();
        return rootView;
    }

    /**
     * Issues one asynchronous request per call and returns at once. The view updates happen in the
     * callback, so callers must not expect matchList to be filled when this returns.
     */
    private void getDayMatches() {

        // build yesterday's date as dd/MM/yy for the request
        Calendar c;
        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        Date date = new Date(stamp.getTime());
        // android.icu.text.SimpleDateFormat exists only from API 24 (N), so older devices use
        // android.text.format.DateFormat. Both branches end with dt set from c, which starts at
        // the current moment and is moved back one day.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dt = String.valueOf(date.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            c = Calendar.getInstance();
            try {
                c.setTime(sdf.parse(dt));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.add rolls over month and year boundaries, so the first of a month gives the
            // last day of the previous month, and the first of January gives the last day of the
            // previous December.
            c.add(Calendar.DATE, -1);
            dt = sdf.format(c.getTime());
        } else {
            // Only the last assignment in this branch counts: c is today minus one day, formatted
            // as dd/MM/yy.
            dt = String.valueOf(date.getTime());
            long milliSeconds = date.getTime();
            dt = DateFormat.format("dd/MM/yy", milliSeconds).toString();
            c = Calendar.getInstance();
            c.add(Calendar.DATE, -1);
            dt = DateFormat.format("dd/MM/yy", c.getTime()).toString();
        }

        // The shimmer is hidden when the response arrives; a failure also shows a message.
        rv_current_matches.showShimmerAdapter();
        // The date is appended to the query string exactly as formatted, slashes included.
        Ion.with(getActivity())
                .load("http://service.example/Schedule/DayMatchesList?date=" + dt)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The response can arrive after the fragment has been detached. Returning
                        // here avoids touching views and getActivity() when the fragment is no
                        // longer attached.
                        if (!isAdded()) return;
                        // e is checked first so result is never dereferenced when the request
                        // failed. All three keys must be present, else it ends at the message below.
                        if (e == null && result.has("Status") && result.has("Message") && result.has("Data")) {
                            String status = result.get("Status").getAsString();

                            // Any Status other than "error", in any letter case, is treated as
                            // success. "error" goes straight to the failure message after the try
                            // block.
                            if (!status.equalsIgnoreCase("error")) {

                                try {
                                    String _Status_ = result.get("Status").getAsString();
                                    String _Message_ = result.get("Message").getAsString();
                                    JsonArray _Data_ = result.get("Data").getAsJsonArray();
                                    // An empty Data array is a valid answer and leads to the
                                    // no-data views, not to the failure message.
                                    if (_Data_.size() > 0) {

                                        // The rows are flattened in response order. For example,
                                        // two leagues with 3 and 2 matches give 7 rows: header, 3
                                        // matches, header, 2 matches.
                                        for (int i = 0; i <= _Data_.size() - 1; i++) {
                                            JsonObject _league_i_ = _Data_.get(i).getAsJsonObject();
                                            // Gson's get returns null for an absent key, so a
                                            // league without "league" or "match" throws here. The
                                            // catch below then turns that into the failure
                                            // message.
                                            JsonObject _league_i_details_ = _league_i_.get("league").getAsJsonObject();
                                            JsonArray _league_i_matches_ = _league_i_.get("match").getAsJsonArray();

                                            PlayTableModel loadMoreLeagueModel = new PlayTableModel();
                                            // A key that is present but JSON null skips its setter
                                            // and leaves the model's default. A key that is absent
                                            // throws instead, and the whole load ends in the
                                            // catch.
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
                                            // Marks this row as a league header. Match rows are
                                            // marked false below, and the two kinds alternate in
                                            // the list as described above.
                                            loadMoreLeagueModel.setLeagueDetails(true);
                                            matchList.add(loadMoreLeagueModel);

                                            for (int j = 0; j < _league_i_matches_.size(); j++) {
                                                PlayTableModel playTableModel = new PlayTableModel();

                                                JsonObject _match_ = _league_i_matches_.get(j).getAsJsonObject();
                                                // Same rule as for the league fields: JSON null
                                                // skips the setter, while a missing key or a value
                                                // of the wrong type throws, and the load ends in the
                                                // catch.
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

                                        // A new adapter and layout manager are set on every
                                        // successful load instead of notifying the old adapter.
                                        // adapter_matches then points at the instance the list is
                                        // showing.
                                        adapter_matches = new PlayedTableAdapter(matchList, getActivity(), dialogClosedCallBack);
                                        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        rv_current_matches.setLayoutManager(llm);
                                        rv_current_matches.setAdapter(adapter_matches);
                                        rv_current_matches.hideShimmerAdapter();
                                        rv_current_matches.setVisibility(View.VISIBLE);
                                        txt_current_no_data.setVisibility(View.GONE);
                                        iv_no_schedule.setVisibility(View.GONE);
                                    } else {
                                        // No matches for the day: hide the list and shimmer and
                                        // show the empty-state text and image.
                                        rv_current_matches.setVisibility(View.GONE);
                                        rv_current_matches.hideShimmerAdapter();
                                        txt_current_no_data.setVisibility(View.VISIBLE);
                                        iv_no_schedule.setVisibility(View.VISIBLE);
                                    }
                                    // The spinner is running only when the load came from a swipe
                                    // or from onDialogclosed.
                                    if (mySwipeRefreshLayout.isRefreshing()) {
                                        mySwipeRefreshLayout.setRefreshing(false);
                                    }
                                    // Returning here keeps the handled response from reaching the
                                    // failure toast below.
                                    return;
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        }
                        // Reached when the request failed, the status was "error", a top-level key
                        // was missing, or parsing threw. It stops both loading indicators and asks
                        // the user to try again.
                        rv_current_matches.hideShimmerAdapter();
                        mySwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Sets no arguments, so the fragment always loads the day before the current date.
     */
    public static Fragment newInstance() {
        YesterdayMatchesFragment fragment = new YesterdayMatchesFragment();


        return fragment;
    }

    /**
     * The picked Persian-calendar values are passed unchanged to SpecificDateMatchesFragment,
     * which is added over this one with a back-stack entry, like the league icons.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, SpecificDateMatchesFragment.newInstance(year, monthOfYear, dayOfMonth));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Called by the adapter. The spinner is turned on first, and getDayMatches turns it off when
     * its response is handled.
     */
    @Override
    public void onDialogclosed() {
        try {
            mySwipeRefreshLayout.setRefreshing(true);
            // With no adapter there is nothing on screen to reload, so the spinner just set is
            // switched off again straight away.
            if (adapter_matches != null) {
                adapter_matches.clear();
                getDayMatches();
            } else if (mySwipeRefreshLayout.isRefreshing()) {
                mySwipeRefreshLayout.setRefreshing(false);
            }
        } catch (final Exception e) {
            // Any exception while restarting the load is only printed, and the current list stays
            // as it is.
            e.printStackTrace();

        }

    }


}
