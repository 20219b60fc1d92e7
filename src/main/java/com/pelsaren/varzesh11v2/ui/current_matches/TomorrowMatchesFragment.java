/*
 * Loads the football schedule for the day after the current date from a remote JSON service and
 * shows it in a list that shimmers while loading, or an empty-state image and text when the day
 * has no matches. Each league in the response becomes a header row followed by its match rows, all
 * appended to the shared matchList that backs a PlayedTableAdapter. The list reloads on view
 * creation, on swipe-to-refresh, and when the adapter reports a closed dialog. Six league icons
 * and a calendar icon stack other fragments on top of this one through the activity's support
 * fragment manager.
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own date-picker listener and as the dialog-closed callback it hands to
 * PlayedTableAdapter, so both events come back into this fragment.
 */
public class TomorrowMatchesFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        PlayedTableAdapter.OnDialogClosedListener {

    private View rootView;
    /**
     * Holds the date string of the latest request; getDayMatches rewrites it on every call.
     */
    private String dt;
    private ImageView iv_no_schedule;
    private TextView txt_current_no_data;
    private ShimmerRecyclerView rv_current_matches;
    /**
     * Flat list of rows: one league header row then that league's matches, repeated per league; it
     * is cleared in onCreateView and appended to by each successful load.
     */
    private ArrayList<PlayTableModel> matchList = new ArrayList<>();
    /**
     * Kept as a field because inside the anonymous click listener `this` means the listener, not
     * the fragment.
     */
    private DatePickerDialog.OnDateSetListener onDateChangedListener = this;
    private PlayedTableAdapter adapter_matches;
    /**
     * Same reason as onDateChangedListener: the Ion callback is an anonymous class and needs this
     * reference to pass the fragment to the adapter.
     */
    private PlayedTableAdapter.OnDialogClosedListener dialogClosedCallBack = this;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Six league shortcut icons plus the calendar icon; each is wired in onCreateView.
     */
    private ImageView iv_l_one, iv_l_two, iv_l_three, iv_l_four, iv_l_five, iv_l_six, iv_l_cal;

