/*
 * Shows one league's standings. It reads the league id from its arguments, asks TeamService for
 * the table, and hands the returned teams to a TeamAdapter inside a shimmer RecyclerView. The
 * shimmer is shown before the request starts and hidden when the listener runs, whether the call
 * succeeded or not.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.pelsaren.varzesh11v2.R;

public class TablesFragment extends Fragment {

    private int leagueId;
    private View rootView;
    ShimmerRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stores the id under the key "weekId". Without arguments the id defaults to
        // 1.
        leagueId=getArguments() !=null ? getArguments().getInt("weekId"):1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_tables,container,false);
        recyclerView=rootView.findViewById(R.id.recyclerView_tables);
        bindRecyclerView();

        return rootView;
    }

    private void bindRecyclerView() {
        // Each call creates a new service, so no listener carries over from an earlier view.
        TeamService teamService=new TeamService();
        recyclerView.showShimmerAdapter();
        // The listener must be set before getTeamList is called, because the service's callback
        // calls whichever listener is stored when the response arrives.
        teamService.setOnTeamListListener(new TeamService.OnTeamListListener() {
            @Override
            public void onTeamListComplete(Exception e, TeamResponse result) {

                // On failure result is null, so reading result.Data throws. The catch absorbs it
                // and no adapter is set.
                try {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(new TeamAdapter(result.Data,getActivity()));

                }

                catch (Exception e1)
                {e1.printStackTrace();}
                // This runs after the try and catch, so the shimmer is hidden on success and on
                // failure alike.
                recyclerView.hideShimmerAdapter();
            }
        });

        teamService.getTeamList(getActivity(),leagueId);
    }

    /**
     * The league id travels in the argument Bundle, so onCreate can read it again when the
     * fragment is recreated.
     */
    public static Fragment newInstance(int legueID) {
        TablesFragment fragment = new TablesFragment();
        Bundle args=new Bundle();
        args.putInt("weekId",legueID);
        fragment.setArguments(args);
        return  fragment;

    }
}
