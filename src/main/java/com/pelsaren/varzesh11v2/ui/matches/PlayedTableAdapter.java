/*
 * Binds a list of PlayTableModel rows into a RecyclerView with two row kinds: league divider rows
 * for models flagged isLeagueDetails, and match rows showing teams, logos, date and either
 * kick-off time or score. Match rows open a PredictionDialog from the predict button or prediction
 * area and open MatchPageMain when tapped, while divider rows open LeaguesWeekFragment for their
 * league and week. Dialogs report back through this adapter's onPredictionSubmit, which forwards
 * to an OnDialogClosedListener. When built with a RecyclerView, the adapter also watches scrolling
 * and asks an OnLoadMoreListener for more rows, pausing until setLoaded is called.
 */
package com.pelsaren.varzesh11v2.ui.matches;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.LeaguesWeekFragment;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.dialog.PredictionDialog;
import com.pelsaren.varzesh11v2.ui.match_page.MatchPageMain;

import java.util.List;

import jp.shts.android.library.TriangleLabelView;

public class PlayedTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PredictionDialog.OnAddPredictionListener {

    /**
     * Held by reference, not copied, so the caller's list and this adapter share contents and
     * clear() empties the caller's list too.
     */
    List<PlayTableModel> playTableModels;
    /**
     * Must be an Activity for the prediction dialogs and a MainActivity for the navigation clicks,
     * since both casts are made when a click happens.
     */
    Context context;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a load-more request fires and cleared only by setLoaded; while it is true,
     * scrolling triggers no further requests.
     */
    private boolean isLoading;
    /**
     * Number of rows from the end at which more data is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Every PredictionDialog is given this adapter, so a submission arrives at onPredictionSubmit.
     */
    private PredictionDialog.OnAddPredictionListener predictionSubmitCallBack = this;