    public TomorrowMatchesFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and sets no Bundle, so every instance loads the day after the current
     * date.
     */
    public static Fragment newInstance() {
        TomorrowMatchesFragment fragment = new TomorrowMatchesFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view id looked up below comes from this layout.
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

        // The six league listeners differ only in the first argument, 1 to 6; the second is always
        // 0.
        iv_l_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add keeps this fragment in the container beneath the new one, and addToBackStack
                // lets the back button remove it and show this list again.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(1, 0));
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
                // A new PersianCalendar holds the current date, so the picker opens on today in
                // the Persian calendar.
                PersianCalendar persianCalendar = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateChangedListener, persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                // Shown through the activity's framework fragment manager, unlike the page
                // transactions, which use the support manager.
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });

        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_current_matches);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The adapter exists once a load returned data; it is cleared first. A
                        // first load that failed or found no matches is simply requested again.
                        if (adapter_matches != null) {
                            adapter_matches.clear();
                        }
                        getDayMatches();

                    }
                }
        );

        // The matches are fetched again every time the view is created, into an emptied list.
        matchList.clear();
        // The request is asynchronous, so the view is returned at once and the shimmer shows until
        // the callback runs.
        getDayMatches();
        return rootView;
    }


    /**
     * Computes the next day's date, shows the shimmer and requests that day's matches. The
     * callback rebuilds the adapter from matchList, shows the empty state, or shows an error
     * Toast.
     */
    private void getDayMatches() {
        // Both objects carry the current time in milliseconds; only getTime is read from them.
        java.sql.Timestamp t = new java.sql.Timestamp(System.currentTimeMillis());
        java.sql.Date d = new java.sql.Date(t.getTime());

        // Builds tomorrow's date as dd/MM/yy for the request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Here dt is the millisecond count as a decimal string, which is what gets parsed
            // below.
            dt = String.valueOf(d.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Calendar c = Calendar.getInstance();
            try {
                // If parse throws, c keeps the current time that getInstance gave it, and the day
                // is still added below.
                c.setTime(sdf.parse(dt));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar rolls over month and year ends, so day 31 of a 31-day month becomes day 01
            // of the next month.
            c.add(Calendar.DATE, 1);
            dt = sdf.format(c.getTime());

        } else {
            dt = String.valueOf(d.getTime());
            long milliSeconds = d.getTime();
            dt = DateFormat.format("dd/MM/yy", milliSeconds).toString();

            // A fresh Calendar starts at the current instant and is moved one day ahead, carrying
            // over month and year ends.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            dt = DateFormat.format("dd/MM/yy", c.getTime()).toString();

        }

        // The two branches that handle Data hide the shimmer and stop the refresh spinner. An
        // exception, an "error" status or a missing top-level key does the same and shows a message.
        rv_current_matches.showShimmerAdapter();
        // Ion delivers either an exception or the parsed object to onCompleted; when e is
        // non-null, result is not read.
        Ion.with(getActivity())
                .load("http://api.example/Schedule/DayMatchesList?date=" + dt)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Drops the response if the fragment has been detached in the meantime,
                        // since getActivity and the views would no longer be usable.
                        if (!isAdded()) return;
                        if (e == null) {
                            // All three keys must be present before anything is read. A Status
                            // equal to "error", compared case-insensitively, ends at the message
                            // below.
                            if (result.has("Status") && result.has("Message") && result.has("Data")) {
                                if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                    try {
                                        String _status_ = result.get("Status").getAsString();
                                        String _msg_ = result.get("Message").getAsString();
                                        JsonArray _Data_ = result.get("Data").getAsJsonArray();
                                        // An empty Data array with a non-error status takes the
                                        // else branch and shows the empty state instead of a list.
                                        if (_Data_.size() > 0) {


                                            for (int i = 0; i <= _Data_.size() - 1; i++) {

                                                // Each Data element must hold a "league" object and
                                                // a "match" array; a missing key makes get return
                                                // null and the next call throw, which the catch
                                                // below turns into the error message.
                                                JsonObject _league_i_ = _Data_.get(i).getAsJsonObject();
                                                JsonObject _league_i_details_ = _league_i_.get("league").getAsJsonObject();
                                                JsonArray _league_i_matches_ = _league_i_.get("match").getAsJsonArray();

                                                // This model is the league header row;
                                                // setLeagueDetails(true) marks it so the adapter can
                                                // tell headers from matches.
                                                PlayTableModel loadMoreLeagueModel = new PlayTableModel();
                                                // Each field is set only when the JSON value is not
                                                // null, so a null value leaves the model's default
                                                // for that field.
                                                if (!_league_i_details_.get("LeagueId").isJsonNull())
                                                    loadMoreLeagueModel.setLeagueId(_league_i_details_.get("LeagueId").getAsInt());

                                                if (!_league_i_details_.get("LeagueName").isJsonNull())
                                                    loadMoreLeagueModel.setLeagueName(_league_i_details_.get("LeagueName").getAsString());

                                                if (!_league_i_details_.get("WeekId").isJsonNull())
                                                    loadMoreLeagueModel.setWeekId(_league_i_details_.get("WeekId").getAsInt());

                                                if (!_league_i_details_.get("Week").isJsonNull())
                                                    loadMoreLeagueModel.setWeek(_league_i_details_.get("Week").getAsString());

                                                if (!_league_i_details_.get("Logo").isJsonNull())
                                                    loadMoreLeagueModel.setLeagueLogo(_league_i_details_.get("Logo").getAsString());

                                                loadMoreLeagueModel.setLeagueDetails(true);
                                                // The header is added before its matches, so two
                                                // leagues with 3 and 2 matches give 7 rows: header,
                                                // 3 matches, header, 2 matches.
                                                matchList.add(loadMoreLeagueModel);

                                                for (int j = 0; j < _league_i_matches_.size(); j++) {
                                                    PlayTableModel playTableModel = new PlayTableModel();
                                                    JsonObject _match_ = _league_i_matches_.get(j).getAsJsonObject();

                                                    // As with the league keys, every one of these match
                                                    // keys must be present; an absent one throws and
                                                    // ends in the error message.
                                                    if (!_match_.get("Id").isJsonNull())
                                                        playTableModel.setId(_match_.get("Id").getAsInt());

                                                    if (!_match_.get("HostName").isJsonNull())
                                                        playTableModel.setHostName(_match_.get("HostName").getAsString());

                                                    if (!_match_.get("HostLogo").isJsonNull())
                                                        playTableModel.setHostLogo(_match_.get("HostLogo").getAsString());

                                                    if (!_match_.get("HostGoals").isJsonNull())
                                                        playTableModel.setHostGoals(_match_.get("HostGoals").getAsString());

                                                    if (!_match_.get("GuestName").isJsonNull())
                                                        playTableModel.setGuestName(_match_.get("GuestName").getAsString());

                                                    if (!_match_.get("GuestLogo").isJsonNull())
                                                        playTableModel.setGuestLogo(_match_.get("GuestLogo").getAsString());

                                                    if (!_match_.get("GuestGoals").isJsonNull())
                                                        playTableModel.setGuestGoals(_match_.get("GuestGoals").getAsString());

                                                    if (!_match_.get("Date").isJsonNull())
                                                        playTableModel.setDate(_match_.get("Date").getAsString());

                                                    if (!_match_.get("Time").isJsonNull())
                                                        playTableModel.setTime(_match_.get("Time").getAsString());

                                                    if (!_match_.get("StatusText").isJsonNull())
                                                        playTableModel.setStatusText(_match_.get("StatusText").getAsString());

                                                    if (!_match_.get("Status").isJsonNull())
                                                        playTableModel.setStatus(_match_.get("Status").getAsString());

                                                    if (!_match_.get("TVchannelLogo").isJsonNull())
                                                        playTableModel.setTVchannelLogol(_match_.get("TVchannelLogo").getAsString());

                                                    if (!_match_.get("UserPredictionHostGoals").isJsonNull())
                                                        playTableModel.setUserPredictionHostGoals(_match_.get("UserPredictionHostGoals").getAsString());


                                                    if (!_match_.get("UserPredictionGuestGoals").isJsonNull())
                                                        playTableModel.setUserPredictionGuestGoals(_match_.get("UserPredictionGuestGoals").getAsString());

                                                    // Marks a match row, the counterpart of the header
                                                    // flag set above.
                                                    playTableModel.setLeagueDetails(false);
                                                    matchList.add(playTableModel);
                                                }
                                            }
                                            // A new adapter and layout manager are built on every
                                            // successful load, wrapping the same matchList and
                                            // passing this fragment as the dialog-closed callback.
                                            adapter_matches = new PlayedTableAdapter(matchList, getActivity(), dialogClosedCallBack);
                                            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                            rv_current_matches.setLayoutManager(llm);
                                            rv_current_matches.setAdapter(adapter_matches);
                                            // Hiding the shimmer swaps the placeholder rows for
                                            // the real adapter.
                                            rv_current_matches.hideShimmerAdapter();
                                            rv_current_matches.setVisibility(View.VISIBLE);
                                            txt_current_no_data.setVisibility(View.GONE);
                                            iv_no_schedule.setVisibility(View.GONE);
                                            // The spinner is only stopped if a swipe or
                                            // onDialogclosed started it.
                                            if (mySwipeRefreshLayout.isRefreshing()) {
                                                mySwipeRefreshLayout.setRefreshing(false);
                                            }

                                        } else {
                                            // A later load that returns data shows the list
                                            // again.
                                            rv_current_matches.setVisibility(View.GONE);
                                            // The shimmer is hidden in this branch too, so the
                                            // loading placeholders never outlast a finished
                                            // request.
                                            rv_current_matches.hideShimmerAdapter();
                                            txt_current_no_data.setVisibility(View.VISIBLE);
                                            iv_no_schedule.setVisibility(View.VISIBLE);
                                            if (mySwipeRefreshLayout.isRefreshing()) {
                                                mySwipeRefreshLayout.setRefreshing(false);
                                            }
                                        }
                                        // Both data outcomes leave here, so only failures reach
                                        // the error handling after the if blocks.
                                        return;

                                    } catch (Exception e1) {
                                        // A parse exception falls through to the error handling
                                        // below instead of returning.
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Shared failure path for a network exception, missing top-level keys, an
                        // "error" status or a thrown parse: it stops the shimmer and spinner and
                        // shows a short retry Toast.
                        rv_current_matches.hideShimmerAdapter();
                        mySwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();

                    }
                });

    }


    /**
     * Called by the date picker; the chosen Persian year, month and day are passed unchanged to
     * SpecificDateMatchesFragment, which is stacked over this one like the league pages.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, SpecificDateMatchesFragment.newInstance(year, monthOfYear, dayOfMonth));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Runs when PlayedTableAdapter calls back through dialogClosedCallBack; it reloads the list
     * only if an adapter already exists.
     */
    @Override
    public void onDialogclosed() {

        try {
            // The spinner is turned on before reloading; the request callback turns it off on
            // every outcome.
            mySwipeRefreshLayout.setRefreshing(true);
            if (adapter_matches != null) {
                // The adapter is cleared before the reload, the same order used on
                // swipe-to-refresh.
                adapter_matches.clear();
                getDayMatches();
            } else {
                // With no adapter nothing is reloaded, so the spinner just started is turned off
                // again.
                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            // An exception while clearing or starting the reload is printed and otherwise ignored,
            // leaving the list as it was.
            e.printStackTrace();
        }
    }
}
