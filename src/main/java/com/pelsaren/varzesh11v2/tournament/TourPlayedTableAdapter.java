/*
 * Adapter for a RecyclerView that shows a flat list of PlayTableModel rows of three kinds: league
 * header dividers, date dividers and match rows. The constructor attaches a scroll listener that
 * calls the registered OnLoadMoreListener when the user nears the end of the list. It then latches
 * isLoading until the caller calls setLoaded after appending more rows. Match rows show kick-off
 * time and prediction controls for status "0", a live animation plus score for "3", and the final
 * score otherwise. Prediction taps open PredictionDialog, and row taps open MatchPageMain inside
 * MainActivity or TournamentActivity depending on isFromTour.
 */
package com.pelsaren.varzesh11v2.tournament;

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
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.dialog.PredictionDialog;
import com.pelsaren.varzesh11v2.ui.match_page.MatchPageMain;
import com.pelsaren.varzesh11v2.ui.matches.PlayTableModel;

import java.util.List;

import jp.shts.android.library.TriangleLabelView;

public class TourPlayedTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list held by reference from the caller, so rows the caller appends are counted by
     * getItemCount once the caller notifies the adapter.
     */
    List<PlayTableModel> playTableModels;

    /**
     * Stays null until setOnLoadMoreListener is called; the scroll listener checks for null before
     * calling it.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Picks which activity and container frame the match page opens in, and is also passed on to
     * MatchPageMain.newInstance.
     */
    private boolean isFromTour = false;
    /**
     * Cast to Activity, MainActivity or TournamentActivity in click handlers, so it must be an
     * activity of the type that isFromTour implies, or the cast throws. It also supplies resources
     * when match holders are built.
     */
    Context context;

    /*---Pagination---*/
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment load-more fires until setLoaded is called, which stops every further
     * scroll event from firing onLoadMore again while a page is loading.
     */
    private boolean isLoading;
    /**
     * Rows left below the last visible one before loading starts; with 30 items, last visible
     * index 25 gives 30 <= 25 + 5 and triggers, while index 24 gives 30 <= 29 and does not.
     */
    private int visibleThreshold = 5;


    /**
     * The RecyclerView must already have a LinearLayoutManager set, because its layout manager is
     * cast to that type here.
     */
    public TourPlayedTableAdapter(RecyclerView recyclerView, List<PlayTableModel> playTableModels, Context context, int group_id, boolean isFromTour) {
        this.playTableModels = playTableModels;
        this.context = context;
        this.isFromTour = isFromTour;


        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // isLoading is set even when no listener is registered, so the trigger
                        // stays off until setLoaded is called either way.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            isLoading = true;
                        }
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The -1 and -2 values come from getItemViewType; every other value is a row position and
        // means a match row.
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_league_devider, parent, false);
            return new devideLeagueViewHolder(view);
        } else if (viewType == -2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tour_all_matches_date_devider, parent, false);
            return new devideAllMatchesDateViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_played_table, parent, false);
            return new MatchesViewHolder(view);
        }
    }

    // Divider rows use negative types; match rows use their own position as type
    @Override
    public int getItemViewType(int position) {
        // Because each match row's type is its own position, RecyclerView only reuses a match
        // holder for the same row index. The league check runs first, so a model flagged as both
        // league and date divider is shown as a league divider.
        int viewType = position;

        if (playTableModels.get(position).isLeagueDetails()) {
            viewType = -1;
        } else if (playTableModels.get(position).isTourAllDate) {
            viewType = -2;
        }

        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes whenever rows shift position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which matches the view type chosen in onCreateViewHolder.
        if (holder instanceof MatchesViewHolder) {
            final MatchesViewHolder matchesViewHolder = (MatchesViewHolder) holder;
            try {
                // Declared final so the click listeners below can capture this row's model.
                final PlayTableModel model = playTableModels.get(position);

                matchesViewHolder.lblHostName.setText(model.getHostName());
                matchesViewHolder.lblGuestName.setText(model.getGuestName());
                Picasso.with(context).load(model.getHostLogo()).into(matchesViewHolder.imgHostLogo);
                Picasso.with(context).load(model.getGuestLogo()).into(matchesViewHolder.imgGuestLogo);

                matchesViewHolder.txtMatchDate.setText(String.valueOf(model.getDate()));

                // Status "0": not started yet, "3": live, otherwise finished
                if (model.getStatus().equalsIgnoreCase("0")) {
                    // Each status branch has its own try, so a failure there still lets the
                    // prediction labels and click handlers below be set.
                    try {
                        matchesViewHolder.txtMatchTimeScores.setText(String.valueOf(model.getTime()));
                        matchesViewHolder.txtMatchTimeScores.setVisibility(View.VISIBLE);
                        matchesViewHolder.txtMatchScores.setVisibility(View.GONE);
                        matchesViewHolder.btn_predict_.setVisibility(View.VISIBLE);
                        // This listener is later replaced by the one set after the status
                        // branches, which builds the same bundle.
                        matchesViewHolder.btn_predict_.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // String.valueOf turns a null field into the text "null", so
                                // PredictionDialog receives a non-null string for every key.
                                Bundle bundle = new Bundle();
                                bundle.putString("match_id", String.valueOf(model.getId()));
                                bundle.putString("host_logo", String.valueOf(model.getHostLogo()));
                                bundle.putString("guest_logo", String.valueOf(model.getGuestLogo()));
                                bundle.putString("host_name", String.valueOf(model.getHostName()));
                                bundle.putString("guest_name", String.valueOf(model.getGuestName()));
                                bundle.putString("match_date", String.valueOf(model.getDate()));
                                // Uses the platform FragmentManager, not the support manager used
                                // for the match page, because PredictionDialog is shown through
                                // it.
                                FragmentManager fm = ((Activity) context).getFragmentManager();
                                PredictionDialog predictionDialog = new PredictionDialog();
                                predictionDialog.setArguments(bundle);
                                predictionDialog.show(fm, "");
                            }
                        });

                        // The channel logo is loaded only when a URL is present.
                        if (model.getTVchannelLogol() != null) {
                            Picasso.with(context).load(model.getTVchannelLogol()).into(matchesViewHolder.iv_tvchannellogo);
                        }

                        // The whole prediction area opens the same dialog with the same arguments
                        // as the predict button.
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
                                FragmentManager fm = ((Activity) context).getFragmentManager();
                                PredictionDialog predictionDialog = new PredictionDialog();
                                predictionDialog.setArguments(bundle);
                                predictionDialog.show(fm, "");
                            }
                        });


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (model.getStatus().equalsIgnoreCase("3")) {
                    try {
                        // Live matches show the animation and the score instead of the kick-off
                        // time.
                        matchesViewHolder.schedule_live_animation_view.setVisibility(View.VISIBLE);
                        matchesViewHolder.txtMatchTimeScores.setVisibility(View.GONE);

                        matchesViewHolder.txtMatchScores.setVisibility(View.VISIBLE);
                        // Guest goals come first, so a host with 2 and a guest with 1 shows "1-2".
                        matchesViewHolder.txtMatchScores.setText(model.getGuestGoals() + "-" + model.getHostGoals());
                        // TextView.setTextSize with a single value uses scaled pixels.
                        matchesViewHolder.txtMatchScores.setTextSize(15);
                        matchesViewHolder.txtMatchScores.setGravity(Gravity.CENTER_VERTICAL);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Finished matches use the live layout without touching the animation view.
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
                    // Both labels appear only when both predicted scores are present; otherwise
                    // their visibility is left as the layout set it.
                    if (model.getUserPredictionHostGoals() != null && model.getUserPredictionGuestGoals() != null) {
                        matchesViewHolder.txt_show_user_prediction.setVisibility(View.VISIBLE);
                        matchesViewHolder.txt_show_user_prediction_Host.setVisibility(View.VISIBLE);
                        // The guest prediction goes to the unsuffixed label and the host
                        // prediction to the Host label.
                        matchesViewHolder.txt_show_user_prediction.setPrimaryText(model.getUserPredictionGuestGoals());
                        matchesViewHolder.txt_show_user_prediction_Host.setPrimaryText(model.getUserPredictionHostGoals());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                matchesViewHolder.txtMatchDate.setText(model.getDate());

                // Set for every status, although only the status "0" branch makes the button
                // visible.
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
                        FragmentManager fm = ((Activity) context).getFragmentManager();
                        PredictionDialog predictionDialog = new PredictionDialog();
                        predictionDialog.setArguments(bundle);
                        predictionDialog.show(fm, "");
                    }
                });

                // Tapping anywhere on the row opens the match page with the model's ids, logos,
                // names, goals, status and date.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isFromTour) {
                            // MainActivity hosts the page in frame_layout. The fragment is added
                            // on top of the current one, and the back stack entry lets Back remove
                            // it.
                            FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.frame_layout, MatchPageMain.newInstance(model.getId(), model.getHostLogo(), model.getGuestLogo(), model.getHostName(), model.getGuestName(), model.getHostGoals(), model.getGuestGoals(), model.getStatus(), model.getDate(), isFromTour));
                            transaction.addToBackStack(null);
                            transaction.commit();

                        } else {
                            // Tournament screens host the page in t_frame_layout of
                            // TournamentActivity instead.
                            FragmentTransaction transaction = ((TournamentActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.t_frame_layout, MatchPageMain.newInstance(model.getId(), model.getHostLogo(), model.getGuestLogo(), model.getHostName(), model.getGuestName(), model.getHostGoals(), model.getGuestGoals(), model.getStatus(), model.getDate(), isFromTour));
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }
                    }
                });


            } catch (Exception e) {
                // Any failure while binding is only logged, so the row can stay partly bound.
                e.printStackTrace();
            }
        } else if (holder instanceof devideLeagueViewHolder) {
            try {
                devideLeagueViewHolder devideLeagueViewHolder = (devideLeagueViewHolder) holder;
                final PlayTableModel model = playTableModels.get(position);
                devideLeagueViewHolder.current_league_name.setText(model.getLeagueName());
                Picasso.with(context).load(model.getLeagueLogo()).into(devideLeagueViewHolder.current_league_icon);
                // The league divider's more button is always hidden in this list.
                devideLeagueViewHolder.current_league_more.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (holder instanceof devideAllMatchesDateViewHolder) {
            try {
                devideAllMatchesDateViewHolder devideAllMatchesDateViewHolder = (devideAllMatchesDateViewHolder) holder;
                final PlayTableModel model = playTableModels.get(position);
                // The date divider shows the text from getTourAllPersianDate as given.
                devideAllMatchesDateViewHolder.txt_tour_all_date.setText(model.getTourAllPersianDate());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Can be set after construction, because the scroll listener reads the field on each scroll
     * event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called once a load-more request finishes; until then no further onLoadMore call is
     * made.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        // The count includes divider rows, since they live in the same list as matches.
        return playTableModels.size();
    }

    /**
     * Holds the views of one match row, looked up once when the holder is created.
     */
    class MatchesViewHolder extends RecyclerView.ViewHolder {
        TextView lblHostName, lblGuestName;
        ImageView imgHostLogo, imgGuestLogo;
        TextView txtMatchDate, txtMatchTimeScores, txtMatchScores;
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
            txtMatchScores = (TextView) itemView.findViewById(R.id.txtMatchScore);
            schedule_live_animation_view = (LottieAnimationView) itemView.findViewById(R.id.schedule_live_animation_view);
            btn_predict_ = itemView.findViewById(R.id.btn_predict_);
            ll_pishbini = itemView.findViewById(R.id.ll_pishbini);
            // The predict button colour comes from the adapter's context, so this holder can only
            // be built after the constructor has set context.
            btn_predict_.setBackgroundColor(context.getResources().getColor(R.color.WCcolorAccent));
            iv_tvchannellogo = itemView.findViewById(R.id.iv_tvchannellogo);
            txt_show_user_prediction=(TriangleLabelView) itemView.findViewById(R.id.txt_show_user_prediction);
            txt_show_user_prediction_Host=(TriangleLabelView) itemView.findViewById(R.id.txt_show_user_prediction_Host);
        }
    }

    /**
     * Holds the league name, logo and more button of a league header row.
     */
    class devideLeagueViewHolder extends RecyclerView.ViewHolder {
        ImageView current_league_icon;
        TextView current_league_name;
        ImageButton current_league_more;

        public devideLeagueViewHolder(View itemView) {
            super(itemView);
            current_league_icon = itemView.findViewById(R.id.current_league_icon);
            current_league_name = itemView.findViewById(R.id.current_league_name);
            current_league_more = itemView.findViewById(R.id.current_league_more);
        }
    }

    /**
     * Holds the views of a date divider row; only the date text is filled in onBindViewHolder.
     */
    class devideAllMatchesDateViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_tour_all_cal_logo;
        TextView txt_tour_all_date;

        public devideAllMatchesDateViewHolder(View itemView) {
            super(itemView);
            iv_tour_all_cal_logo = itemView.findViewById(R.id.iv_tour_all_cal_logo);
            txt_tour_all_date = itemView.findViewById(R.id.txt_tour_all_date);
        }
    }


}
