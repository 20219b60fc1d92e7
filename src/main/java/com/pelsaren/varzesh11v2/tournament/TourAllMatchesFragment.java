/*
 * Shows a paged match schedule, grouped under date rows, in a shimmer-backed list. onCreate reads
 * a flag from the fragment arguments, and onCreateView inflates the layout and starts
 * getGroupSchedule, which resets the list to page 1 and requests the first page for a fixed league
 * and week. Each entry of a successful answer becomes a PlayTableModel appended through
 * addWithDateRow, then an adapter over matchList is attached and given a load-more listener. That
 * listener fetches the following pages into the same list, showing the bottom progress bar while a
 * page is pending. page_number, matchList and adapter_matches are shared by the first load and
 * every later page.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.matches.PlayTableModel;

import java.util.ArrayList;
import java.util.List;

public class TourAllMatchesFragment extends Fragment {

    private View rootView;

    /**
     * Assigned only when a first page holds at least one match.
     */
    private TourPlayedTableAdapter adapter_matches;
    private ShimmerRecyclerView rv_tour_all_matches;
    private List<TeamInGroup> teamInGroupList = new ArrayList<>();
    /**
     * Match rows interleaved with date rows in arrival order; the first load and every later page
     * append here, and the adapter is built over it.
     */
    private List<PlayTableModel> matchList = new ArrayList<>();

    /**
     * Bottom progress bar shown while a later page is pending.
     */
    private ProgressBar pb_tour_all_matches;

    /**
     * Read from the arguments in onCreate; when true, the adapter's last constructor argument is
     * false, and the reverse.
     */
    private boolean isFromCurrentMatchesMain = false;

    private int group_id;

    /**
     * One-based page of the latest request, raised before each later request and lowered again
     * when that request fails.
     */
    private int page_number = 1;
    /**
     * Matches per page, sent as pageSize on every request.
     */
    private int page_size = 10;

    /**
     * The number of matches in the schedule. A further page is requested while the pages fetched
     * so far hold fewer, so at most pages 1 to 7 are fetched.
     */
    private int totalCount = 64;


    public TourAllMatchesFragment() {
    }

    /**
     * Always stores false for the flag, so fragments made here build their adapter with true as
     * its last argument.
     */
    public static Fragment newInstance() {
        TourAllMatchesFragment tourAllMatchesFragment = new TourAllMatchesFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromCurrentMatchesMain", false);
        tourAllMatchesFragment.setArguments(args);
        return tourAllMatchesFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment needs a bundle such as the one
        // newInstance sets; without one this throws.
        isFromCurrentMatchesMain = getArguments().getBoolean("isFromCurrentMatchesMain");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tour_all_matches, container, false);

        pb_tour_all_matches = (ProgressBar) rootView.findViewById(R.id.pb_tour_all_matches);

        // Runs on every view creation, after the progress bar reference exists for the load-more
        // listener to use.
        getGroupSchedule();

        return rootView;
    }

    private void getGroupSchedule() {

        rv_tour_all_matches = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_tour_all_matches);
        // Placeholders are hidden on every path below; a failure also shows a message.
        rv_tour_all_matches.showShimmerAdapter();

        // Clearing the list and resetting the page keeps a repeated call from appending page 1
        // after rows of earlier pages.
        matchList.clear();
        page_number = 1;
        // The league and week ids are fixed in the URL; only pageNumber and pageSize vary between
        // requests.
        Ion.with(getActivity()).load("http://service.matchdata.example/Schedule/MatchesList_new?leagueId=" + 33 + "&weekId=" + 99 + "&pageNumber=" + page_number + "&pageSize=" + page_size).
                asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // The user may have left this screen before the answer came.
                if (!isAdded()) return;
                if (e == null) {
                    // All three keys must be present; otherwise the response is a failure.
                    if (result.has("Status")
                            && result.has("Message")
                            && result.has("Data")) {
                        // Compared ignoring case, so Error or ERROR also count as a failure
                        // status.
                        if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                            try {

                                String status = result.get("Status").getAsString();
                                String message = result.get("Message").getAsString();

                                final JsonArray data = result.get("Data").getAsJsonArray();

                                if (data.size() > 0) {
                                    for (int i = 0; i <= data.size() - 1; i++) {

                                        // getAsJsonObject throws if an entry is not an object, and
                                        // the catch below then reports the failure.
                                        JsonObject match = data.get(i).getAsJsonObject();

                                        PlayTableModel playTableModel = new PlayTableModel();
                                        // Every key must be present in each entry: a missing one
                                        // makes get return null and the isJsonNull call throw,
                                        // while an explicit JSON null just leaves that field
                                        // unset.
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
                                        playTableModel.setLeagueDetails(false);


                                        // Marks the entry as a match, as opposed to the date rows
                                        // that addWithDateRow inserts.
                                        playTableModel.setTourAllDate(false);

                                        // Example: entries dated D1, D1, D2 give the rows date D1,
                                        // match, match, date D2, match.
                                        addWithDateRow(playTableModel);

                                    }

                                    // The adapter's last argument is always the negation of
                                    // isFromCurrentMatchesMain.
                                    if (isFromCurrentMatchesMain) {
                                        adapter_matches = new TourPlayedTableAdapter(rv_tour_all_matches, matchList, getActivity(), group_id, false);
                                    } else {
                                        adapter_matches = new TourPlayedTableAdapter(rv_tour_all_matches, matchList, getActivity(), group_id, true);
                                    }

                                    // A vertical list that is not reversed.
                                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

                                    rv_tour_all_matches.setLayoutManager(llm);
                                    rv_tour_all_matches.setAdapter(adapter_matches);

                                    // The placeholders are removed only once the real adapter and
                                    // layout manager are in place.
                                    rv_tour_all_matches.hideShimmerAdapter();

                                } else {
                                    // An empty first page hides the list without a message, and no
                                    // adapter is created here.
                                    rv_tour_all_matches.setVisibility(View.GONE);
                                    rv_tour_all_matches.hideShimmerAdapter();
                                }

                            } catch (Exception ex) {
                                // A parse failure hides the placeholders and shows the retry
                                // message; matches appended before the failing entry stay in
                                // matchList.
                                ex.printStackTrace();
                                rv_tour_all_matches.hideShimmerAdapter();
                                Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                            }

                            // No adapter exists when the first page came back empty
                            if (adapter_matches == null) {
                                return;
                            }

                            // Registered only after a successful first page, so later pages are
                            // never requested before page 1 has arrived.
                            adapter_matches.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {

                                    // The bottom progress bar is hidden again when the next
                                    // page's answer arrives, or when no page is asked for.
                                    pb_tour_all_matches.setVisibility(View.VISIBLE);


                                    // Raised before the check, so the check sees the page about to
                                    // be requested: after page 1 it is 2 and (2-1)*10 = 10 < 64,
                                    // so page 2 is fetched, while at 8, 70 >= 64 and nothing is.
                                    page_number++;


                                    // Counts the matches of the pages fetched so far; matchList
                                    // also holds the date rows.
                                    if ((page_number - 1) * page_size < totalCount) {
                                        //add progress item
                                        matchList.add(null);
                                        // The null is added and removed at once, so matchList ends
                                        // unchanged; with 15 rows the insert is signalled at 15,
                                        // and after removal the size is 15 again, so the removal
                                        // is signalled at 15 too.
                                        adapter_matches.notifyItemInserted(matchList.size() - 1);
                                        //remove progress item
                                        matchList.remove(matchList.size() - 1);
                                        adapter_matches.notifyItemRemoved(matchList.size());
                                        int index = matchList.size();
                                        int end = index + 10;


                                        // Same request as the first load, with the raised
                                        // page_number.
                                        Ion.with(getActivity()).load("http://service.matchdata.example/Schedule/MatchesList_new?leagueId=" + 33 + "&weekId=" + 99 + "&pageNumber=" + page_number + "&pageSize=" + page_size).
                                                asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                if (e == null) {
                                                    if (result.has("Status")
                                                            && result.has("Message")
                                                            && result.has("Data")) {
                                                        if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                            // A failure while parsing drops the exception
                                                            // without a message; matches appended before it
                                                            // remain and the closing lines below still end the
                                                            // load.
                                                            try {

                                                                // Hidden before parsing; the closing lines hide it
                                                                // again on every outcome.
                                                                pb_tour_all_matches.setVisibility(View.GONE);


                                                                String status = result.get("Status").getAsString();
                                                                String message = result.get("Message").getAsString();

                                                                final JsonArray data = result.get("Data").getAsJsonArray();

                                                                // These entries join the same matchList, so a page
                                                                // whose first match shares the day of the previous
                                                                // page's last match gets no new date row.
                                                                for (int i = 0; i <= data.size() - 1; i++) {

                                                                    JsonObject match = data.get(i).getAsJsonObject();

                                                                    PlayTableModel playTableModel = new PlayTableModel();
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
                                                                    playTableModel.setLeagueDetails(false);


                                                                    playTableModel.setTourAllDate(false);
                                                                    addWithDateRow(playTableModel);

                                                                }

                                                                // Redraws the whole list after the appends.
                                                                adapter_matches.notifyDataSetChanged();
                                                                adapter_matches.setLoaded();

                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // The page is asked for again on the next scroll.
                                                    page_number--;
                                                }
                                                // Any answer, also an empty page or an error,
                                                // ends this load.
                                                pb_tour_all_matches.setVisibility(View.GONE);
                                                adapter_matches.setLoaded();
                                            }
                                        });

                                    } else {
                                        // No request is made past the last page, so only the bar
                                        // is hidden and page_number stays raised; later scrolls
                                        // keep raising it and end here again.
                                        pb_tour_all_matches.setVisibility(View.GONE);
                                    }

                                }
                            });
                            // Returns so a successful first page skips the failure handling below.
                            return;
                        }
                    }
                }
                // A failed request, a missing key or an error status ends the loading with a message.
                rv_tour_all_matches.hideShimmerAdapter();
                Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends a match, after a date row (drawn by TourPlayedTableAdapter as a date divider) when
     * its day differs from the row before it.
     */
    private void addWithDateRow(PlayTableModel match) {
        // Compares with the last row, which is either a match or a date row carrying the same day,
        // so each run of same-day matches gets exactly one date row.
        if (matchList.isEmpty() || !String.valueOf(match.getDate()).equals(matchList.get(matchList.size() - 1).getDate())) {
            PlayTableModel dateRow = new PlayTableModel();
            dateRow.setTourAllDate(true);
            // The day is stored both in tourAllDateDate and as the row's date; the latter is what
            // the next call's comparison reads.
            dateRow.tourAllDateDate = match.getDate();
            dateRow.setDate(match.getDate());
            matchList.add(dateRow);
        }
        matchList.add(match);
    }
}