    /**
     * Only the three-argument constructor sets this; with the other constructors it stays null.
     */
    private OnDialogClosedListener dialogHasClosedCallback;

    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is cast and captured here
     * and queried on every scroll.
     */
    public PlayedTableAdapter(RecyclerView recyclerView, List<PlayTableModel> playTableModels, Context context) {
        this.playTableModels = playTableModels;
        this.context = context;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible row is within five of the end: with 20 rows and row
                // 15 visible, 20 <= 15 + 5 triggers. isLoading is set even with no listener, so
                // later triggers wait for setLoaded.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * This form and the next attach no scroll listener, so they never make load-more requests.
     */
    public PlayedTableAdapter(List<PlayTableModel> playTableModels, Context context) {
        this.playTableModels = playTableModels;
        this.context = context;

    }
    public PlayedTableAdapter(List<PlayTableModel> playTableModels, Context context,OnDialogClosedListener dialogHasClosedCallback) {
        this.playTableModels = playTableModels;
        this.context = context;
        this.dialogHasClosedCallback = dialogHasClosedCallback;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View itemView;
        // -1 is the divider type from getItemViewType; every other value is a match row.
        if (viewType == -1) {
             itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_league_devider, parent, false);

            viewHolder = new devideLeagueViewHolder(itemView);

        } else {


             itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_played_table, parent, false);

            viewHolder = new MatchesViewHolder(itemView);

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Divider rows return -1 and match rows return their own position, so each match position
        // is a separate view type and RecyclerView only reuses a match holder for that same
        // position.
        return playTableModels.get(position).isLeagueDetails() ? -1 : position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes whenever rows are inserted or removed before it.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MatchesViewHolder) {

            final MatchesViewHolder matchesViewHolder = (MatchesViewHolder) holder;

            final PlayTableModel model = playTableModels.get(position);
            matchesViewHolder.lblHostName.setText(model.getHostName());
            matchesViewHolder.lblGuestName.setText(model.getGuestName());

            // Picasso loads both team logos asynchronously into the row's image views.
            Picasso.with(context).load(model.getHostLogo()).into(matchesViewHolder.imgHostLogo);
            Picasso.with(context).load(model.getGuestLogo()).into(matchesViewHolder.imgGuestLogo);

            matchesViewHolder.txtMatchDate.setText(String.valueOf(model.getDate()));
            // Status "0" is the not-yet-scored case: time shown, score hidden, predict button
            // shown.
            if (model.getStatus().equalsIgnoreCase("0")) {

                matchesViewHolder.txtMatchTimeScores.setText(String.valueOf(model.getTime()));

                matchesViewHolder.txtMatchTimeScores.setVisibility(View.VISIBLE);
                matchesViewHolder.txtMatchScores.setVisibility(View.GONE);
                matchesViewHolder.btn_predict_.setVisibility(View.VISIBLE);

                // The TV channel logo is loaded only when present; otherwise the image view is
                // left untouched.
                if(model.getTVchannelLogol()!=null){
                    Picasso.with(context).load(model.getTVchannelLogol()).into(matchesViewHolder.iv_tvchannellogo);
                }


                matchesViewHolder.btn_predict_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Every value passes through String.valueOf, so a null name or logo
                        // arrives in the dialog as the text "null".
                        bundle.putString("match_id", String.valueOf(model.getId()));
                        bundle.putString("host_logo", String.valueOf(model.getHostLogo()));
                        bundle.putString("guest_logo", String.valueOf(model.getGuestLogo()));
                        bundle.putString("host_name", String.valueOf(model.getHostName()));
                        bundle.putString("guest_name", String.valueOf(model.getGuestName()));
                        bundle.putString("match_date", String.valueOf(model.getDate()));
                        // The dialog uses the platform FragmentManager from the Activity, unlike
                        // the row click, which uses MainActivity's support FragmentManager.
                        FragmentManager fm = ((Activity) PlayedTableAdapter.this.context).getFragmentManager();
                        PredictionDialog predictionDialog = new PredictionDialog(predictionSubmitCallBack);
                        predictionDialog.setArguments(bundle);
                        predictionDialog.show(fm, "");
                    }
                });

                // Tapping the prediction area opens the same dialog with the same arguments as the
                // predict button.
                matchesViewHolder.ll_pishbini.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putString("match_id", String.valueOf(model.getId()));
                        bundle.putString("host_logo", String.valueOf(model.getHostLogo()));
                        bundle.putString("guest_logo", String.valueOf(model.getGuestLogo()));
                        bundle.putString("host_name", String.valueOf(model.getHostName()));
                        bundle.putString("guest_name", String.valueOf(model.getGuestName()));
                        bundle.putString("match_date", String.valueOf(model.getDate()));
                        FragmentManager fm = ((Activity) PlayedTableAdapter.this.context).getFragmentManager();
                        PredictionDialog predictionDialog = new PredictionDialog(predictionSubmitCallBack);
                        predictionDialog.setArguments(bundle);
                        predictionDialog.show(fm, "");


                    }
                });

            } else if (model.getStatus().equalsIgnoreCase("3")) {
                //live
                try {
                    matchesViewHolder.schedule_live_animation_view.setVisibility(View.VISIBLE);
                    matchesViewHolder.txtMatchTimeScores.setVisibility(View.GONE);
                    matchesViewHolder.txtMatchScores.setVisibility(View.VISIBLE);
                    // Live rows add the animation; the score text is built the same way as for
                    // finished rows, guest goals first.
                    matchesViewHolder.txtMatchScores.setText(model.getGuestGoals() + "-" + model.getHostGoals());
                    matchesViewHolder.txtMatchScores.setTextSize(15);
                    matchesViewHolder.txtMatchScores.setGravity(Gravity.CENTER_VERTICAL);

                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            } else {
                // Any status other than "0" or "3" shows only the final score; an exception while
                // setting these views is printed and the row stays as far as it got.
                try {
                    matchesViewHolder.txtMatchTimeScores.setVisibility(View.GONE);
                    matchesViewHolder.txtMatchScores.setVisibility(View.VISIBLE);
                    matchesViewHolder.txtMatchScores.setText(model.getGuestGoals() + "-" + model.getHostGoals());
                    matchesViewHolder.txtMatchScores.setTextSize(15);
                    matchesViewHolder.txtMatchScores.setGravity(Gravity.CENTER_VERTICAL);

                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }

            try {
                // The two corner labels appear only when both predicted goal values are present;
                // neither is hidden here when they are absent.
                if(model.getUserPredictionHostGoals()!=null && model.getUserPredictionGuestGoals()!=null ){
                    matchesViewHolder.txt_show_user_prediction.setVisibility(View.VISIBLE);
                    matchesViewHolder.txt_show_user_prediction_Host.setVisibility(View.VISIBLE);
                    matchesViewHolder.txt_show_user_prediction.setPrimaryText(model.getUserPredictionGuestGoals());
                    matchesViewHolder.txt_show_user_prediction_Host.setPrimaryText(model.getUserPredictionHostGoals());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            matchesViewHolder.txtMatchDate.setText(model.getDate());


            // This runs for every match row and replaces the predict-button listener set for
            // status "0". Its dialog reports submissions to onPredictionSubmit like ll_pishbini's.
            matchesViewHolder.btn_predict_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("match_id", String.valueOf(model.getId()));
                    bundle.putString("host_logo", String.valueOf(model.getHostLogo()));
                    bundle.putString("guest_logo", String.valueOf(model.getGuestLogo()));
                    bundle.putString("host_name", String.valueOf(model.getHostName()));
                    bundle.putString("guest_name", String.valueOf(model.getGuestName()));
                    bundle.putString("match_date", String.valueOf(model.getDate()));
                    FragmentManager fm = ((Activity) PlayedTableAdapter.this.context).getFragmentManager();
                    PredictionDialog predictionDialog = new PredictionDialog(predictionSubmitCallBack);
                    predictionDialog.setArguments(bundle);
                    predictionDialog.show(fm, "");
                }
            });

            // Tapping the row adds MatchPageMain over R.id.frame_layout with the match's id,
            // logos, names, goals, status and date, and puts the transaction on the back stack so
            // Back removes it again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.support.v4.app.FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.frame_layout, MatchPageMain.newInstance(model.getId(), model.getHostLogo(), model.getGuestLogo(), model.getHostName(), model.getGuestName(), model.getHostGoals(), model.getGuestGoals()
                            , model.getStatus(), model.getDate()));

                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();


                }
            });


        } else if (holder instanceof devideLeagueViewHolder) {
            final devideLeagueViewHolder devideLeagueViewHolder = (devideLeagueViewHolder) holder;

            final PlayTableModel model = playTableModels.get(position);

            devideLeagueViewHolder.current_league_name.setText(model.getLeagueName());
            Picasso.with(context).load(model.getLeagueLogo()).into(devideLeagueViewHolder.current_league_icon);
            // The more button adds LeaguesWeekFragment for this divider's league and week id, also
            // on the back stack.
            devideLeagueViewHolder.current_league_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    MainActivity myActivity = (MainActivity) context;

                    android.support.v4.app.FragmentManager fragmentManager = myActivity.getSupportFragmentManager();

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.frame_layout, LeaguesWeekFragment.newInstance(model.getLeagueId(), model.getWeekId()));
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });

        }
    }

    /**
     * Called by the scroll check in the first constructor; it has no effect with the other
     * constructors.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }


    /**
     * Re-arms the scroll check; until this is called after a load, no further onLoadMore calls are
     * made.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return playTableModels.size();
    }


    /**
     * Empties the shared list in place and redraws every row.
     */
    public void clear() {
        playTableModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one match row, looked up once when the holder is created.
     */
    class MatchesViewHolder extends RecyclerView.ViewHolder {

        TextView lblHostName;
        ImageView imgHostLogo;
        ImageView imgGuestLogo;
        TextView lblGuestName;
        TextView txtMatchDate;
        TextView txtMatchTimeScores;
        TextView txtMatchScores;
        LottieAnimationView schedule_live_animation_view;
        Button btn_predict_;
        LinearLayout ll_pishbini;
        ImageView iv_tvchannellogo;
        TriangleLabelView txt_show_user_prediction;
        TriangleLabelView txt_show_user_prediction_Host;



        public MatchesViewHolder(View itemView) {
            super(itemView);


            lblHostName = (TextView) itemView.findViewById(R.id.lblHostName);
            imgHostLogo = (ImageView) itemView.findViewById(R.id.imgHostLogo);
            imgGuestLogo = (ImageView) itemView.findViewById(R.id.imgGuestLogo);
            lblGuestName = (TextView) itemView.findViewById(R.id.lblGuestName);
            txtMatchDate = (TextView) itemView.findViewById(R.id.txtMatchDate);
            txtMatchTimeScores = (TextView) itemView.findViewById(R.id.txtMatchTimeScores);
            // The score view's layout id is txtMatchScore, without the trailing s.
            txtMatchScores = (TextView) itemView.findViewById(R.id.txtMatchScore);
            schedule_live_animation_view = (LottieAnimationView) itemView.findViewById(R.id.schedule_live_animation_view);
            btn_predict_ = (Button) itemView.findViewById(R.id.btn_predict_);;
            ll_pishbini = (LinearLayout) itemView.findViewById(R.id.ll_pishbini);;
            iv_tvchannellogo = (ImageView) itemView.findViewById(R.id.iv_tvchannellogo);
            txt_show_user_prediction = (TriangleLabelView) itemView.findViewById(R.id.txt_show_user_prediction);
            txt_show_user_prediction_Host = (TriangleLabelView) itemView.findViewById(R.id.txt_show_user_prediction_Host);


        }
    }

    /**
     * Holds the league name, logo and more button of a divider row.
     */
    class devideLeagueViewHolder extends RecyclerView.ViewHolder {

        ImageView current_league_icon;
        TextView current_league_name;
        ImageButton current_league_more;

        public devideLeagueViewHolder(View itemView) {
            super(itemView);

            current_league_icon = (ImageView) itemView.findViewById(R.id.current_league_icon);
            current_league_name = (TextView) itemView.findViewById(R.id.current_league_name);
            current_league_more = (ImageButton) itemView.findViewById(R.id.current_league_more);

        }
    }


    @Override
    public void onPredictionSubmit() {
        try {
            dialogHasClosedCallback.onDialogclosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notified through onPredictionSubmit each time a prediction dialog reports a submission.
     */
    public interface OnDialogClosedListener {
        void onDialogclosed();
    }

}
