/*
 * Shows a standings list for a league chosen by the caller. newInstance stores the id in the
 * arguments bundle under "weekId", onCreate reads it back into leagueId, and bindRecyclerView
 * passes it to TeamService.getTeamList. It inflates its own fragment_table_fa layout and recycler
 * id rather than the shared tables layout.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.pelsaren.varzesh11v2.R;

public class TableFAFragment extends Fragment {
    ShimmerRecyclerView recyclerView;
    private View rootView;
    /**
     * This instance's league, read in onCreate.
     */
    private int leagueId ;

    public TableFAFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, such as when built with the no-arg constructor, leagueId falls back
        // to 1; newInstance(7) would make it 7.
        leagueId = getArguments() != null ? getArguments().getInt("weekId") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table_fa, container, false);
        recyclerView = (ShimmerRecyclerView) rootView.findViewById(R.id.recyclerView_tables_fa);
        bindRecyclerView();
        return rootView;
    }

    private void bindRecyclerView() {

        TeamService teamService=new TeamService();
        // The placeholder is shown before the request and replaced once the listener runs.
        recyclerView.showShimmerAdapter();
        teamService.setOnTeamListListener(new TeamService.OnTeamListListener() {
            @Override
            public void onTeamListComplete(Exception error, TeamResponse result) {
                try {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter( new TeamAdapter(result.Data, getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits after the try, so the shimmer goes away even if reading result or
                // result.Data throws.
                recyclerView.hideShimmerAdapter();
            }
        });
        // This depends on onCreate having already set leagueId, which the fragment lifecycle does
        // before onCreateView.
        teamService.getTeamList(getActivity(),leagueId);
    }

    /**
     * The id is written under the "weekId" key, the same key onCreate reads, so the two must stay
     * in step.
     */
    public static Fragment newInstance(int legueID) {
        TableFAFragment tableFAFragment = new TableFAFragment();
        Bundle args = new Bundle();
        args.putInt("weekId", legueID);
        tableFAFragment.setArguments(args);
        return tableFAFragment;
    }
}
