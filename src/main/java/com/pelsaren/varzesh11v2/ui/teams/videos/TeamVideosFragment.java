/*
 * Shows one team's match schedule in two lists: up to five upcoming matches, and past matches that
 * grow page by page as the user scrolls. newInstance stores the team id and a tournament flag as
 * arguments. onCreate reads them back, and onCreateView inflates the views, sizes the calendar
 * icons, clears both lists and starts two Ion requests. Each callback turns the response's Data
 * array into PlayTableModel rows, attaches an adapter and hides the shimmer placeholder and the
 * progress bar. The past list's load-more listener raises page_number, fetches the next page and
 * appends its rows, and steps page_number back when that page fails.
 */
package com.pelsaren.varzesh11v2.ui.teams.videos;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.tournament.TourPlayedTableAdapter;
import com.pelsaren.varzesh11v2.ui.matches.PlayTableModel;
import com.pelsaren.varzesh11v2.ui.matches.PlayedTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * All state lives in fields shared by onCreateView and the asynchronous request callbacks, which
 * run after onCreateView has returned.
 */
public class TeamVideosFragment extends Fragment {
    private View rootView;
    private int teamId;
    /**
     * Picks TourPlayedTableAdapter instead of PlayedTableAdapter as the displayed adapter for both
     * lists.
     */
    private boolean isFromTour=false;
    private ShimmerRecyclerView rv_team_matches;
    private ProgressBar pb_loading_team_matches;
    private TextView txt_matches_next,txt_matches_previous,txt_team_no_data;

    /**
     * Built for the past list even in tournament mode, because the load-more listener and every
     * setLoaded call go through it, while the adapter actually attached to the view may be the
     * tournament one.
     */
    private PlayedTableAdapter adapter_team_matches;

    /**
     * teamMatch backs the upcoming list and teamMatchPre the past list. Each adapter gets its list
     * instance; the lists are emptied before each view's first requests, and rows are appended.
     */
    private List<PlayTableModel> teamMatch = new ArrayList<>();
    private List<PlayTableModel> teamMatchPre = new ArrayList<>();
    /**
     * Last past-matches page requested. onCreateView resets it to 1, each load-more raises it by
     * one, and a failed page lowers it again.
     */
    private int page_number = 1;
    private int page_size = 20;
    /**
     * Cap checked before each load-more: a request is sent only while teamMatchPre holds 50 rows
     * or fewer. With pages of five, a list of 50 rows still fetches rows 51 to 55, and after that
     * no request is sent.
     */
    private int totalCount = 50;
    private ShimmerRecyclerView rv_team_matches_next;
    private PlayedTableAdapter adapter_team_matches_next;
    /**
     * Decimal text of teamId, after the trimming in onCreate.
     */
    private String teamIdString;

