/*
 * Binds TeamModel rows to standings rows that show rank, name, match counts, goal difference,
 * points and logo. A tap on a row adds a details fragment for that team. Rank is not read from the
 * data: it is the row's index plus one, so the order of the given list is the table order. The
 * click handler relies on the host activity captured when a view holder is created.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.TeamGeneralDetailsFragment;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {

     /**
      * The caller's list is stored as given and read directly by getItemCount and
      * onBindViewHolder.
      */
     List<TeamModel> teamModels;
     Activity context;

     private MainActivity myActivity;


    public TeamAdapter(List<TeamModel> teamModels, Activity context) {
        this.teamModels=teamModels;
        this.context=context;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_table,viewGroup,false);
        // The context is cast here, before any row is bound or clicked. A host that is not a
        // MainActivity throws a ClassCastException at this point.
        myActivity= (MainActivity) context;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // model is final so the click listener below can capture it and open the team shown in
        // this row.
        final TeamModel model=teamModels.get(i);
        String strPos="";
        // Ranks are 1-based: row index 0 shows "1" and index 4 shows "5".
        int pos = i+1;
        strPos = String.valueOf(pos);
        viewHolder.lblTeamPosition.setText(strPos);
        viewHolder.lblTeamName.setText(model.getName());
        // The counts are ints, so they go through String.valueOf. Passing an int to setText
        // directly would be taken as a string resource id.
        viewHolder.lblTeamPlayedMatches.setText(String.valueOf(model.getMatch()));
        viewHolder.lblTeamWonMatches.setText(String.valueOf(model.getWon()));
        viewHolder.lblTeamDrawMatches.setText(String.valueOf(model.getDraw()));
        viewHolder.lblTeamLostMatches.setText(String.valueOf(model.getLost()));
        viewHolder.lblTeamGoalDifferent.setText(String.valueOf(model.getDifferenceGoals()));
        viewHolder.lblTeamPoints.setText(String.valueOf(model.getPoints()));
        // Picasso loads the logo from the model into the row's ImageView, reusing this holder's
        // view.
        Picasso.with(context).load(model.getLogo()).into(viewHolder.imgLogo);

        // A new listener replaces the old one on each bind, so a recycled row always opens its
        // current team.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                // add puts the details fragment over the current content of frame_layout rather
                // than replacing it.
                transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(model.getId()));
                // Adding to the back stack lets the back button remove the details fragment and
                // show the table again.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the list's size, read each time, so the adapter shows the stored list
        // as it stands.
        return teamModels.size();
    }

    /**
     * Holds the row's views, found once per inflated row, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView lblTeamPosition;
        TextView lblTeamName;
        TextView lblTeamPlayedMatches;
        TextView lblTeamWonMatches;
        TextView lblTeamDrawMatches;
        TextView lblTeamLostMatches;
        TextView lblTeamGoalDifferent;
        TextView lblTeamPoints;

        ImageView imgLogo;
        LinearLayout container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lblTeamPosition=itemView.findViewById(R.id.table_team_pos);
            lblTeamName=itemView.findViewById(R.id.table_team_name);
            lblTeamPlayedMatches=itemView.findViewById(R.id.table_team_game_no);
            lblTeamWonMatches=itemView.findViewById(R.id.table_team_game_win);
            lblTeamDrawMatches=itemView.findViewById(R.id.table_team_game_draw);
            lblTeamLostMatches=itemView.findViewById(R.id.table_team_game_lose);
            lblTeamGoalDifferent=itemView.findViewById(R.id.table_team_goal_avarage);
            lblTeamPoints=itemView.findViewById(R.id.table_team_score);
            imgLogo=itemView.findViewById(R.id.table_team_logo);

            container=itemView.findViewById(R.id.container);
        }
    }
}
