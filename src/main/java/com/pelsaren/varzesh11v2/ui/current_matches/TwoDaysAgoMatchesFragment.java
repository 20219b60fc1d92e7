/*
 * Shows the matches of the day two days before today, fetched as JSON from a schedule web service,
 * in a shimmer-placeholder list grouped by league. onCreateView binds the views and wires six
 * league icons, a calendar icon and pull-to-refresh, then calls getDayMatches. That method builds
 * a dd/MM/yy date string in dt, requests that day and flattens the reply into matchList: a league
 * header row followed by that league's match rows, for PlayedTableAdapter. Pull-to-refresh and the
 * adapter's dialog-closed callback both rerun getDayMatches, while a date picked in the Persian
 * calendar opens SpecificDateMatchesFragment instead. Every screen opened from here is added over
 * this one on frame_layout and put on the back stack.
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
 * Implements both listener interfaces so one instance can be handed to the Persian date picker and
 * to the list adapter, which can then call onDialogclosed.
 */
public class TwoDaysAgoMatchesFragment extends Fragment implements DatePickerDialog.OnDateSetListener, PlayedTableAdapter.OnDialogClosedListener {


    private View rootView;
    private ShimmerRecyclerView rv_current_matches;
    /**
     * Created anew by each load that returns data and null until then, which is why the refresh
     * and dialog-closed paths check it before clearing it.
     */
    private PlayedTableAdapter adapter_matches;
    /**
     * Rows for the adapter: league header models flagged with setLeagueDetails(true), each
     * followed by its match models flagged false; getDayMatches only appends, and onCreateView is
     * the only place in this class that calls matchList.clear().
     */
    private ArrayList<PlayTableModel> matchList = new ArrayList<PlayTableModel>();
    private TextView txt_current_no_data;
    private ImageView iv_no_schedule, iv_l_one, iv_l_two, iv_l_three, iv_l_four, iv_l_five, iv_l_six, iv_l_cal;
    /**
     * Date of the last request, as dd/MM/yy once getDayMatches has built it; the same string is
     * appended to the request URL.
     */
    private String dt;
    /**
     * Aliases of this, kept in fields so the anonymous click and network callbacks, where this
     * means the inner object, can pass the fragment as the listener.
     */
    private DatePickerDialog.OnDateSetListener onDateChangedListener = this;
    private PlayedTableAdapter.OnDialogClosedListener dialogClosedCallBack = this;
    /**
     * Its spinner is stopped by every outcome of the network callback except a reply dropped after
     * the fragment is detached.
     */
    private SwipeRefreshLayout mySwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_two_days_ago_matches, container, false);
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


        // Each league icon opens LeaguesWeekFragment for league number 1 to 6, with 0 as the
        // second argument; add keeps this fragment underneath, and addToBackStack lets Back remove
        // the new screen and show this one again.
        iv_l_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                // The picker opens on today's year, month and day in the Persian calendar; the
                // chosen date comes back through onDateSet.
                PersianCalendar persianCalendar = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateChangedListener,
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay()
                );
                // The picker dialog goes through the activity's framework fragment manager, while
                // the screens opened from this fragment use the support manager.
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");

            }
        });
        // SwipeRefreshLayout
        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_current_matches_);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The rows are cleared before the reload; the spinner is stopped later by the
                // request's callback.
                if (adapter_matches != null) {
                    adapter_matches.clear();
                }
                // With no adapter yet (the first load failed or found no matches) the day is
                // requested all the same.
                getDayMatches();


            }
        });


        // The list field outlives the view, so it is emptied before the first load of each new
        // view; otherwise rows from an earlier view would appear ahead of the new ones.
        matchList.clear();
        getDayMatches();
        return rootView;
    }


    /**
     * Builds the request date, two days back, fetches that day's matches and fills the list.
     */
    private void getDayMatches() {

        // A Timestamp and a java.sql.Date of the same instant; only its millisecond value is used,
        // as the first value of dt.
        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        Date date = new Date(stamp.getTime());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            // On API 24 and up, dt first holds the millisecond count, which sdf then tries to read
            // as dd/MM/yy. When that parse throws, the exception is only printed and c keeps the
            // current time from Calendar.getInstance, so the two-day step counts back from now.
            dt = String.valueOf(date.getTime());

            // The ICU formatter with pattern dd/MM/yy, which also formats the shifted Calendar
            // time below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(sdf.parse(dt));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.add rolls over month and year boundaries, so the 1st of a month goes back
            // to the second-to-last day of the month before.
            c.add(Calendar.DATE, -2);
            // Two-digit day, month and year separated by slashes; for example, day 5 of month 3
            // gives 05/03/ followed by the last two digits of the year.
            dt = sdf.format(c.getTime());


        } else {
            // Below API 24 the millisecond string stays in dt only if building the formatted date
            // below throws; otherwise it is overwritten.
            dt = String.valueOf(date.getTime());

            try {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -2);
                long timeInMilliSeconds = c.getTimeInMillis();


                // android.text.format.DateFormat gives the same dd/MM/yy text as the ICU branch,
                // computed directly from the Calendar shifted two days back.
                dt = DateFormat.format("dd/MM/yy", timeInMilliSeconds).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Placeholder rows stay visible while the request runs. They are hidden when the answer
        // arrives; a failure also shows a message.
        rv_current_matches.showShimmerAdapter();
        // The date is appended to the query unencoded, slashes included; Ion parses the body as a
        // JSON object and hands it, or the failure, to the callback.
        Ion.with(getActivity())
                .load("http://service.example/Schedule/DayMatchesList?date=" + dt)
                .asJsonObject()
                // run a callback on completion
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The reply can arrive after the fragment is detached, when getActivity
                        // returns null and the views are no longer shown, so such replies are
                        // dropped.
                        if (!isAdded()) return;
                        // A transport error or a reply missing any of Status, Message or Data ends
                        // here with a message.
                        if (e != null || !result.has("Status") || !result.has("Message") || !result.has("Data")) {
                            rv_current_matches.hideShimmerAdapter();
                            mySwipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // A Status of "error", in any letter case, ends at the message below.
                        if (result.get("Status").getAsString().equalsIgnoreCase("error")) {

                        } else {
                            // An exception while reading the body is caught below and ends at the
                            // error message. This includes a missing league or match key, because
                            // JsonObject.get then returns null and the isJsonNull call on it
                            // throws. Rows appended before the exception remain in matchList.
                            try {
                                String status = result.get("Status").getAsString();
                                String message = result.get("Message").getAsString();

                                JsonArray data = result.get("Data").getAsJsonArray();


                                // Data is an array of objects, each holding a league object and a
                                // match array.
                                if (data.size() > 0) {

                                    for (int i = 0; i <= data.size() - 1; i++) {

                                        JsonObject leagueItem = data.get(i).getAsJsonObject();
                                        JsonObject leagueDetails = leagueItem.get("league").getAsJsonObject();
                                        JsonArray leagueMatches = leagueItem.get("match").getAsJsonArray();


                                        PlayTableModel loadMoreLeagueModel = new PlayTableModel();
                                        // A key present with a JSON null is skipped and leaves the
                                        // model's default value; otherwise the value is read as an
                                        // int or a string as each setter needs.
                                        if (!leagueDetails.get("LeagueId").isJsonNull()) {
                                            loadMoreLeagueModel.setLeagueId(leagueDetails.get("LeagueId").getAsInt());
                                        }

                                        if (!leagueDetails.get("LeagueName").isJsonNull()) {
                                            loadMoreLeagueModel.setLeagueName(leagueDetails.get("LeagueName").getAsString());
                                        }

                                        if (!leagueDetails.get("WeekId").isJsonNull()) {
                                            loadMoreLeagueModel.setWeekId(leagueDetails.get("WeekId").getAsInt());
                                        }

                                        if (!leagueDetails.get("Week").isJsonNull()) {
                                            loadMoreLeagueModel.setWeek(leagueDetails.get("Week").getAsString());
                                        }

                                        if (!leagueDetails.get("Logo").isJsonNull()) {
                                            loadMoreLeagueModel.setLeagueLogo(leagueDetails.get("Logo").getAsString());
                                        }


                                        // The league's own row is added first, so it sits directly
                                        // above its matches.
                                        loadMoreLeagueModel.setLeagueDetails(true);
                                        matchList.add(loadMoreLeagueModel);


                                        // Matches keep the server's order. For example, Data with
                                        // two leagues of 3 and 2 matches adds 7 rows: header, 3
                                        // matches, header, 2 matches.
                                        for (int j = 0; j < leagueMatches.size(); j++) {

                                            PlayTableModel playTableModel = new PlayTableModel();


                                            JsonObject match = leagueMatches.get(j).getAsJsonObject();

                                            if (!match.get("Id").isJsonNull()) {
                                                playTableModel.setId(match.get("Id").getAsInt());
                                            }

                                            if (!match.get("HostName").isJsonNull()) {
                                                playTableModel.setHostName(match.get("HostName").getAsString());
                                            }

                                            if (!match.get("HostLogo").isJsonNull()) {
                                                playTableModel.setHostLogo(match.get("HostLogo").getAsString());
                                            }


                                            if (!match.get("HostGoals").isJsonNull()) {
                                                playTableModel.setHostGoals(match.get("HostGoals").getAsString());
                                            }
                                            if (!match.get("GuestName").isJsonNull()) {
                                                playTableModel.setGuestName(match.get("GuestName").getAsString());
                                            }
                                            if (!match.get("GuestLogo").isJsonNull()) {
                                                playTableModel.setGuestLogo(match.get("GuestLogo").getAsString());
                                            }
                                            if (!match.get("GuestGoals").isJsonNull()) {
                                                playTableModel.setGuestGoals(match.get("GuestGoals").getAsString());
                                            }
                                            if (!match.get("Date").isJsonNull()) {
                                                playTableModel.setDate(match.get("Date").getAsString());
                                            }
                                            if (!match.get("Time").isJsonNull()) {
                                                playTableModel.setTime(match.get("Time").getAsString());
                                            }
                                            if (!match.get("StatusText").isJsonNull()) {
                                                playTableModel.setStatusText(match.get("StatusText").getAsString());
                                            }


                                            if (!match.get("Status").isJsonNull()) {
                                                playTableModel.setStatus(match.get("Status").getAsString());
                                            }
                                            if (!match.get("TVchannelLogo").isJsonNull()) {
                                                // The setter is called by its name as written in
                                                // PlayTableModel.
                                                playTableModel.setTVchannelLogol(match.get("TVchannelLogo").getAsString());
                                            }
                                            if (!match.get("UserPredictionHostGoals").isJsonNull()) {
                                                playTableModel.setUserPredictionHostGoals(match.get("UserPredictionHostGoals").getAsString());
                                            }


                                            if (!match.get("UserPredictionGuestGoals").isJsonNull()) {
                                                playTableModel.setUserPredictionGuestGoals(match.get("UserPredictionGuestGoals").getAsString());
                                            }

                                            // Match rows carry false, the flag that separates them
                                            // from the header rows added above.
                                            playTableModel.setLeagueDetails(false);
                                            matchList.add(playTableModel);


                                        }

                                    }
                                    // Each load that returns data sets a new adapter and layout
                                    // manager over the same matchList. The adapter is given the
                                    // dialog-closed callback, which can start the next reload.
                                    adapter_matches = new PlayedTableAdapter(matchList, getActivity(), dialogClosedCallBack);

                                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    rv_current_matches.setLayoutManager(llm);
                                    rv_current_matches.setAdapter(adapter_matches);
                                    rv_current_matches.hideShimmerAdapter();
                                    rv_current_matches.setVisibility(View.VISIBLE);
                                    // Hides any no-data text and image left from an earlier empty
                                    // reply.
                                    txt_current_no_data.setVisibility(View.GONE);
                                    iv_no_schedule.setVisibility(View.GONE);

                                } else {

                                    // With an empty Data array the list is hidden and the no-data
                                    // text and image are shown, until a load returns data.
                                    rv_current_matches.setVisibility(View.GONE);
                                    rv_current_matches.hideShimmerAdapter();
                                    txt_current_no_data.setVisibility(View.VISIBLE);
                                    iv_no_schedule.setVisibility(View.VISIBLE);

                                }
                                // Only the data and empty-data paths reach here; the return skips
                                // the error message below, which is reached by an "error" status
                                // and by a caught exception.
                                if (mySwipeRefreshLayout.isRefreshing()) {
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                                return;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        rv_current_matches.hideShimmerAdapter();
                        mySwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();

                    }
                });


    }

    /**
     * Takes no arguments; the day to show is computed from the current time at each load.
     */
    public static Fragment newInstance() {
        TwoDaysAgoMatchesFragment fragment = new TwoDaysAgoMatchesFragment();
        return fragment;

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's year, month and day are passed through unchanged;
        // SpecificDateMatchesFragment is added over this fragment and put on the back stack like
        // the league screens.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, SpecificDateMatchesFragment.newInstance(year, monthOfYear, dayOfMonth));
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * This callback was handed to PlayedTableAdapter as dialogClosedCallBack; it reloads the day
     * only when an adapter exists.
     */
    @Override
    public void onDialogclosed() {
        try {

            // The spinner is turned on before reloading, and is turned off again when the answer
            // arrives or when there is no adapter to reload.
            mySwipeRefreshLayout.setRefreshing(true);
            if (adapter_matches != null) {
                adapter_matches.clear();
                getDayMatches();
            } else {

                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
