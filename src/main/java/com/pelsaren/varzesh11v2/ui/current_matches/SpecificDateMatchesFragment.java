/*
 * Shows the matches for one date as a flat list of league header rows, each followed by that
 * league's match rows. newInstance packs the date into the arguments as year minus 1300, month
 * plus 1, and day. onCreateView reads those arguments back, pads the month and day to two digits,
 * writes a date label through faTextDate, and starts getDayMatches. getDayMatches requests that
 * day's JSON schedule, flattens it into matchList and binds it to a PlayedTableAdapter. If the
 * reply is empty it shows a no-data text instead, and if the request or parsing fails it shows a
 * short message.
 */
package com.pelsaren.varzesh11v2.ui.current_matches;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.matches.PlayTableModel;
import com.pelsaren.varzesh11v2.ui.matches.PlayedTableAdapter;

import java.util.ArrayList;

public class SpecificDateMatchesFragment extends Fragment {

    private View rootView;
    /**
     * Shows placeholder rows while the request runs and then holds the real adapter.
     */
    private ShimmerRecyclerView rv_current_matches;
    private PlayedTableAdapter adapter_matches;
    /**
     * Passed to the adapter as is; it mixes league header rows and match rows in display order.
     */
    private ArrayList<PlayTableModel> matchList = new ArrayList<>();
    private TextView txt_current_no_data, txt_fa_specific_date;
    /**
     * Kept as strings because they are joined directly into both the label and the request date.
     */
    private String specified_year, specified_month, specified_day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_specific_date, container, false);

        rv_current_matches = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_current_matches);
        txt_current_no_data = (TextView) rootView.findViewById(R.id.txt_current_no_data);
        txt_fa_specific_date = (TextView) rootView.findViewById(R.id.txt_fa_specific_date);

        // Relies on the arguments set by newInstance, which also fixes the ranges: the year is
        // already reduced by 1300 and the month already raised by 1.
        specified_year = String.valueOf(getArguments().getInt("year"));
        specified_month = String.valueOf(getArguments().getInt("month"));
        specified_day = String.valueOf(getArguments().getInt("day"));
        // Pads single-digit values, so month 3 becomes 03 and day 7 becomes 07; values of two or
        // more digits pass unchanged.
        if (specified_month.length() <= 1) {
            specified_month = "0" + specified_month;
        }
        if (specified_day.length() <= 1) {
            specified_day = "0" + specified_day;
        }
        txt_fa_specific_date.setText(faTextDate(specified_year, specified_month, specified_day));
        // The label is set before the request starts, so the date is visible while the
        // placeholders load.
        getDayMatches();

        return rootView;
    }

    // The year argument holds the Persian year minus 1300
    private String faTextDate(String specified_year, String specified_month, String specified_day) {
        String faMonth = "";
        // Integer.valueOf parses the padded string, so 03 matches case 3; a month outside 1 to 12
        // leaves faMonth empty and the label keeps only the day and the year.
        switch (Integer.valueOf(specified_month)) {
            case 1:
                faMonth = "فروردین";
                break;
            case 2:
                faMonth = "اردیبهشت";
                break;
            case 3:
                faMonth = "خرداد";
                break;
            case 4:
                faMonth = "تیر";
                break;
            case 5:
                faMonth = "مرداد";
                break;
            case 6:
                faMonth = "شهریور";
                break;
            case 7:
                faMonth = "مهر";
                break;
            case 8:
                faMonth = "آبان";
                break;
            case 9:
                faMonth = "آذر";
                break;
            case 10:
                faMonth = "دی";
                break;
            case 11:
                faMonth = "بهمن";
                break;
            case 12:
                faMonth = "اسفند";
                break;
        }
        // Adding 1300 turns the stored year back into four digits, so a stored 99 prints as 1399
        // and 104 as 1404. The order is day, month name, year.
        return specified_day + " " + faMonth + " " + (1300 + Integer.valueOf(specified_year));
    }

    /**
     * Sends the date as year/month/day using the stored year, so for 1399, month 1, day 5 the
     * query is 99/01/05 while the label shows 1399. The callback goes through each Data entry. For
     * each one it adds a header row from its league object, then one row per element of its match
     * array, and binds the whole list once every league has been read.
     */
    private void getDayMatches() {
        // The placeholder rows stay visible until a response arrives with either data or an empty
        // Data array, or until the load fails with a message.
        rv_current_matches.showShimmerAdapter();
        // The response arrives later in onCompleted, possibly after the fragment has left its
        // activity.
        Ion.with(getActivity())
                .load("http://service.matches.example/Schedule/DayMatchesList?date=" + specified_year + "/" + specified_month + "/" + specified_day)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Returns without touching views once the fragment is no longer attached,
                        // since getActivity() and the views may no longer be usable then.
                        if (!isAdded()) return;
                        try {
                            if (e == null) {
                                // Only a reply that carries all three keys and has a Status other
                                // than error, in any letter case, reaches the list-building code.
                                // Any other reply falls through to the message below.
                                if (result.has("Status") && result.has("Message") && result.has("Data")) {
                                    if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                        result.get("Status").getAsString();
                                        result.get("Message").getAsString();
                                        JsonArray _Data_ = result.get("Data").getAsJsonArray();

                                        if (_Data_.size() > 0) {
                                            // The fragment instance outlives its view, so drop rows from an earlier load
                                            matchList.clear();
                                            // The bound of size minus 1 is inclusive, so each
                                            // index of Data is visited exactly once.
                                            for (int i = 0; i <= _Data_.size() - 1; i++) {
                                                // Each Data entry must be an object holding a league
                                                // object and a match array; any other shape throws
                                                // and is caught below.
                                                JsonObject _league_i_ = _Data_.get(i).getAsJsonObject();
                                                JsonObject _league_i_details_ = _league_i_.get("league").getAsJsonObject();
                                                JsonArray _league_i_matches_ = _league_i_.get("match").getAsJsonArray();

                                                PlayTableModel loadMoreLeagueModel = new PlayTableModel();
                                                // JsonObject.get returns null for an absent key, and
                                                // calling isJsonNull on that throws, so every key
                                                // read here must be present. A present JSON null
                                                // only skips the setter and leaves the model's
                                                // default value.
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
                                                // Marks this row as a league header, as opposed to
                                                // the match rows added below that are flagged false.
                                                loadMoreLeagueModel.setLeagueDetails(true);
                                                matchList.add(loadMoreLeagueModel);


                                                // Match rows are added directly after their league
                                                // header, so the flat list keeps each league's
                                                // matches grouped under it.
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
                                                    // Goals are read as strings, which lets a JSON
                                                    // number or text both pass through getAsString.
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
                                                    // The prediction fields follow the same rule: the
                                                    // keys must exist, but they may hold null, which
                                                    // leaves the prediction unset.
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
                                            // A new adapter and a new vertical layout manager are
                                            // created on each successful load, and the adapter is
                                            // given matchList itself.
                                            adapter_matches = new PlayedTableAdapter(matchList, getActivity());
                                            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                            rv_current_matches.setLayoutManager(llm);
                                            rv_current_matches.setAdapter(adapter_matches);
                                            // The placeholders are hidden only after the real
                                            // adapter is in place.
                                            rv_current_matches.hideShimmerAdapter();
                                        } else {
                                            // An empty Data array counts as a valid answer: the
                                            // list is hidden and the no-data text shown, with no
                                            // error message.
                                            rv_current_matches.setVisibility(View.GONE);
                                            rv_current_matches.hideShimmerAdapter();
                                            txt_current_no_data.setVisibility(View.VISIBLE);
                                        }
                                        // Returning here stops a handled reply, empty or not, from
                                        // reaching the error message below.
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            // Any failure while parsing, such as a missing key or a wrong type,
                            // ends here. Rows added before the failure stay in matchList, but
                            // nothing is rebound to the list.
                            e1.printStackTrace();
                        }
                        // A failed request, an error reply or a parse failure hides the placeholders
                        // and shows a message.
                        rv_current_matches.hideShimmerAdapter();
                        // getActivity() is usable here because the isAdded check at the top
                        // already returned for a detached fragment.
                        Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Stores the year minus 1300 and the month plus 1, so year 1399, month 0, day 5 are stored as
     * 99, 1 and 5. A month passed as 0 therefore lands on the first case in faTextDate.
     */
    public static Fragment newInstance(int year, int month, int day) {
        SpecificDateMatchesFragment specificDateMatchesFragment = new SpecificDateMatchesFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("year", (year - 1300));
        bundle.putInt("month", (month + 1));
        bundle.putInt("day", day);

        specificDateMatchesFragment.setArguments(bundle);
        return specificDateMatchesFragment;
    }
}
