/*
 * Turns a list of group records into cards, each showing a four-row standings table with a logo,
 * name and six figures per team. The list is held by reference, and the item count follows its
 * size. onCreateViewHolder inflates the card and casts the context to MainActivity into
 * myActivity. onBindViewHolder then fills the card from the record at the bound position and
 * attaches tap listeners. Each listener reads myActivity at tap time and pushes a
 * TeamGeneralDetailsFragment for the tapped team onto the back stack inside R.id.frame_layout.
 */
package com.pelsaren.varzesh11v2.ui.team_tables;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.TeamGeneralDetailsFragment;

import java.util.List;

/**
 * Shows one card per group, each listing the standings of the group's four teams.
 */
class TableTeamInGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Overwritten with the cast context every time a standings card is bound.
     */
    private MainActivity activity;
    /**
     * Stored as passed, without a copy, so later additions or removals by its owner change what
     * getItemCount and onBindViewHolder see; one element yields one card holding four teams.
     */
    private final List<GroupsInTour> groupsInTourList;
    /**
     * Set in onCreateViewHolder and read only inside the tap listeners; RecyclerView creates a
     * holder before binding it, so this is already set when any listener can fire.
     */
    private MainActivity myActivity;
    /**
     * Must be a MainActivity: onCreateViewHolder casts it outside any try, so another Context type
     * throws ClassCastException when the first row is created. It is also the context handed to
     * Picasso.
     */
    private final Context context;

    /**
     * Item type that inflates the standings card; RecyclerView's default item type is 0, so rows
     * get this type unless getItemViewType returns otherwise.
     */
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * Item type that inflates a row holding only a progress bar.
     */
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * The context given here decides both the activity used for navigation and Picasso's context,
     * so it should be the hosting MainActivity rather than an application context.
     */
    public TableTeamInGroupAdapter(RecyclerView rv_teams_in_group_table, List<GroupsInTour> groupsInTourList, Context context) {
        this.groupsInTourList = groupsInTourList;
        this.context = context;
    }

    /**
     * Inflates from the parent's context with attachToRoot false, because RecyclerView attaches
     * the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Stays null if viewType matches neither constant, and that null is what gets returned.
        RecyclerView.ViewHolder holder = null;

        // Done here, before any row exists to tap, so a wrong context fails at the first row
        // creation; every tap listener depends on this assignment.
        myActivity= (MainActivity)context;
        // Binding dispatches on holder class, so these pairings must stay in step with
        // onBindViewHolder: type 0 gives TableTeamInGroupViewHolder and type 1 gives
        // LoadingPViewHolder.
        if (viewType == VIEW_TYPE_ITEM) {
            // The card layout must contain every id looked up in TableTeamInGroupViewHolder, or
            // those fields stay null and binding fails inside the try.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_teams_worldcup_table, parent, false);
            // Looks up the title and all four team rows once, so later bindings of a recycled card
            // reuse the same views.
            holder = new TableTeamInGroupViewHolder(v);
        } else
        if (viewType == VIEW_TYPE_LOADING){
            // The loading layout must contain R.id.progressBar1 for LoadingPViewHolder to find its
            // bar.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingPViewHolder(v);
        }

        return holder;


    }

    /**
     * Chooses what to fill by the holder's runtime class rather than by view type: a standings
     * holder gets the record at position, and a loading holder only has its bar switched to
     * indeterminate.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // A holder of any other class falls through both branches and is left as it was.
        if(holder instanceof TableTeamInGroupViewHolder){


            final TableTeamInGroupViewHolder tableTeamInGroupViewHolder = (TableTeamInGroupViewHolder)holder;

            // Any exception during binding is caught below and printed. Binding stops at the
            // failing statement, so views set earlier show the new group while later ones keep
            // whatever the recycled card showed before.
            try {
                // Repeats the cast made in onCreateViewHolder; the listeners read myActivity, not
                // this field.
                activity=(MainActivity)context;


            {

                // Team one; tapping its logo, name or wins opens the team's details
                Picasso.with(context)
                        .load((groupsInTourList.get(position).Logo))
                        .into(tableTeamInGroupViewHolder.table_team_logo_one);
                // Each record carries four team slots as parallel fields: the unsuffixed ones fill
                // the first row, and the fields suffixed 2, 3 and 4 fill the rows below in that
                // order.
                tableTeamInGroupViewHolder.table_team_name_one.setText(groupsInTourList.get(position).Name);

                // Match, Won, Draw, Lost, DifferenceGoals and Points go to setText exactly as
                // stored in the record; nothing is counted or formatted here.
                tableTeamInGroupViewHolder.table_team_game_no_one.setText(groupsInTourList.get(position).Match);
                tableTeamInGroupViewHolder.table_team_game_win_one.setText(groupsInTourList.get(position).Won);
                tableTeamInGroupViewHolder.table_team_game_draw_one.setText(groupsInTourList.get(position).Draw);
                tableTeamInGroupViewHolder.table_team_game_lose_one.setText(groupsInTourList.get(position).Lost);
                tableTeamInGroupViewHolder.table_team_goal_avarage_one.setText(groupsInTourList.get(position).DifferenceGoals);
                tableTeamInGroupViewHolder.table_team_score_one.setText(groupsInTourList.get(position).Points);

                // Each bind attaches fresh anonymous listeners, replacing those left from the
                // card's previous group, so taps always follow the current binding.
                tableTeamInGroupViewHolder.table_team_logo_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        // myActivity is read when the tap happens, not when the listener is built;
                        // the same five-step transaction repeats in all twelve listeners.
                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        // add() places the details fragment in R.id.frame_layout while the
                        // fragment already there stays under it. The id comes from
                        // groupsInTourList.get(position) at tap time with position fixed at bind
                        // time, so if the list changes without this card being rebound, the tap
                        // opens whichever team now sits at that index.
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id));
                        // Records the transaction so the back button removes the details fragment
                        // and shows the table again; null leaves the back-stack entry unnamed.
                        transaction.addToBackStack(null);
                        // commit() schedules the transaction on the main thread rather than
                        // running it immediately.
                        transaction.commit();
                    }
                });

                // Tapping the first team's name opens the same screen, with the same unsuffixed
                // id.
                tableTeamInGroupViewHolder.table_team_name_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });


                // The first team's wins cell is tappable too and opens the same screen.
                tableTeamInGroupViewHolder.table_team_game_win_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });



                
                // Second row: Picasso loads Logo2 into its own ImageView, and starting a new
                // request on a reused ImageView replaces the request left from its previous
                // binding.
                Picasso.with(context)
                        .load((groupsInTourList.get(position).Logo2))
                        .into(tableTeamInGroupViewHolder.table_team_logo_two);
                // All second-row text comes from the fields suffixed 2.
                tableTeamInGroupViewHolder.table_team_name_two.setText(groupsInTourList.get(position).Name2);

                tableTeamInGroupViewHolder.table_team_game_no_two.setText(groupsInTourList.get(position).Match2);
                tableTeamInGroupViewHolder.table_team_game_win_two.setText(groupsInTourList.get(position).Won2);
                tableTeamInGroupViewHolder.table_team_game_draw_two.setText(groupsInTourList.get(position).Draw2);
                tableTeamInGroupViewHolder.table_team_game_lose_two.setText(groupsInTourList.get(position).Lost2);
                tableTeamInGroupViewHolder.table_team_goal_avarage_two.setText(groupsInTourList.get(position).DifferenceGoals2);
                tableTeamInGroupViewHolder.table_team_score_two.setText(groupsInTourList.get(position).Points2);

                // Second-row listeners pass id2, so tapping this row opens the second team rather
                // than the first.
                tableTeamInGroupViewHolder.table_team_logo_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id2));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                // Same target as the second logo, using id2.
                tableTeamInGroupViewHolder.table_team_name_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id2));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                // The second team's wins cell also uses id2.
                tableTeamInGroupViewHolder.table_team_game_win_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id2));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });




                // Third row repeats the pattern with the fields suffixed 3.
                Picasso.with(context)
                        .load((groupsInTourList.get(position).Logo3))
                        .into(tableTeamInGroupViewHolder.table_team_logo_three);
                // Third-row text comes from the fields suffixed 3.
                tableTeamInGroupViewHolder.table_team_name_three.setText(groupsInTourList.get(position).Name3);

                tableTeamInGroupViewHolder.table_team_game_no_three.setText(groupsInTourList.get(position).Match3);
                tableTeamInGroupViewHolder.table_team_game_win_three.setText(groupsInTourList.get(position).Won3);
                tableTeamInGroupViewHolder.table_team_game_draw_three.setText(groupsInTourList.get(position).Draw3);
                tableTeamInGroupViewHolder.table_team_game_lose_three.setText(groupsInTourList.get(position).Lost3);
                tableTeamInGroupViewHolder.table_team_goal_avarage_three.setText(groupsInTourList.get(position).DifferenceGoals3);
                tableTeamInGroupViewHolder.table_team_score_three.setText(groupsInTourList.get(position).Points3);

                // Third-row listeners pass id3.
                tableTeamInGroupViewHolder.table_team_logo_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id3));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                // Same target as the third logo, using id3.
                tableTeamInGroupViewHolder.table_team_name_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id3));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                // The third team's wins cell also uses id3.
                tableTeamInGroupViewHolder.table_team_game_win_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id3));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });


                // Fourth row repeats the pattern with the fields suffixed 4.
                Picasso.with(context)
                        .load((groupsInTourList.get(position).Logo4))
                        .into(tableTeamInGroupViewHolder.table_team_logo_four);
                // Fourth-row text comes from the fields suffixed 4.
                tableTeamInGroupViewHolder.table_team_name_four.setText(groupsInTourList.get(position).Name4);

                tableTeamInGroupViewHolder.table_team_game_no_four.setText(groupsInTourList.get(position).Match4);
                tableTeamInGroupViewHolder.table_team_game_win_four.setText(groupsInTourList.get(position).Won4);
                tableTeamInGroupViewHolder.table_team_game_draw_four.setText(groupsInTourList.get(position).Draw4);
                tableTeamInGroupViewHolder.table_team_game_lose_four.setText(groupsInTourList.get(position).Lost4);
                tableTeamInGroupViewHolder.table_team_goal_avarage_four.setText(groupsInTourList.get(position).DifferenceGoals4);
                tableTeamInGroupViewHolder.table_team_score_four.setText(groupsInTourList.get(position).Points4);

                // Fourth-row listeners pass id4.
                tableTeamInGroupViewHolder.table_team_logo_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id4));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });


                // Same target as the fourth logo, using id4.
                tableTeamInGroupViewHolder.table_team_name_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id4));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });

                // The fourth team's wins cell also uses id4.
                tableTeamInGroupViewHolder.table_team_game_win_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        FragmentManager manager =myActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.frame_layout, TeamGeneralDetailsFragment.newInstance(groupsInTourList.get(position).id4));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });


                // The group title is set last, so a failure in any team row above leaves it unset
                // for this group, and a recycled card keeps the previous group's name.
                tableTeamInGroupViewHolder.txt_wc_table_group_name.setText(groupsInTourList.get(position).GroupName);


            }


           } catch (Exception e) {
                // Only prints the trace: the row stays in the list, nothing is retried, and any
                // remaining cards still bind normally.
                e.printStackTrace();
            }
        }
        else if (holder instanceof LoadingPViewHolder){
            LoadingPViewHolder loadingViewHolder = (LoadingPViewHolder)holder;
            // Indeterminate mode animates without a progress value, since nothing here reports
            // one.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }


    }

    @Override
    public int getItemCount() {
        // Returns one row per group, for example eight groups give eight cards; a null list gives
        // zero rows instead of a NullPointerException.
        return groupsInTourList == null ? 0 : groupsInTourList.size();
    }

    /**
     * Holds the group title and nine views for each of the four team rows, all found once per
     * inflated card.
     */
    public static class TableTeamInGroupViewHolder extends RecyclerView.ViewHolder {


        /**
         * Receives the record's GroupName.
         */
        TextView txt_wc_table_group_name;

        /**
         * First-row views; in binding, score receives Points and goal_avarage receives
         * DifferenceGoals.
         */
        ImageView table_team_logo_one;
        TextView table_team_score_one;
        TextView table_team_goal_avarage_one;
        TextView table_team_game_lose_one;
        TextView table_team_game_draw_one;
        TextView table_team_game_win_one;
        TextView table_team_game_no_one;
        TextView table_team_name_one;
        TextView table_team_pos_one;

        ImageView table_team_logo_two;
        TextView table_team_score_two;
        TextView table_team_goal_avarage_two;
        TextView table_team_game_lose_two;
        TextView table_team_game_draw_two;
        TextView table_team_game_win_two;
        TextView table_team_game_no_two;
        TextView table_team_name_two;
        TextView table_team_pos_two;

        ImageView table_team_logo_three;
        TextView table_team_score_three;
        TextView table_team_goal_avarage_three;
        TextView table_team_game_lose_three;
        TextView table_team_game_draw_three;
        TextView table_team_game_win_three;
        TextView table_team_game_no_three;
        TextView table_team_name_three;
        TextView table_team_pos_three;

        ImageView table_team_logo_four;
        TextView table_team_score_four;
        TextView table_team_goal_avarage_four;
        TextView table_team_game_lose_four;
        TextView table_team_game_draw_four;
        TextView table_team_game_win_four;
        TextView table_team_game_no_four;
        TextView table_team_name_four;
        TextView table_team_pos_four;



        /**
         * Expects a view inflated from the standings card layout. findViewById returns null for a
         * missing id and the cast of null succeeds, so a mismatch only shows up later, during
         * binding.
         */
        public TableTeamInGroupViewHolder(View itemView) {
            super(itemView);

            txt_wc_table_group_name=(TextView)itemView.findViewById(R.id.txt_wc_table_group_name);
            // The first row's lookups set the pattern for the rows below.
            table_team_logo_one=(ImageView)itemView.findViewById(R.id.table_team_logo_one);
            table_team_score_one =(TextView)itemView.findViewById(R.id.table_team_score_one);
            table_team_goal_avarage_one=(TextView)itemView.findViewById(R.id.table_team_goal_avarage_one);
            table_team_game_lose_one=(TextView)itemView.findViewById(R.id.table_team_game_lose_one);
            table_team_game_draw_one=(TextView)itemView.findViewById(R.id.table_team_game_draw_one);
            table_team_game_win_one=(TextView)itemView.findViewById(R.id.table_team_game_win_one);
            table_team_game_no_one=(TextView)itemView.findViewById(R.id.table_team_game_no_one);
            table_team_name_one=(TextView)itemView.findViewById(R.id.table_team_name_one);
            table_team_pos_one=(TextView)itemView.findViewById(R.id.table_team_pos_one);

            // Rows two to four repeat the first row's lookups with ids ending in _two, _three and
            // _four.
            table_team_logo_two=(ImageView)itemView.findViewById(R.id.table_team_logo_two);
            table_team_score_two =(TextView)itemView.findViewById(R.id.table_team_score_two);
            table_team_goal_avarage_two =(TextView)itemView.findViewById(R.id.table_team_goal_avarage_two);
            table_team_game_lose_two =(TextView)itemView.findViewById(R.id.table_team_game_lose_two);
            table_team_game_draw_two =(TextView)itemView.findViewById(R.id.table_team_game_draw_two);
            table_team_game_win_two =(TextView)itemView.findViewById(R.id.table_team_game_win_two);
            table_team_game_no_two =(TextView)itemView.findViewById(R.id.table_team_game_no_two);
            table_team_name_two =(TextView)itemView.findViewById(R.id.table_team_name_two);
            table_team_pos_two =(TextView)itemView.findViewById(R.id.table_team_pos_two);

            table_team_logo_three=(ImageView)itemView.findViewById(R.id.table_team_logo_three);
            table_team_score_three =(TextView)itemView.findViewById(R.id.table_team_score_three);
            table_team_goal_avarage_three =(TextView)itemView.findViewById(R.id.table_team_goal_avarage_three);
            table_team_game_lose_three =(TextView)itemView.findViewById(R.id.table_team_game_lose_three);
            table_team_game_draw_three =(TextView)itemView.findViewById(R.id.table_team_game_draw_three);
            table_team_game_win_three =(TextView)itemView.findViewById(R.id.table_team_game_win_three);
            table_team_game_no_three =(TextView)itemView.findViewById(R.id.table_team_game_no_three);
            table_team_name_three =(TextView)itemView.findViewById(R.id.table_team_name_three);
            table_team_pos_three =(TextView)itemView.findViewById(R.id.table_team_pos_three);

            table_team_logo_four=(ImageView)itemView.findViewById(R.id.table_team_logo_four);
            table_team_score_four =(TextView)itemView.findViewById(R.id.table_team_score_four);
            table_team_goal_avarage_four =(TextView)itemView.findViewById(R.id.table_team_goal_avarage_four);
            table_team_game_lose_four =(TextView)itemView.findViewById(R.id.table_team_game_lose_four);
            table_team_game_draw_four =(TextView)itemView.findViewById(R.id.table_team_game_draw_four);
            table_team_game_win_four =(TextView)itemView.findViewById(R.id.table_team_game_win_four);
            table_team_game_no_four =(TextView)itemView.findViewById(R.id.table_team_game_no_four);
            table_team_name_four =(TextView)itemView.findViewById(R.id.table_team_name_four);
            table_team_pos_four =(TextView)itemView.findViewById(R.id.table_team_pos_four);



        }
    }

    /**
     * Holder for the loading row, which keeps only its ProgressBar.
     */
    public static class LoadingPViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingPViewHolder(View view) {
            super(view);
            // Null if the inflated layout has no progressBar1. onBindViewHolder then throws on
            // setIndeterminate, because that branch is outside the try.
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }




}
