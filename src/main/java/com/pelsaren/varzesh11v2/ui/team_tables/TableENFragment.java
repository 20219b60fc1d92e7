/*
 * Shows a standings list for the fixed league id 2. onCreateView inflates the shared tables
 * layout, and bindRecyclerView shows a shimmer placeholder, starts a TeamService request, and
 * swaps in a TeamAdapter when the listener fires. Each view creation builds a new TeamService and
 * issues a fresh request.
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

public class TableENFragment extends Fragment {

    ShimmerRecyclerView recyclerView;
    private View rootView;

    public TableENFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tables, container, false);
        recyclerView = (ShimmerRecyclerView) rootView.findViewById(R.id.recyclerView_tables);
        bindRecyclerView();
        return rootView;
    }

    private void bindRecyclerView() {

        TeamService teamService=new TeamService();
        // The placeholder stays on screen until the listener below hides it, so the list area is
        // not empty while the request is pending.
        recyclerView.showShimmerAdapter();
        // The listener is registered before getTeamList is called, so the callback is in place
        // before the request starts.
        teamService.setOnTeamListListener(new TeamService.OnTeamListListener() {
            @Override
            public void onTeamListComplete(Exception error, TeamResponse result) {
                try {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter( new TeamAdapter(result.Data, getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the placeholder is removed even when building the
                // adapter throws, for example when result is null.
                recyclerView.hideShimmerAdapter();
            }
        });
        teamService.getTeamList(getActivity(),2);

    }


    public static Fragment newInstance() {
        TableENFragment tableENFragment = new TableENFragment();
        return tableENFragment;
    }
}
