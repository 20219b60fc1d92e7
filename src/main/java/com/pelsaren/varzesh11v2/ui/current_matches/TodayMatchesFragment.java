/*
 * Shows the football matches of the current day grouped by league, and lets the user open a
 * league's week view or the matches of a chosen date. onCreateView wires six league icons and a
 * calendar icon to fragment transactions, shows a one-time two-step showcase tutorial, then calls
 * getTodayMatches. That loader fetches the day's list with Ion and flattens it into matchList as a
 * league header row followed by that league's match rows. It runs again on pull-to-refresh and
 * when PlayedTableAdapter reports a closed dialog through onDialogclosed; those callers clear the
 * adapter before reloading because the loader only appends. The date picker reports back through
 * onDateSet, which opens SpecificDateMatchesFragment.
 */
package com.pelsaren.varzesh11v2.ui.current_matches;

import android.content.Context;
import android.content.SharedPreferences;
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

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

/**
 * The fragment is its own date-picker listener and its own dialog-closed listener; the fields at
 * onDateChangedListener and dialogClosedCallBack hold this instance for code that runs inside
 * anonymous classes.
 */
public class TodayMatchesFragment extends Fragment implements DatePickerDialog.OnDateSetListener, PlayedTableAdapter.OnDialogClosedListener {
    /**
     * The single list behind the adapter, in server order: each league header row (leagueDetails
     * true) is followed by its match rows (leagueDetails false). Because it is a field it outlives
     * one onCreateView call, so it must be emptied before a fresh load.
     */
    private ArrayList<PlayTableModel> matchList = new ArrayList<>();
    private View rootView;
    private ShimmerRecyclerView rv_current_matches;
    private PlayedTableAdapter adapter_matches;
    private TextView txt_current_no_data;
    private ImageView iv_no_schedule;
    /**
     * Date sent as the query parameter, rewritten by every getTodayMatches call as a dd/MM/yy
     * string.
     */
    private String dt;
    private ImageView iv_l_one, iv_l_two, iv_l_three, iv_l_four, iv_l_five, iv_l_six, iv_l_cal;
    /**
     * Kept in a field because inside the calendar icon's anonymous OnClickListener the word this
     * would mean the listener, not the fragment.
     */
    private DatePickerDialog.OnDateSetListener onDateChangedListener = this;
    private SwipeRefreshLayout mySwipeRefreshLayout;

