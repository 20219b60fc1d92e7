/*
 * Fetches the grouped tournament table with one asynchronous Ion request and turns each group in
 * the response into a GroupsInTour object that holds up to four teams in numbered fields. The
 * groups collect in groupsInTourList. Once parsing finishes, the list goes to a
 * TableTeamInGroupAdapter on the shimmer RecyclerView. Each call to onCreateView empties the list,
 * looks up the RecyclerView again, shows the shimmer placeholder and starts a new request. The
 * request's callback is the only place the real adapter is set or the shimmer is hidden. The
 * fragment takes no arguments, so every instance loads the same table.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

public class TableWorldCupFragment extends Fragment {

    /**
     * Created only after a whole response parses, and replaced on each later successful load.
     */
    private TableTeamInGroupAdapter adapter_team_groups_item;
    private View rootView;

    /**
     * Looked up anew in getGroupTable for each view, so the callback always touches the current
     * view's list.
     */
    private ShimmerRecyclerView rv_teams_in_group_table;
    /**
     * Emptied before each view's request; a successful response adds its groups.
     */
    private List<GroupsInTour> groupsInTourList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_table_world_cup,container,false);
        // A fragment kept on the back stack keeps its fields but gets a new view, so onCreateView
        // runs again. Without this clear, the new response's groups would be added after the old
        // ones and each group would show twice.
        groupsInTourList.clear();
        getGroupTable();

        return rootView;
    }

    private void getGroupTable() {
        // rootView must already be inflated, which is why onCreateView calls this method only
        // after inflate.
        rv_teams_in_group_table=rootView.findViewById(R.id.rv_teams_in_group_table);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Auto-measure lets the layout manager measure its children when the list wraps its
        // content.
        llm.setAutoMeasureEnabled(true);
        rv_teams_in_group_table.setLayoutManager(llm);
        // The shimmer placeholder stays until the callback either sets the real adapter or takes
        // the failure branch.
        rv_teams_in_group_table.showShimmerAdapter();
        final int demo_number_shimmer = 20;
        // Twenty placeholder rows fill the list while the request is pending.
        rv_teams_in_group_table.setDemoChildCount(demo_number_shimmer);


        // Ion runs the request off the UI thread and delivers the callback on the UI thread, so
        // the callback can change views directly.
        Ion.with(getActivity())
                .load("http://api.sports-tables.example/league/tablegroups/?leagueId=33&GroupNo=")
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // The checks short-circuit, so result is read only when e is null. The Status
                    // test ignores case: "error" and "ERROR" both send control to the failure
                    // branch. Any other status, or a response lacking one of the three keys, goes
                    // nowhere else.
                    if(e == null && result.has("Status") && result.has("Message") && result.has("Data")
                            && !result.get("Status").getAsString().equalsIgnoreCase("error"))
                    {
                        try {
                               result.get("Status").getAsString();
                               result.get("Message").getAsString();
                               // If Data is not a JSON array this throws, and the catch below ends
                               // the parse with no adapter set.
                               JsonArray _Data_ = result.get("Data").getAsJsonArray();
                               if(_Data_.size() > 0)
                               {

                                   // j runs from 0 to size minus one, so each group in Data is
                                   // visited once, in response order.
                                   for (int j = 0; j <=_Data_.size()-1; j++)
                                   {
                                       GroupsInTour groupsInTour=new GroupsInTour();

                                       JsonObject group_data = _Data_.get(j).getAsJsonObject();

                                       // The group's display name is taken from the nested league
                                       // object's Week value.
                                       groupsInTour.GroupName = group_data.get("league").getAsJsonObject().get("Week").getAsString();

                                       // weekGroup holds the group's teams in order. That order
                                       // decides which numbered set of fields each team fills.
                                       JsonArray teams_data = group_data.get("weekGroup").getAsJsonArray();

                                       // Each group holds up to four teams, stored in numbered fields
                                       for (int i = 0; i <= teams_data.size() - 1; i++)
                                       {
                                           // JsonObject.get returns null for a missing key, so
                                           // calling isJsonNull on it throws. Logo alone is
                                           // checked with has first. Every other key must be
                                           // present in each team, or the catch below stops the
                                           // parse for the whole response.
                                           JsonObject _team_ = teams_data.get(i).getAsJsonObject();

                                           // Team index 0 fills the unnumbered fields, and index
                                           // 1, 2 and 3 fill the fields ending in 2, 3 and 4. With
                                           // three teams the fourth set keeps its defaults. A
                                           // fifth or later team matches no branch and is dropped.
                                           if(i == 0)
                                           {
                                               // A JSON null leaves the field at its default rather
                                               // than failing on getAsInt or getAsString.
                                               if(!_team_.get("Id").isJsonNull())
                                                   groupsInTour.id = _team_.get("Id").getAsInt();
                                               // GroupId is read only from the first team, so it
                                               // stands for the whole group.
                                               if(!_team_.get("GroupId").isJsonNull())
                                                   groupsInTour.GroupId = _team_.get("GroupId").getAsString();
                                               if(!_team_.get("Name").isJsonNull())
                                                   groupsInTour.Name = _team_.get("Name").getAsString();
                                               if(_team_.has("Logo")
                                                       && !_team_.get("Logo").isJsonNull())
                                                   groupsInTour.Logo = _team_.get("Logo").getAsString();
                                               if(!_team_.get("Match").isJsonNull())
                                                   groupsInTour.Match = _team_.get("Match").getAsString();
                                               if(!_team_.get("Won").isJsonNull())
                                                   groupsInTour.Won = _team_.get("Won").getAsString();
                                               if(!_team_.get("Draw").isJsonNull())
                                                   groupsInTour.Draw = _team_.get("Draw").getAsString();
                                               if(!_team_.get("Lost").isJsonNull())
                                                   groupsInTour.Lost = _team_.get("Lost").getAsString();
                                               if(!_team_.get("GoalsFor").isJsonNull())
                                                   groupsInTour.GoalsFor = _team_.get("GoalsFor").getAsString();
                                               if(!_team_.get("GoalsAgainst").isJsonNull())
                                                   groupsInTour.GoalsAgainst = _team_.get("GoalsAgainst").getAsString();
                                               if(!_team_.get("DifferenceGoals").isJsonNull())
                                                   groupsInTour.DifferenceGoals = _team_.get("DifferenceGoals").getAsString();
                                               if(!_team_.get("Points").isJsonNull())
                                                   groupsInTour.Points = _team_.get("Points").getAsString();

                                           }
                                           // Same fields as index 0 except GroupId, stored with
                                           // the suffix 2.
                                           if(i == 1)
                                           {
                                               if(!_team_.get("Id").isJsonNull())
                                                   groupsInTour.id2 = _team_.get("Id").getAsInt();
                                               if(!_team_.get("Name").isJsonNull())
                                                   groupsInTour.Name2 = _team_.get("Name").getAsString();
                                               if(_team_.has("Logo")
                                                       && !_team_.get("Logo").isJsonNull())
                                                   groupsInTour.Logo2 = _team_.get("Logo").getAsString();
                                               if(!_team_.get("Match").isJsonNull())
                                                   groupsInTour.Match2 = _team_.get("Match").getAsString();
                                               if(!_team_.get("Won").isJsonNull())
                                                   groupsInTour.Won2 = _team_.get("Won").getAsString();
                                               if(!_team_.get("Draw").isJsonNull())
                                                   groupsInTour.Draw2 = _team_.get("Draw").getAsString();
                                               if(!_team_.get("Lost").isJsonNull())
                                                   groupsInTour.Lost2 = _team_.get("Lost").getAsString();
                                               if(!_team_.get("GoalsFor").isJsonNull())
                                                   groupsInTour.GoalsFor2 = _team_.get("GoalsFor").getAsString();
                                               if(!_team_.get("GoalsAgainst").isJsonNull())
                                                   groupsInTour.GoalsAgainst2 = _team_.get("GoalsAgainst").getAsString();
                                               if(!_team_.get("DifferenceGoals").isJsonNull())
                                                   groupsInTour.DifferenceGoals2 = _team_.get("DifferenceGoals").getAsString();
                                               if(!_team_.get("Points").isJsonNull())
                                                   groupsInTour.Points2 = _team_.get("Points").getAsString();

                                           }
                                           // Third team: same fields, stored with the suffix 3.
                                           if(i == 2)
                                           {
                                               if(!_team_.get("Id").isJsonNull())
                                                   groupsInTour.id3 = _team_.get("Id").getAsInt();
                                               if(!_team_.get("Name").isJsonNull())
                                                   groupsInTour.Name3 = _team_.get("Name").getAsString();
                                               if(_team_.has("Logo")
                                                       && !_team_.get("Logo").isJsonNull())
                                                   groupsInTour.Logo3 = _team_.get("Logo").getAsString();
                                               if(!_team_.get("Match").isJsonNull())
                                                   groupsInTour.Match3 = _team_.get("Match").getAsString();
                                               if(!_team_.get("Won").isJsonNull())
                                                   groupsInTour.Won3 = _team_.get("Won").getAsString();
                                               if(!_team_.get("Draw").isJsonNull())
                                                   groupsInTour.Draw3 = _team_.get("Draw").getAsString();
                                               if(!_team_.get("Lost").isJsonNull())
                                                   groupsInTour.Lost3 = _team_.get("Lost").getAsString();
                                               if(!_team_.get("GoalsFor").isJsonNull())
                                                   groupsInTour.GoalsFor3 = _team_.get("GoalsFor").getAsString();
                                               if(!_team_.get("GoalsAgainst").isJsonNull())
                                                   groupsInTour.GoalsAgainst3 = _team_.get("GoalsAgainst").getAsString();
                                               if(!_team_.get("DifferenceGoals").isJsonNull())
                                                   groupsInTour.DifferenceGoals3 = _team_.get("DifferenceGoals").getAsString();
                                               if(!_team_.get("Points").isJsonNull())
                                                   groupsInTour.Points3 = _team_.get("Points").getAsString();

                                           }
                                           // Fourth team: same fields, stored with the suffix 4,
                                           // the last set a group can hold.
                                           if(i == 3)
                                           {
                                               if(!_team_.get("Id").isJsonNull())
                                                   groupsInTour.id4 = _team_.get("Id").getAsInt();
                                               if(!_team_.get("Name").isJsonNull())
                                                   groupsInTour.Name4 = _team_.get("Name").getAsString();
                                               if(_team_.has("Logo")
                                                       && !_team_.get("Logo").isJsonNull())
                                                   groupsInTour.Logo4 = _team_.get("Logo").getAsString();
                                               if(!_team_.get("Match").isJsonNull())
                                                   groupsInTour.Match4 = _team_.get("Match").getAsString();
                                               if(!_team_.get("Won").isJsonNull())
                                                   groupsInTour.Won4 = _team_.get("Won").getAsString();
                                               if(!_team_.get("Draw").isJsonNull())
                                                   groupsInTour.Draw4 = _team_.get("Draw").getAsString();
                                               if(!_team_.get("Lost").isJsonNull())
                                                   groupsInTour.Lost4 = _team_.get("Lost").getAsString();
                                               if(!_team_.get("GoalsFor").isJsonNull())
                                                   groupsInTour.GoalsFor4 = _team_.get("GoalsFor").getAsString();
                                               if(!_team_.get("GoalsAgainst").isJsonNull())
                                                   groupsInTour.GoalsAgainst4 = _team_.get("GoalsAgainst").getAsString();
                                               if(!_team_.get("DifferenceGoals").isJsonNull())
                                                   groupsInTour.DifferenceGoals4 = _team_.get("DifferenceGoals").getAsString();
                                               if(!_team_.get("Points").isJsonNull())
                                                   groupsInTour.Points4 = _team_.get("Points").getAsString();

                                           }



                                       }


                                       // Each group is added only after all its teams are read. If
                                       // an exception is thrown partway, the groups already added
                                       // stay in the list but no adapter is created.
                                       groupsInTourList.add(groupsInTour);
                                   }

                                   // The adapter is built once, after every group is parsed, and
                                   // receives the RecyclerView along with the list.
                                   adapter_team_groups_item = new TableTeamInGroupAdapter(rv_teams_in_group_table,groupsInTourList , getActivity());
                                   rv_teams_in_group_table.setAdapter(adapter_team_groups_item);
                                   // The shimmer is hidden only after the real adapter is set, so
                                   // the list never shows empty between the two.
                                   rv_teams_in_group_table.hideShimmerAdapter();
                               }
                                 }
                        catch (Exception e1)
                             {
                               // Any exception thrown during parsing ends here. The shimmer
                               // adapter stays set, because neither hideShimmerAdapter call is
                               // reached.
                               e1.printStackTrace();
                             }
                    }


                    else
                    {

                        try {

                            // In the failure branch the list is hidden entirely, rather than
                            // showing an empty table.
                            rv_teams_in_group_table.setVisibility(View.INVISIBLE);
                            rv_teams_in_group_table.hideShimmerAdapter();

                        }
                        catch (Resources.NotFoundException e1) {
                            // Only Resources.NotFoundException is caught here; any other exception
                            // from these two calls propagates out of the callback.
                            e1.printStackTrace();
                        }

                    }

                }
            });
    }

    /**
     * No arguments are attached, because the request above takes no parameters from the fragment.
     */
    public static Fragment newInstance() {
        TableWorldCupFragment fragment=new TableWorldCupFragment();
        return fragment;
    }
}