    /**
     * Stores the id under "team_id" and the flag under "isFromTour", the keys onCreate reads.
     * Arguments set this way are restored by the framework when the fragment is recreated.
     */
    public static TeamVideosFragment newInstance(int teamID,boolean isFromTournament) {
        TeamVideosFragment teamFragment = new TeamVideosFragment();
        Bundle args = new Bundle();
        args.putInt("team_id",teamID);
        args.putBoolean("isFromTour",isFromTournament);
        teamFragment.setArguments(args);

        return teamFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null for a fragment created without arguments, so the fragment
        // must be built through newInstance or given the same keys.
        teamId = getArguments().getInt("team_id");
        try {
            teamIdString=String.valueOf(teamId);
            // Matches "9999" anywhere in the decimal text, then drops the first four characters
            // whatever the match position was. For example, 99997 becomes "7" and teamId becomes
            // 7.
            if(teamIdString.contains("9999")){
                teamIdString=teamIdString.substring(4);
                teamId=Integer.valueOf(teamIdString);
            }

        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        isFromTour=getArguments().getBoolean("isFromTour");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_team_videos, container, false);
        rv_team_matches=(ShimmerRecyclerView) rootView.findViewById(R.id.rv_team_matches);
        rv_team_matches.setNestedScrollingEnabled(false);
        rv_team_matches_next=(ShimmerRecyclerView) rootView.findViewById(R.id.rv_team_matches_next);
        rv_team_matches_next.setNestedScrollingEnabled(false);
        txt_team_no_data=(TextView)rootView.findViewById(R.id.txt_team_no_data);
        pb_loading_team_matches=(ProgressBar)rootView.findViewById(R.id.pb_loading_team_matches);
        txt_matches_next=(TextView)rootView.findViewById(R.id.txt_matches_next);
        txt_matches_previous=(TextView)rootView.findViewById(R.id.txt_matches_previous);

        // The text view has no height until its first layout pass, so the icon is sized here. Its
        // width is scaled to keep its aspect ratio: an icon of 48x64 on a text 32 high gets bounds
        // 0,0,24,32, since 48*32/64 = 24. The multiplication comes before the integer division so
        // the result is not rounded to zero.
        txt_matches_next.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {

                // Uses getActivity(), so the fragment must still be attached when this layout pass
                // runs.
                Drawable img = getActivity().getResources().getDrawable( R.drawable.ic_calendarpng );
                img.setBounds( 0, 0, img.getIntrinsicWidth() * txt_matches_next.getMeasuredHeight() / img.getIntrinsicHeight(), txt_matches_next.getMeasuredHeight() );
                txt_matches_next.setCompoundDrawables( null, null, img, null );
                // The listener removes itself so the icon is sized once rather than on every
                // layout pass. removeOnGlobalLayoutListener exists only from API 16, which is why
                // the method carries @TargetApi(16).
                txt_matches_next.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Same icon sizing as above, for the past-matches header.
        txt_matches_previous.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {

                Drawable img = getActivity().getResources().getDrawable( R.drawable.ic_calendarpng );
                img.setBounds( 0, 0, img.getIntrinsicWidth() * txt_matches_previous.getMeasuredHeight() / img.getIntrinsicHeight(), txt_matches_previous.getMeasuredHeight() );
                txt_matches_previous.setCompoundDrawables( null, null, img, null );
                txt_matches_previous.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });




        // The list fields outlive the view, so onCreateView can run again on the same instance.
        // Without these clears the rows of both requests would be appended a second time.
        teamMatch.clear();
        getTeamNext(teamId);
        teamMatchPre.clear();
        // The past list restarts at page 1, so the first load-more asks for page 2.
        page_number = 1;
        getTeamMatches(teamId);
        return rootView;
    }