    private SharedPreferences pref;
    /**
     * Defaults to true so the tutorial appears when the preference has never been written.
     */
    private boolean showTutorial2 = true;
    /**
     * Held for the same reason as onDateChangedListener: it is passed to the adapter from inside
     * the anonymous FutureCallback, where this is the callback.
     */
    private PlayedTableAdapter.OnDialogClosedListener dialogClosedCallBack = this;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_today_matches, container, false);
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


        // Each league icon opens LeaguesWeekFragment with its own league number, 1 to 6, and 0 as
        // the second argument. add keeps this fragment underneath instead of replacing it, and
        // addToBackStack lets Back remove the added screen.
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
                // A new PersianCalendar holds the present moment, so the picker opens on today's
                // Persian year, month and day; the chosen date arrives in onDateSet.
                PersianCalendar persianCalendar = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateChangedListener, persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay());
                // The dialog is shown through the activity's framework FragmentManager, while the
                // league screens use the support one.
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");


            }

        });
        mySwipeRefreshLayout =
                (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_current_matches);

        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // getTodayMatches appends to matchList instead of replacing it, so the
                        // adapter is cleared before reloading. Otherwise each refresh would
                        // duplicate every row. With no adapter yet (the first load failed or found
                        // no matches) the day is requested all the same.
                        if (adapter_matches != null) {
                            adapter_matches.clear();
                        }
                        getTodayMatches();
                    }
                }
        );

        // Any exception while reading preferences or building the showcase is printed and skipped,
        // so the view is still returned and the matches still load.
        try {
            pref = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE); // 0 - for private mode
            showTutorial2 = pref.getBoolean("showTutorial2", true);
            if (showTutorial2) {
                FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder(getActivity())
                        .focusOn(rootView.findViewById(R.id.iv_l_one))
                        .title("نمایش هفتگی بازیهای یک لیگ")
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)
                        .roundRectRadius(50)
                        .focusBorderSize(5)
                        .build();
                FancyShowCaseView fancyShowCaseView2 = new FancyShowCaseView.Builder(getActivity())
                        .focusOn(rootView.findViewById(R.id.iv_l_cal))
                        .title("نمایش بازی های تاریخ بخصوص")
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)
                        .roundRectRadius(50)
                        .focusBorderSize(5)
                        .build();
                // The queue shows the two showcases one after the other: first the focus on the
                // first league icon, then the one on the calendar icon.
                new FancyShowCaseQueue()
                        .add(fancyShowCaseView).add(fancyShowCaseView2).show();
                // The flag is cleared as soon as the queue starts, so the tutorial appears once
                // even if the user leaves it halfway. commit writes synchronously, unlike apply.
                pref.edit().putBoolean("showTutorial2", false).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // onCreateView can run again on the same instance while matchList keeps its rows, so the
        // list is emptied first to avoid showing each row twice.
        matchList.clear();
        getTodayMatches();
        return rootView;
    }

    /**
     * Loads the current day's matches and appends them to matchList. It sets dt, shows shimmer
     * placeholders, then sends the request; the callback either builds a new adapter, shows the
     * no-data views, or shows an error toast. Callers that reload must clear the adapter first.
     */
    private void getTodayMatches() {
        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        Date date = new Date(stamp.getTime());
        // android.icu.text.SimpleDateFormat exists only from API 24 (N), so older releases format
        // with android.text.format.DateFormat. Both branches leave dt in the same dd/MM/yy form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dt = String.valueOf(date.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(dt));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.add(Calendar.DATE, 0);
            dt = sdf.format(calendar.getTime());
        } else {
            dt = String.valueOf(date.getTime());
            long unixtime = date.getTime();
            // The pattern gives day, month and two-digit year, each padded to two digits and
            // separated by slashes; this string is appended unencoded to the URL.
            dt = DateFormat.format("dd/MM/yy", unixtime).toString();

        }

        // The placeholders stay until the callback hides them. Each path that reaches the views
        // hides them: a non-empty result, an empty result and the error path.
        rv_current_matches.showShimmerAdapter();
        Ion.with(getActivity())
                .load("http://service.sportsapp.example/Schedule/DayMatchesList?date=" + dt)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // If the fragment was detached before the answer arrived, getActivity()
                        // would be null and the views are no longer shown. The answer is then
                        // dropped without touching the UI.
                        if (!isAdded()) return;
                        if (e == null) {
                            // A response is used only when it has all of Status, Message and Data
                            // and Status is not "error" (any case). Any other response, a request
                            // error or a parse failure ends at the message below.
                            if (result.has("Status") && result.has("Message") && result.has("Data")) {
                                if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {

                                    try {
                                        String status = result.get("Status").getAsString();
                                        String message = result.get("Message").getAsString();
                                        JsonArray matchObjs = result.get("Data").getAsJsonArray();
                                        // An empty Data array counts as "no matches": the list is
                                        // hidden and the no-data text and image are shown in its
                                        // place.
                                        if (matchObjs.size() > 0) {
                                            for (int i = 0; i <= matchObjs.size() - 1; i++) {

                                                // Each Data element must carry a "league" object and
                                                // a "match" array. Gson returns null for an absent
                                                // key, so a missing key throws NullPointerException
                                                // here; the catch below then leads to the error
                                                // toast.
                                                JsonObject leagueObj = matchObjs.get(i).getAsJsonObject();
                                                JsonObject league = leagueObj.get("league").getAsJsonObject();
                                                JsonArray matchs = leagueObj.get("match").getAsJsonArray();
                                                // Header row for one league. Fields that are JSON
                                                // null are skipped and keep the model's default
                                                // value.
                                                PlayTableModel loadMoreLeagueModel = new PlayTableModel();
                                                if (!league.get("LeagueId").isJsonNull()) {
                                                    loadMoreLeagueModel.setLeagueId(league.get("LeagueId").getAsInt());
                                                }
                                                if (!league.get("LeagueName").isJsonNull()) {
                                                    loadMoreLeagueModel.setLeagueName(league.get("LeagueName").getAsString());

                                                }
                                                if (!league.get("WeekId").isJsonNull()) {
                                                    loadMoreLeagueModel.setWeekId(league.get("WeekId").getAsInt());

                                                }
                                                if (!league.get("Week").isJsonNull()) {
                                                    loadMoreLeagueModel.setWeek(league.get("Week").getAsString());
                                                }
                                                if (!league.get("Logo").isJsonNull()) {
                                                    loadMoreLeagueModel.setLeagueLogo(league.get("Logo").getAsString());
                                                }
                                                // This flag tells header rows from match rows; the
                                                // match rows get false further down.
                                                loadMoreLeagueModel.setLeagueDetails(true);
                                                matchList.add(loadMoreLeagueModel);
                                                // For example, Data with two leagues of 3 and 2
                                                // matches gives seven rows: header, 3 matches,
                                                // header, 2 matches. A league with an empty match
                                                // array still adds its header.
                                                for (int j = 0; j < matchs.size(); j++) {

                                                    PlayTableModel model = new PlayTableModel();
                                                    JsonObject match = matchs.get(j).getAsJsonObject();
                                                    // Every match field is copied only when it is not
                                                    // JSON null. An absent key throws the same way as
                                                    // the league keys. Goals and predictions are kept as
                                                    // strings, as the server sends them.
                                                    if (!match.get("Id").isJsonNull()) {
                                                        model.setId(match.get("Id").getAsInt());
                                                    }
                                                    if (!match.get("HostName").isJsonNull()) {
                                                        model.setHostName(match.get("HostName").getAsString());
                                                    }
                                                    if (!match.get("HostLogo").isJsonNull()) {
                                                        model.setHostLogo(match.get("HostLogo").getAsString());
                                                    }
                                                    if (!match.get("HostGoals").isJsonNull()) {
                                                        model.setHostGoals(match.get("HostGoals").getAsString());
                                                    }
                                                    if (!match.get("GuestName").isJsonNull()) {
                                                        model.setGuestName(match.get("GuestName").getAsString());
                                                    }
                                                    if (!match.get("GuestLogo").isJsonNull()) {
                                                        model.setGuestLogo(match.get("GuestLogo").getAsString());
                                                    }
                                                    if (!match.get("GuestGoals").isJsonNull()) {
                                                        model.setGuestGoals(match.get("GuestGoals").getAsString());
                                                    }
                                                    if (!match.get("Date").isJsonNull()) {
                                                        model.setDate(match.get("Date").getAsString());
                                                    }
                                                    if (!match.get("Time").isJsonNull()) {
                                                        model.setTime(match.get("Time").getAsString());
                                                    }
                                                    if (!match.get("StatusText").isJsonNull()) {
                                                        model.setStatusText(match.get("StatusText").getAsString());
                                                    }
                                                    if (!match.get("Status").isJsonNull()) {
                                                        model.setStatus(match.get("Status").getAsString());
                                                    }
                                                    if (!match.get("TVchannelLogo").isJsonNull()) {
                                                        model.setTVchannelLogol(match.get("TVchannelLogo").getAsString());
                                                    }
                                                    if (!match.get("UserPredictionHostGoals").isJsonNull()) {
                                                        model.setUserPredictionHostGoals(match.get("UserPredictionHostGoals").getAsString());
                                                    }

                                                    if (!match.get("UserPredictionGuestGoals").isJsonNull()) {
                                                        model.setUserPredictionGuestGoals(match.get("UserPredictionGuestGoals").getAsString());
                                                    }

                                                    model.setLeagueDetails(false);
                                                    matchList.add(model);

                                                }


                                            }
                                            // A new adapter and layout manager are attached on
                                            // every non-empty load, replacing the previous ones.
                                            // The adapter receives matchList itself and this
                                            // fragment as its dialog-closed listener, which is how
                                            // onDialogclosed gets called.
                                            adapter_matches = new PlayedTableAdapter(matchList, getActivity(), dialogClosedCallBack);
                                            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

                                            rv_current_matches.setLayoutManager(llm);
                                            rv_current_matches.setAdapter(adapter_matches);
                                            rv_current_matches.hideShimmerAdapter();
                                            rv_current_matches.setVisibility(View.VISIBLE);
                                            txt_current_no_data.setVisibility(View.GONE);
                                            iv_no_schedule.setVisibility(View.GONE);
                                        } else {
                                            rv_current_matches.setVisibility(View.GONE);
                                            rv_current_matches.hideShimmerAdapter();

                                            txt_current_no_data.setVisibility(View.VISIBLE);
                                            iv_no_schedule.setVisibility(View.VISIBLE);
                                        }
                                        // Stops the spinner started by pull-to-refresh or by
                                        // onDialogclosed; on the first load it is not running.
                                        if (mySwipeRefreshLayout.isRefreshing()) {
                                            mySwipeRefreshLayout.setRefreshing(false);
                                        }
                                        // Returning here skips the error handling below, so the
                                        // toast appears only when parsing did not finish.
                                        return;
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                        // The shimmer is hidden so that placeholders don't stay on screen. The
                        // spinner is stopped without checking first; setRefreshing(false) on an
                        // idle layout changes nothing.
                        rv_current_matches.hideShimmerAdapter();
                        mySwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * No arguments are set: the fragment always loads the device's current day.
     */
    public static Fragment newInstance() {
        TodayMatchesFragment fragment = new TodayMatchesFragment();

        return fragment;
    }

    @Override
    public void onResume() {
        // Adds nothing to the base behaviour. Loading happens in onCreateView, on refresh and in
        // onDialogclosed, not on resume.
        super.onResume();


    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The year, month and day are passed on exactly as the Persian date picker reports them.
        // The new screen is added on top with a back-stack entry, like the league screens.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, SpecificDateMatchesFragment.newInstance(year, monthOfYear, dayOfMonth));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Called through PlayedTableAdapter.OnDialogClosedListener when a dialog opened from the list
     * closes, so the day's data is reloaded. It reloads only if an adapter exists; otherwise no
     * list is shown and the spinner is switched off at once. Exceptions are printed and ignored.
     */
    @Override
    public void onDialogclosed() {
        try {
            // Shows the spinner while the data reloads after the dialog closes. getTodayMatches
            // turns it off again when the answer arrives.
            mySwipeRefreshLayout.setRefreshing(true);

            if (adapter_matches != null) {
                adapter_matches.clear();
                getTodayMatches();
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
