/*
 * Shows a user's match predictions in a RecyclerView, where each non-null list entry becomes a
 * match card and each null entry becomes a loading spinner row. The constructor hooks a scroll
 * listener that asks OnLoadMoreListener for more rows near the end of the list, then blocks
 * further requests until setLoaded is called. Binding a card turns the predicted and real scores
 * into outcome codes, compares them to pick a green, red or white background, and shows a star for
 * an exact score. Tapping a card passes that row's id to the PredictionAdapterCallBack.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import java.util.List;

public class UserPredictionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final List<UserPredictions> userPredictions;
    private final Context context;
    private PredictionAdapterCallBack predictionAdapterCallBack;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * totalItemCount and lastVisibleItem are refreshed on every scroll event; visibleThreshold is
     * how many rows from the end trigger a load.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 5;
    /**
     * Set after a load is triggered and cleared only by setLoaded, so no further pages are
     * requested until that call.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The list may hold null entries, and each one is drawn as a loading row instead of a
        // card.
        return userPredictions.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public UserPredictionAdapter(RecyclerView recyclerView, List<UserPredictions> userPredictions, Context context, PredictionAdapterCallBack callback) {
        this.userPredictions = userPredictions;
        this.context = context;
        this.predictionAdapterCallBack = callback;
        // The RecyclerView must already have a LinearLayoutManager attached, because the cast
        // happens here and onScrolled uses the result.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 rows and the last visible at 15, 20 <= 20 triggers a load; at
                // 14, 20 <= 19 does not.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so a listener added later is not
                    // called until setLoaded runs.
                    isLoading = true;
                }
            }
        });
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_user_prediction, parent, false);
            holder = new UserPredictionViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserPredictionViewHolder) {
            int intHostGoal = 0, intGuestGoal = 0, intRealHostGoal = 0, intRealGuestGoal = 0;
            int myPrediction = -2, realResult = -1;
            try {
                // The row's outcome codes are only computed when all four goal strings are present;
                // otherwise they stay -2 and -1, which never match.
                if (userPredictions.get(holder.getAdapterPosition()).HostGoal != null &&
                        userPredictions.get(holder.getAdapterPosition()).GuestGoal != null &&
                        userPredictions.get(holder.getAdapterPosition()).RealHostGoal != null &&
                        userPredictions.get(holder.getAdapterPosition()).RealGuestGoal != null) {

                    // Non-numeric goal text throws NumberFormatException here, which jumps to the
                    // catch and leaves this card's views as they were.
                    intHostGoal = Integer.valueOf(userPredictions.get(holder.getAdapterPosition()).HostGoal);
                    intGuestGoal = Integer.valueOf(userPredictions.get(holder.getAdapterPosition()).GuestGoal);
                    intRealHostGoal = Integer.valueOf(userPredictions.get(holder.getAdapterPosition()).RealHostGoal);
                    intRealGuestGoal = Integer.valueOf(userPredictions.get(holder.getAdapterPosition()).RealGuestGoal);
                    //// For MyPrediction
                    if (intHostGoal == intGuestGoal) {
                        myPrediction = 0;

                    }
                    if (intHostGoal > intGuestGoal) {
                        myPrediction = 1;

                    }
                    if (intHostGoal < intGuestGoal) {
                        myPrediction = 2;
                    }
                    //// For RealResult
                    if (intRealHostGoal == intRealGuestGoal) {
                        realResult = 0;
                    }
                    if (intRealHostGoal > intRealGuestGoal) {
                        realResult = 1;

                    }
                    if (intRealHostGoal < intRealGuestGoal) {
                        realResult = 2;
                    }

                }


                final UserPredictionViewHolder userPredictionViewHolder = (UserPredictionViewHolder) holder;
                // Picasso fetches each logo from the row's URL and fills the image view when it is
                // ready.
                Picasso.with(context).load(userPredictions.get(holder.getAdapterPosition()).HostLogo).into(userPredictionViewHolder.up_imgHostLogo);
                Picasso.with(context).load(userPredictions.get(holder.getAdapterPosition()).GuestLogo).into(userPredictionViewHolder.up_imgGuestLogo);
                userPredictionViewHolder.up_lblHostName.setText(userPredictions.get(holder.getAdapterPosition()).HostName);
                userPredictionViewHolder.up_lblGuestName.setText(userPredictions.get(holder.getAdapterPosition()).GuestName);
                // Both score texts put the guest goals first, and they join the raw strings, so a
                // missing value appears as the text "null".
                userPredictionViewHolder.up_my_prediction.setText(userPredictions.get(holder.getAdapterPosition()).GuestGoal + " - " + userPredictions.get(holder.getAdapterPosition()).HostGoal);
                userPredictionViewHolder.up_real_score.setText(userPredictions.get(holder.getAdapterPosition()).RealGuestGoal + " - " + userPredictions.get(holder.getAdapterPosition()).RealHostGoal);
                // The point value is followed by a fixed label.
                userPredictionViewHolder.txt_up_score.setText(userPredictions.get(holder.getAdapterPosition()).Point + " امتیاز ");
                userPredictionViewHolder.txt_up_date.setText(userPredictions.get(holder.getAdapterPosition()).Date);
                // Example: predicted 2-1 and real 3-1 both give 1, so the card turns green with no
                // star; a real 2-1 also shows the star.
                if (myPrediction == realResult) {
                    userPredictionViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.color_green));
                    if (intGuestGoal == intRealGuestGoal && intHostGoal == intRealHostGoal) {
                        userPredictionViewHolder.iv_user_prediction_star.setVisibility(View.VISIBLE);


                    } else {
                        userPredictionViewHolder.iv_user_prediction_star.setVisibility(View.INVISIBLE);

                    }
                }
                if (myPrediction != realResult) {
                    userPredictionViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.color_red));
                    userPredictionViewHolder.iv_user_prediction_star.setVisibility(View.INVISIBLE);
                }
                // With no real result, realResult stays -1 and the red branch above has already
                // run, so this step must come after it to reset the card to white.
                if (userPredictions.get(holder.getAdapterPosition()).RealHostGoal == null && userPredictions.get(holder.getAdapterPosition()).RealGuestGoal == null) {

                    userPredictionViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    userPredictionViewHolder.iv_user_prediction_star.setVisibility(View.INVISIBLE);
                }
                // The position is read when the card is tapped, not when it was bound, so the id
                // matches the row currently at that position.
                userPredictionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        predictionAdapterCallBack.onPredictionSelected(userPredictions.get(holder.getAdapterPosition()).id);
                    }
                });

                // Show placeholders while the match has no result or points yet
                if (userPredictionViewHolder.up_real_score.getText().equals("null - null")){
                    userPredictionViewHolder.up_real_score.setText("? - ?");
                }
                if (userPredictions.get(holder.getAdapterPosition()).Point == null){
                    userPredictionViewHolder.txt_up_score.setText("?");
                }


            } catch (NumberFormatException e) {
            e.printStackTrace();
            } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of failing.
        return userPredictions == null ? 0 : userPredictions.size();
    }

    /**
     * Implemented by the screen that hosts the list to receive the id of the tapped prediction.
     */
    public interface PredictionAdapterCallBack {
        void onPredictionSelected(int id);
    }


    /**
     * Looks up the card's views once, so rebinding a recycled card does not search the layout
     * again.
     */
    public static class UserPredictionViewHolder extends RecyclerView.ViewHolder {
        ImageView up_imgHostLogo, up_imgGuestLogo;
        TextView txt_up_score, txt_up_date, up_lblHostName, up_lblGuestName, up_my_prediction, up_real_score;
        CardView cardView;
        ImageView iv_user_prediction_star;

        public UserPredictionViewHolder(View itemView) {
            super(itemView);
            up_imgHostLogo = (ImageView) itemView.findViewById(R.id.up_imgHostLogo);
            up_imgGuestLogo = (ImageView) itemView.findViewById(R.id.up_imgGuestLogo);
            up_my_prediction = (TextView) itemView.findViewById(R.id.up_my_prediction);
            up_real_score = (TextView) itemView.findViewById(R.id.up_real_score);
            up_lblHostName = (TextView) itemView.findViewById(R.id.up_lblHostName);
            up_lblGuestName = (TextView) itemView.findViewById(R.id.up_lblGuestName);
            txt_up_score = (TextView) itemView.findViewById(R.id.txt_up_score);
            txt_up_date = (TextView) itemView.findViewById(R.id.txt_up_date);
            up_my_prediction = (TextView) itemView.findViewById(R.id.up_my_prediction);
            cardView = (CardView) itemView.findViewById(R.id.cv_user_prediction);
            iv_user_prediction_star = (ImageView) itemView.findViewById(R.id.iv_user_prediction_star);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