    /**
     * Fetches only the first page of five upcoming matches; this list has no load-more.
     */
    private void getTeamNext(int teamId) {
        rv_team_matches_next.showShimmerAdapter();
        String str_teamId=String.valueOf(teamId);
        // Ion runs the request asynchronously with ClubId, pageNumber=1 and pageSize=5 as query
        // parameters, and hands the parsed JSON object to the callback.
        Ion.with(getActivity())
                .load("http://scores-api.example/Schedule/ClubMatchesListNext?ClubId="+str_teamId+"&pageNumber="+1+"&pageSize="+5)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a network or parse error nothing happens, so the shimmer placeholder
                        // stays on screen.
                        if(e==null){
                            // The gate also passes when Status is "error" without any Data key.
                            // get("Data") then returns null, getAsJsonArray throws a
                            // NullPointerException, and the catch below leaves the list unfilled.
                            if(result.has("Status") && result.has("Message") && (result.has("Data") || result.get("Status").getAsString().equalsIgnoreCase("error"))){
                                try {
                                    // Status and Message are read and discarded; the reads still
                                    // throw when either is not a primitive, which also ends in the
                                    // catch.
                                    result.get("Status").getAsString();
                                    result.get("Message").getAsString();
                                    JsonArray _Data_ = result.get("Data").getAsJsonArray();
                                    // An empty Data array adds no rows, but the adapter is still
                                    // attached and the shimmer hidden.
                                    for(int i=0 ; i<=_Data_.size()-1 ; i++){
                                        PlayTableModel playTableModel = new PlayTableModel();
                                        JsonObject team_match=_Data_.get(i).getAsJsonObject();

                                        // Every key must be present: get returns null for a
                                        // missing key, and isJsonNull on it throws. That abandons
                                        // the rest of the page, although rows added before it stay
                                        // in teamMatch. A key holding JSON null is only skipped.
                                        if(!team_match.get("HostId").isJsonNull())
                                            playTableModel.setHostId(team_match.get("HostId").getAsInt());

                                        if(!team_match.get("HostName").isJsonNull())
                                            playTableModel.setHostName(team_match.get("HostName").getAsString());

                                        if(!team_match.get("HostLogo").isJsonNull())
                                            playTableModel.setHostLogo(team_match.get("HostLogo").getAsString());

                                        // Goals are stored as strings, so the adapter receives
                                        // whatever text the server sends.
                                        if(!team_match.get("HostGoals").isJsonNull()) {
                                            playTableModel.setHostGoals(team_match.get("HostGoals").getAsString());
                                        }
                                        if(!team_match.get("GuestId").isJsonNull())
                                            playTableModel.setGuestId(team_match.get("GuestId").getAsInt());

                                        if(!team_match.get("GuestName").isJsonNull())
                                            playTableModel.setGuestName(team_match.get("GuestName").getAsString());

                                        if(!team_match.get("GuestLogo").isJsonNull())
                                            playTableModel.setGuestLogo(team_match.get("GuestLogo").getAsString());

                                        if(!team_match.get("GuestGoals").isJsonNull()) {
                                            playTableModel.setGuestGoals(team_match.get("GuestGoals").getAsString());
                                        }
                                        if(!team_match.get("LeagueName").isJsonNull()) {
                                            playTableModel.setLeagueName(team_match.get("LeagueName").getAsString());
                                        }
                                        if(!team_match.get("Week").isJsonNull()) {
                                            playTableModel.setWeek(team_match.get("Week").getAsString());
                                        }
                                        if(!team_match.get("WeekId").isJsonNull()) {
                                            playTableModel.setWeekId(team_match.get("WeekId").getAsInt());
                                        }
                                        if(!team_match.get("Date").isJsonNull()) {
                                            playTableModel.setDate(team_match.get("Date").getAsString());
                                        }
                                        if(!team_match.get("Time").isJsonNull()) {
                                            playTableModel.setTime(team_match.get("Time").getAsString());
                                        }
                                        if(!team_match.get("StatusText").isJsonNull()) {
                                            playTableModel.setStatusText(team_match.get("StatusText").getAsString());
                                        }
                                        if(!team_match.get("Status").isJsonNull()) {
                                            playTableModel.setStatus(team_match.get("Status").getAsString());
                                        }
                                        if(!team_match.get("Id").isJsonNull()) {
                                            playTableModel.setId(team_match.get("Id").getAsInt());
                                        }
                                        playTableModel.setLeagueDetails(false);
                                        // Rows are appended, which is why onCreateView clears the
                                        // list before the request.
                                        teamMatch.add(playTableModel);
                                    }



                                    // The same teamMatch list instance goes to whichever adapter
                                    // is attached, so later changes to the list are seen by that
                                    // adapter.
                                    adapter_team_matches_next=new PlayedTableAdapter(teamMatch,getActivity());
                                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    rv_team_matches_next.setLayoutManager(llm);
                                    // In the tournament the match page opens over its screen.
                                    rv_team_matches_next.setAdapter(isFromTour ? new TourPlayedTableAdapter(rv_team_matches_next, teamMatch, getActivity(), 0, true) : adapter_team_matches_next);

                                    // Both requests hide the shared progress bar, so it disappears
                                    // when the first successful one finishes.
                                    pb_loading_team_matches.setVisibility(View.GONE);

                                    // Replaces the placeholder rows with the real adapter set just
                                    // above.
                                    rv_team_matches_next.hideShimmerAdapter();
                                }catch (Exception e1){
                                    // Any exception in parsing or binding lands here, leaving the
                                    // shimmer placeholder in place.
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                });

    }


    /**
     * Loads page 1 of past matches, five rows, then registers the listener that fetches later
     * pages.
     */
    private void getTeamMatches(int teamId) {
        rv_team_matches.showShimmerAdapter();
        String str_teamId=String.valueOf(teamId);
        Ion.with(getActivity())
                .load("http://scores-api.example/Schedule/ClubMatchesListPast?ClubId="+str_teamId+"&pageNumber="+1+"&pageSize="+5)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(e==null){
                            // Same gate as the upcoming request: Status "error" without Data ends
                            // in the catch below.
                            if(result.has("Status") && result.has("Message") && (result.has("Data") || result.get("Status").getAsString().equalsIgnoreCase("error"))){
                                try {
                                    result.get("Status").getAsString();
                                    result.get("Message").getAsString();
                                    JsonArray _Data_ = result.get("Data").getAsJsonArray();
                                    // Rows go into teamMatchPre, the list that the load-more
                                    // callback keeps appending to.
                                    for(int i=0 ; i<=_Data_.size()-1 ; i++){
                                        PlayTableModel playTableModel = new PlayTableModel();
                                        JsonObject team_match=_Data_.get(i).getAsJsonObject();

                                        if(!team_match.get("HostId").isJsonNull())
                                            playTableModel.setHostId(team_match.get("HostId").getAsInt());

                                        if(!team_match.get("HostName").isJsonNull())
                                            playTableModel.setHostName(team_match.get("HostName").getAsString());

                                        if(!team_match.get("HostLogo").isJsonNull())
                                            playTableModel.setHostLogo(team_match.get("HostLogo").getAsString());

                                        if(!team_match.get("HostGoals").isJsonNull()) {
                                            playTableModel.setHostGoals(team_match.get("HostGoals").getAsString());
                                        }
                                        if(!team_match.get("GuestId").isJsonNull())
                                            playTableModel.setGuestId(team_match.get("GuestId").getAsInt());

                                        if(!team_match.get("GuestName").isJsonNull())
                                            playTableModel.setGuestName(team_match.get("GuestName").getAsString());

                                        if(!team_match.get("GuestLogo").isJsonNull())
                                            playTableModel.setGuestLogo(team_match.get("GuestLogo").getAsString());

                                        if(!team_match.get("GuestGoals").isJsonNull()) {
                                            playTableModel.setGuestGoals(team_match.get("GuestGoals").getAsString());
                                        }
                                        if(!team_match.get("LeagueName").isJsonNull()) {
                                            playTableModel.setLeagueName(team_match.get("LeagueName").getAsString());
                                        }
                                        if(!team_match.get("Week").isJsonNull()) {
                                            playTableModel.setWeek(team_match.get("Week").getAsString());
                                        }
                                        if(!team_match.get("WeekId").isJsonNull()) {
                                            playTableModel.setWeekId(team_match.get("WeekId").getAsInt());
                                        }
                                        if(!team_match.get("Date").isJsonNull()) {
                                            playTableModel.setDate(team_match.get("Date").getAsString());
                                        }
                                        if(!team_match.get("Time").isJsonNull()) {
                                            playTableModel.setTime(team_match.get("Time").getAsString());
                                        }
                                        if(!team_match.get("StatusText").isJsonNull()) {
                                            playTableModel.setStatusText(team_match.get("StatusText").getAsString());
                                        }
                                        if(!team_match.get("Status").isJsonNull()) {
                                            playTableModel.setStatus(team_match.get("Status").getAsString());
                                        }
                                        if(!team_match.get("Id").isJsonNull()) {
                                            playTableModel.setId(team_match.get("Id").getAsInt());
                                        }
                                        playTableModel.setLeagueDetails(false);
                                        // A missing key in any item throws before the adapter and
                                        // listener are set, so that list then never loads more
                                        // pages.
                                        teamMatchPre.add(playTableModel);
                                    }




                                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    rv_team_matches.setLayoutManager(llm);
                                    // Unlike the upcoming list, this adapter also receives the
                                    // RecyclerView. The load-more listener below is set on it; in
                                    // the tournament the list shows the rows through
                                    // TourPlayedTableAdapter, which opens the match page there.
                                    adapter_team_matches=new PlayedTableAdapter(rv_team_matches,teamMatchPre,getActivity());
                                    rv_team_matches.setAdapter(isFromTour ? new TourPlayedTableAdapter(rv_team_matches, teamMatchPre, getActivity(), 0, true) : adapter_team_matches);

                                    // Hides the shared progress bar, whichever of the two requests
                                    // succeeds first.
                                    pb_loading_team_matches.setVisibility(View.GONE);

                                    rv_team_matches.hideShimmerAdapter();




                                    // Registered on adapter_team_matches, which is also the
                                    // adapter whose setLoaded calls release the next load.
                                    adapter_team_matches.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {


                                            // Raised before the size check, so it also advances
                                            // when the 50-row cap stops the request.
                                            page_number++;
                                            if (teamMatchPre.size() <= totalCount) {                        /////////////////add loading progress
                                                // The null placeholder is inserted and removed
                                                // straight away, so the size ends where it began.
                                                // With 20 rows, position 20 is inserted and then
                                                // removed, and notifyItemRemoved(20) names the same
                                                // position, because the size after removal equals
                                                // the removed index.
                                                teamMatchPre.add(null);
                                                rv_team_matches.getAdapter().notifyItemInserted(teamMatchPre.size() - 1);
                                                //Remove loading item
                                                teamMatchPre.remove(teamMatchPre.size() - 1);
                                                rv_team_matches.getAdapter().notifyItemRemoved(teamMatchPre.size());
                                                //Load data

                                                int index = teamMatchPre.size();
                                                int end = index + 10;


                                                // Uses str_teamId captured from the enclosing method
                                                // and the page_number value at the moment this
                                                // request starts.
                                                Ion.with(getActivity())
                                                        .load("http://scores-api.example/Schedule/ClubMatchesListPast?ClubId="+str_teamId+"&pageNumber="+page_number+"&pageSize="+5)
                                                        .asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                if(e==null){
                                                                    // Load-more pages are stricter than the first page.
                                                                    // Data must be present and Status must not be
                                                                    // "error", or no row is added. There is no
                                                                    // try/catch here, so a missing key in an item throws
                                                                    // out of this callback.
                                                                    if(result.has("Status") && result.has("Message") && result.has("Data") && !result.get("Status").getAsString().equalsIgnoreCase("error")){
                                                                        // Discarded reads, as in the first-page parsing;
                                                                        // they throw if either value is not a primitive.
                                                                        result.get("Status").getAsString();
                                                                        result.get("Message").getAsString();
                                                                        JsonArray _Data_ = result.get("Data").getAsJsonArray();
                                                                        // Each parsed row is appended at the end of the
                                                                        // list, after the rows already shown.
                                                                        for(int i=0 ; i<=_Data_.size()-1 ; i++){
                                                                            PlayTableModel playTableModel = new PlayTableModel();
                                                                            JsonObject team_match=_Data_.get(i).getAsJsonObject();

                                                                            if(!team_match.get("HostId").isJsonNull())
                                                                                playTableModel.setHostId(team_match.get("HostId").getAsInt());

                                                                            if(!team_match.get("HostName").isJsonNull())
                                                                                playTableModel.setHostName(team_match.get("HostName").getAsString());

                                                                            if(!team_match.get("HostLogo").isJsonNull())
                                                                                playTableModel.setHostLogo(team_match.get("HostLogo").getAsString());

                                                                            if(!team_match.get("HostGoals").isJsonNull()) {
                                                                                playTableModel.setHostGoals(team_match.get("HostGoals").getAsString());
                                                                            }
                                                                            if(!team_match.get("GuestId").isJsonNull())
                                                                                playTableModel.setGuestId(team_match.get("GuestId").getAsInt());

                                                                            if(!team_match.get("GuestName").isJsonNull())
                                                                                playTableModel.setGuestName(team_match.get("GuestName").getAsString());

                                                                            if(!team_match.get("GuestLogo").isJsonNull())
                                                                                playTableModel.setGuestLogo(team_match.get("GuestLogo").getAsString());



                                                                            if(!team_match.get("GuestGoals").isJsonNull()) {
                                                                                playTableModel.setGuestGoals(team_match.get("GuestGoals").getAsString());
                                                                            }
                                                                            if(!team_match.get("LeagueName").isJsonNull()) {
                                                                                playTableModel.setLeagueName(team_match.get("LeagueName").getAsString());
                                                                            }
                                                                            if(!team_match.get("Week").isJsonNull()) {
                                                                                playTableModel.setWeek(team_match.get("Week").getAsString());
                                                                            }
                                                                            if(!team_match.get("WeekId").isJsonNull()) {
                                                                                playTableModel.setWeekId(team_match.get("WeekId").getAsInt());
                                                                            }
                                                                            if(!team_match.get("Date").isJsonNull()) {
                                                                                playTableModel.setDate(team_match.get("Date").getAsString());
                                                                            }
                                                                            if(!team_match.get("Time").isJsonNull()) {
                                                                                playTableModel.setTime(team_match.get("Time").getAsString());
                                                                            }
                                                                            if(!team_match.get("StatusText").isJsonNull()) {
                                                                                playTableModel.setStatusText(team_match.get("StatusText").getAsString());
                                                                            }
                                                                            if(!team_match.get("Status").isJsonNull()) {
                                                                                playTableModel.setStatus(team_match.get("Status").getAsString());
                                                                            }
                                                                            if(!team_match.get("Id").isJsonNull())
                                                                                playTableModel.setId(team_match.get("Id").getAsInt());

                                                                            playTableModel.setLeagueDetails(false);
                                                                            teamMatchPre.add(playTableModel);
                                                                            // Both calls run once per appended row. An empty
                                                                            // Data array adds no rows and never reaches
                                                                            // setLoaded here.
                                                                            rv_team_matches.getAdapter().notifyDataSetChanged();
                                                                            adapter_team_matches.setLoaded();
                                                                        }
                                                                    }

                                                                }
                                                                // A failed page is asked for again on the next load.
                                                                if (e != null || !result.has("Status") || !result.has("Message") || !result.has("Data") || result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                                    // For example, if page 3 fails, page_number drops
                                                                    // back to 2 and the next scroll asks for page 3
                                                                    // again.
                                                                    page_number--;
                                                                    // Releases the adapter's loading state so a later
                                                                    // scroll can trigger another attempt.
                                                                    adapter_team_matches.setLoaded();
                                                                }
                                                            }
                                                        });

                                            }


                                        }
                                    });


                                }catch (Exception e1){
                                    // Failures in the first page, including one while building the
                                    // adapter, end here and leave the shimmer placeholder shown.
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                });

    }
}
