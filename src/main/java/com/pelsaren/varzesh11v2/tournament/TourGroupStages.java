/*
 * Shows one tournament group's standings table and its match list. Both are fetched as JSON with
 * Ion for the group number that newInstance stores in the arguments. onCreate reads that number,
 * then onCreateView inflates the layout and starts the two requests, which run independently and
 * may finish in either order. Each request shows a shimmer placeholder, checks the response
 * envelope for Status, Message and Data, and parses Data into TeamInGroup or PlayTableModel rows
 * kept in a field list. It then sets an adapter and hides the placeholder, and the fragment passes
 * itself to TeamInGroupAdapter as its callback.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.matches.PlayTableModel;

import java.util.ArrayList;
import java.util.List;

public class TourGroupStages extends Fragment implements TeamInGroupAdapter.TeamInGroupAdapterCallBack {
    private View rootView;
    private ShimmerRecyclerView rv_team_groups, rv_teams_in_group_schedule;
    private CardView cv_teams_in_group;
    private TeamInGroupAdapter adapter_team_groups_item;
    private TourPlayedTableAdapter adapter_matches;
    /**
     * Filled only inside the table callback and cleared just before each table request, so a
     * second onCreateView does not append new rows after those of the first.
     */
    private List<TeamInGroup> teamInGroupList = new ArrayList<>();
    /**
     * Holds this fragment so the anonymous Ion callback can hand it to TeamInGroupAdapter, because
     * inside that callback this refers to the FutureCallback instead.
     */
    private TeamInGroupAdapter.TeamInGroupAdapterCallBack teamCallBack = this;
    /**
     * Group number from the arguments. It is sent both as GroupNo for the table and as weekId for
     * the schedule.
     */
    private int group_id;
    /**
     * Filled only by the schedule callback and cleared before each schedule request, for the same
     * reason as teamInGroupList.
     */
    private List<PlayTableModel> matchList = new ArrayList<>();

    /**
     * The only shown way to set the GROUP argument that onCreate reads. For example,
     * newInstance(3) leads to group_id 3 and to requests ending in GroupNo=3 and weekId=3.
     */
    public static Fragment newInstance(int group) {
        TourGroupStages fragmentFirst = new TourGroupStages();
        Bundle args = new Bundle();
        args.putInt("GROUP", group);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set by newInstance. A fragment built with the plain constructor
        // has null arguments, and this line then throws.
        group_id = getArguments().getInt("GROUP");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before the two calls below, since both look up their views
        // through it.
        rootView = inflater.inflate(R.layout.fragment_tour_group_stages, container, false);
        cv_teams_in_group = (CardView) rootView.findViewById(R.id.cv_teams_in_group);

        //get Group Rankings
        getGroupTable();
        // Both calls return at once. The views are filled later, when each Ion callback runs.
        getGroupSchedule();

        return rootView;
    }

    private void getGroupTable() {
        rv_team_groups = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_teams_in_group);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Lets the list size itself from its rows when its parent measures it to wrap its content.
        llm.setAutoMeasureEnabled(true);
        rv_team_groups.setLayoutManager(llm);
        // The placeholder stays until one branch of the callback calls hideShimmerAdapter.
        rv_team_groups.showShimmerAdapter();

        final String url = "http://service.scoreboard.example/league/tablegroups/?leagueId=33&GroupNo=" + String.valueOf(group_id);

        teamInGroupList.clear();
        Ion.with(getActivity())
                .load(url)
                .asJsonObject()

                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The user may have left this screen before the answer came.
                        if (!isAdded()) return;
                        // True only when there is no exception, the envelope has Status, Message
                        // and Data, and Status is not "error" in any letter case. The else-if
                        // chain stops at the first failed check, so result is never read when e is
                        // set. For example, a Status of "ERROR" gives false.
                        boolean request_status = true;

                        if (e != null)
                            request_status = false;
                        else if (!result.has("Status"))
                            request_status = false;
                        else if (!result.has("Message"))
                            request_status = false;
                        else if (!result.has("Data"))
                            request_status = false;
                        else if (result.get("Status").getAsString().equalsIgnoreCase("error"))
                            request_status = false;

                        // On failure the list is made invisible, so it keeps its space, and no
                        // toast is shown, unlike the failure branch in getGroupSchedule.
                        if (!request_status) {
                            /*If request not successful hide it*/
                            try {
                                rv_team_groups.setVisibility(View.INVISIBLE);
                                rv_team_groups.hideShimmerAdapter();
                            } catch (Resources.NotFoundException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            try {
                                result.get("Status").getAsString();
                                result.get("Message").getAsString();
                                // getAsJsonArray throws if Data is not an array, and the catch
                                // below turns that into a toast.
                                JsonArray _Data_ = result.get("Data").getAsJsonArray();
                                if (_Data_.size() > 0) {
                                    // Only the first element of Data is read. Its weekGroup array
                                    // holds one object per team, in the order the rows are shown.
                                    JsonArray teams_data = _Data_.get(0).getAsJsonObject().get("weekGroup").getAsJsonArray();

                                    // Every key except Logo is read without has(). A missing key
                                    // throws, the catch below ends the loading with a message, and
                                    // no adapter is set.
                                    // Teams added before the throw stay in teamInGroupList.
                                    for (int i = 0; i <= teams_data.size() - 1; i++) {
                                        TeamInGroup teamInGroup = new TeamInGroup();
                                        JsonObject _team_ = teams_data.get(i).getAsJsonObject();
                                        // A JSON null skips the assignment and leaves the field at
                                        // its default. The same rule applies to each key below.
                                        if(!_team_.get("Id").isJsonNull()) teamInGroup.id = _team_.get("Id").getAsInt();
                                        if(!_team_.get("GroupId").isJsonNull()) teamInGroup.GroupId = _team_.get("GroupId").getAsString();
                                        if(!_team_.get("Name").isJsonNull()) teamInGroup.Name = _team_.get("Name").getAsString();
                                        // Logo is the only key that may be absent as well as null.
                                        if(_team_.has("Logo")) {
                                            if (!_team_.get("Logo").isJsonNull())
                                                teamInGroup.Logo = _team_.get("Logo").getAsString();
                                        }
                                        if(!_team_.get("Match").isJsonNull()) teamInGroup.Match = _team_.get("Match").getAsString();
                                        if(!_team_.get("Won").isJsonNull()) teamInGroup.Won = _team_.get("Won").getAsString();
                                        if(!_team_.get("Draw").isJsonNull()) teamInGroup.Draw = _team_.get("Draw").getAsString();
                                        if(!_team_.get("Lost").isJsonNull()) teamInGroup.Lost = _team_.get("Lost").getAsString();
                                        if(!_team_.get("GoalsFor").isJsonNull()) teamInGroup.GoalsFor = _team_.get("GoalsFor").getAsString();
                                        if(!_team_.get("GoalsAgainst").isJsonNull()) teamInGroup.GoalsAgainst = _team_.get("GoalsAgainst").getAsString();
                                        if(!_team_.get("DifferenceGoals").isJsonNull()) teamInGroup.DifferenceGoals = _team_.get("DifferenceGoals").getAsString();
                                        if(!_team_.get("Points").isJsonNull()) teamInGroup.Points = _team_.get("Points").getAsString();

                                        // Rows are appended to the list, which was cleared
                                        // before the request.
                                        teamInGroupList.add(teamInGroup);
                                    }

                                    // The adapter gets the same list object that a later request
                                    // clears and refills, plus teamCallBack.
                                    adapter_team_groups_item = new TeamInGroupAdapter(rv_team_groups, teamInGroupList, getActivity(), teamCallBack);
                                    rv_team_groups.setAdapter(adapter_team_groups_item);
                                    rv_team_groups.hideShimmerAdapter();
                                } else {
                                    // With an empty Data array, the whole card is hidden instead
                                    // of just the list.
                                    cv_teams_in_group.setVisibility(View.INVISIBLE);
                                }

                            } catch (Exception e1) {
                                // Reached by any throw during parsing, including a missing key or
                                // a Data element that is not an object. The list keeps its
                                // visibility and only the placeholder is removed before the short
                                // toast.
                                e1.printStackTrace();
                                rv_team_groups.hideShimmerAdapter();
                                Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });
    }

    private void getGroupSchedule() {
        rv_teams_in_group_schedule = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_teams_in_group_schedule);
        // The placeholder is shown at once. The layout manager is set only after matches arrive.
        rv_teams_in_group_schedule.showShimmerAdapter();

        // group_id is sent here as weekId, the same number that getGroupTable sends as GroupNo.
        final String url = "http://service.scoreboard.example/Schedule/MatchesList?leagueId=33&weekId=" + String.valueOf(group_id);

        matchList.clear();
        Ion.with(getActivity())
                .load(url)
                .asJsonObject()

                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The user may have left this screen before the answer came.
                        if (!isAdded()) return;
                        boolean request_status = true;

                        if (e != null)
                            request_status = false;
                        else if (!result.has("Status"))
                            request_status = false;
                        else if (!result.has("Message"))
                            request_status = false;
                        else if (!result.has("Data"))
                            request_status = false;
                        else if (result.get("Status").getAsString().equalsIgnoreCase("error"))
                            request_status = false;

                        // Same validation as in getGroupTable. A failure hides the placeholder
                        // with a message.
                        if (request_status) {
                            try {
                                result.get("Status").getAsString();
                                result.get("Message").getAsString();
                                JsonArray _Data_ = result.get("Data").getAsJsonArray();

                                if (_Data_.size() > 0) {
                                    // Each element of Data is one match. Keys checked only with
                                    // isJsonNull must be present. A missing key throws, and the
                                    // catch skips the remaining matches and the adapter and ends
                                    // the loading with a message.
                                    for (int i = 0; i <= _Data_.size() - 1; i++) {
                                        JsonObject _match_ = _Data_.get(i).getAsJsonObject();
                                        PlayTableModel playTableModel = new PlayTableModel();
                                        // Id is read as an int. Every other field is stored as a
                                        // string.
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
                                        // The two prediction keys are the only optional ones in a
                                        // match object.
                                        if (_match_.has("UserPredictionHostGoals")) {
                                            if (!_match_.get("UserPredictionHostGoals").isJsonNull())
                                                playTableModel.setUserPredictionHostGoals(_match_.get("UserPredictionHostGoals").getAsString());
                                        }
                                        if (_match_.has("UserPredictionGuestGoals")) {
                                            if (!_match_.get("UserPredictionGuestGoals").isJsonNull())
                                                playTableModel.setUserPredictionGuestGoals(_match_.get("UserPredictionGuestGoals").getAsString());
                                        }
                                        // Set to false on every match built here, before the match
                                        // is added to the list.
                                        playTableModel.setLeagueDetails(false);

                                        matchList.add(playTableModel);
                                    }

                                    // Besides the list, the adapter receives the group number and
                                    // the flag true.
                                    adapter_matches = new TourPlayedTableAdapter(rv_teams_in_group_schedule, matchList, getActivity(), group_id, true);

                                    // Vertical, not reversed. The layout manager is set only
                                    // here, once matches exist.
                                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    rv_teams_in_group_schedule.setLayoutManager(llm);
                                    rv_teams_in_group_schedule.setAdapter(adapter_matches);
                                    rv_teams_in_group_schedule.hideShimmerAdapter();
                                } else {
                                    // An empty Data array removes the list from the layout with
                                    // GONE, unlike the INVISIBLE used in getGroupTable, which
                                    // keeps its space.
                                    rv_teams_in_group_schedule.setVisibility(View.GONE);
                                    rv_teams_in_group_schedule.hideShimmerAdapter();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                rv_teams_in_group_schedule.hideShimmerAdapter();
                                Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // An envelope failure leaves the list visible but without an adapter,
                            // removes the placeholder and shows the toast.
                            rv_teams_in_group_schedule.hideShimmerAdapter();
                            Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
