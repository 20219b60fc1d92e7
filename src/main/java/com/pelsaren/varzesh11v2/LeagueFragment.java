/*
 * Lists the matches of one league week in a RecyclerView. newInstance stores the league and week
 * ids under "league_id" and "weekId". onViewCreated finds the views and calls bindRecyclerView,
 * which reads those ids, registers a listener on a new MatchService and then requests that week's
 * matches. When the result arrives, the listener installs the layout manager and a
 * PlayedTableAdapter, and shows the no-data label if the list is empty.
 */
package com.pelsaren.varzesh11v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.ui.matches.MatchService;
import com.pelsaren.varzesh11v2.ui.matches.PlayTableResponse;
import com.pelsaren.varzesh11v2.ui.matches.PlayedTableAdapter;

public class LeagueFragment extends Fragment {
    RecyclerView recyclerView;
    TextView lblNoData;
    int leagueId,weekId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leaques, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up before bindRecyclerView runs, because the listener it registers
        // writes to them.
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView_lw);
        lblNoData=(TextView) view.findViewById(R.id.lblNoData_lw);

        bindRecyclerView();
    }
    private void bindRecyclerView() {
        leagueId=getArguments().getInt("league_id");
        weekId=getArguments().getInt("weekId");
        MatchService matchService = new MatchService();
        // The listener is registered before the request at the end of this method, so the result
        // has a listener to reach.
        matchService.setOnMatchListListener(new MatchService.OnMatchListListener() {
            @Override
            public void onMatchListComplete(Exception error, PlayTableResponse playTableResponse) {
                // The list is still attached when it is empty, so an empty adapter sits under the
                // visible label.
                if (playTableResponse.Data.size()==0)
                {
                    lblNoData.setVisibility(View.VISIBLE);
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(new PlayedTableAdapter(playTableResponse.Data, getContext()));
            }
        });
        matchService.getSelectedWeekMatchList(getContext(),leagueId,weekId);
    }

    public static Fragment newInstance(int leagueId,int weekId) {
        LeagueFragment fragment = new LeagueFragment();
        Bundle args = new Bundle();
        args.putInt("league_id", leagueId);
        args.putInt("weekId",weekId);
        fragment.setArguments(args);
        return fragment;
    }
}
