/*
 * Turns a list of TeamInGroup rows into standings cards in a RecyclerView and opens a team page
 * when a card is tapped. onCreateViewHolder inflates a layout chosen by view type and also casts
 * the supplied context to TournamentActivity, which the click listener later needs for its
 * fragment transaction. onBindViewHolder copies the bound team's logo, name and stat strings into
 * the holder's views, while a loading holder only gets an indeterminate spinner. The list is read
 * by index on each bind and again at click time.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.TeamGeneralDetailsFragment;

import java.util.List;

class TeamInGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<TeamInGroup> teamInGroups;
    /**
     * View type codes checked in onCreateViewHolder: 0 inflates a team card and 1 a loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Context context;
    private int visibleThreshold = 5;
    private TeamInGroupAdapterCallBack teamCallBack;
    /**
     * Set from context in onCreateViewHolder, so it stays null until the first holder is created;
     * the click handler depends on it.
     */
    private TournamentActivity myActivity;

    /**
     * Keeps the list, context and callback; the RecyclerView argument is not stored.
     */
    public TeamInGroupAdapter(RecyclerView recyclerView, List<TeamInGroup> teamInGroups, Context context, TeamInGroupAdapterCallBack teamCallBack) {

        this.teamInGroups = teamInGroups;
        this.context = context;
        this.teamCallBack = teamCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        // Throws ClassCastException unless the adapter was built with a TournamentActivity as its
        // context; the cast is repeated for every new holder.
        myActivity = (TournamentActivity) context;

        // Any view type other than these two leaves vh null.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_teams_groups, parent, false);
            vh = new TeamInGroupViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingPViewHolder(v);
        }

        return vh;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TeamInGroupViewHolder) {
            final TeamInGroupViewHolder teamInGroupViewHolder = (TeamInGroupViewHolder) holder;

            // Any exception while filling the row, such as an index past the list's end, is
            // printed and the remaining cells keep whatever they showed before.
            try {
                // Picasso fetches the logo URL asynchronously and fills the image view when it
                // arrives.
                Picasso.with(context).load(teamInGroups.get(position).Logo).into(teamInGroupViewHolder.table_team_logo);
                teamInGroupViewHolder.table_team_name.setText(teamInGroups.get(position).Name);
                teamInGroupViewHolder.table_team_game_no.setText(teamInGroups.get(position).Match);
                teamInGroupViewHolder.table_team_game_win.setText(teamInGroups.get(position).Won);
                teamInGroupViewHolder.table_team_game_draw.setText(teamInGroups.get(position).Draw);
                teamInGroupViewHolder.table_team_game_lose.setText(teamInGroups.get(position).Lost);
                // The goal-average cell shows the DifferenceGoals string; GoalsFor and
                // GoalsAgainst are not shown here.
                teamInGroupViewHolder.table_team_goal_avarage.setText(teamInGroups.get(position).DifferenceGoals);
                teamInGroupViewHolder.table_team_score.setText(teamInGroups.get(position).Points);

                // A team row opens its team page over the tournament screen; Back returns here.
                teamInGroupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the value captured at bind time and the list is read again
                        // at click, so the team opened is whatever sits at that index when tapped.
                        TeamGeneralDetailsFragment teamPage = TeamGeneralDetailsFragment.newInstance(teamInGroups.get(position).id);
                        // Flags the page as opened from the tournament screen by writing into the
                        // arguments bundle the fragment was created with.
                        teamPage.getArguments().putBoolean("isFromTour", true);
                        FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.t_frame_layout, teamPage);
                        transaction.addToBackStack(null);
                        // commit schedules the transaction to run on the main thread afterwards
                        // instead of at once.
                        transaction.commit();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (holder instanceof LoadingPViewHolder) {
            LoadingPViewHolder loadingViewHolder = (LoadingPViewHolder) holder;
            // An indeterminate bar spins without showing a progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return teamInGroups == null ? 0 : teamInGroups.size();
    }

    /**
     * Has no methods; the adapter only keeps the instance it is given.
     */
    public interface TeamInGroupAdapterCallBack {
    }

    /**
     * Looks up each cell once when the card is inflated, so binding never searches the view tree
     * again.
     */
    public static class TeamInGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView table_team_logo;
        TextView table_team_name;
        TextView table_team_game_no;
        TextView table_team_game_win;
        TextView table_team_game_draw;
        TextView table_team_game_lose;
        TextView table_team_goal_avarage;
        TextView table_team_score;
        TextView table_team_pos;

        public TeamInGroupViewHolder(View itemView) {
            super(itemView);
            table_team_logo = (ImageView) itemView.findViewById(R.id.table_team_logo);
            table_team_score = (TextView) itemView.findViewById(R.id.table_team_score);
            table_team_goal_avarage = (TextView) itemView.findViewById(R.id.table_team_goal_avarage);
            table_team_game_lose = (TextView) itemView.findViewById(R.id.table_team_game_lose);
            table_team_game_draw = (TextView) itemView.findViewById(R.id.table_team_game_draw);
            table_team_game_win = (TextView) itemView.findViewById(R.id.table_team_game_win);
            table_team_game_no = (TextView) itemView.findViewById(R.id.table_team_game_no);
            table_team_name = (TextView) itemView.findViewById(R.id.table_team_name);
            table_team_pos = (TextView) itemView.findViewById(R.id.table_team_pos);
        }
    }

    public static class LoadingPViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingPViewHolder(View v) {
            super(v);
            // Expects the loading layout to contain a progress bar with the id progressBar1.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
