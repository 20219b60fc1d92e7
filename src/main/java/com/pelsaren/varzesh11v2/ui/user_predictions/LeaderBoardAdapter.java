/*
 * Fills a RecyclerView with leaderboard rows and draws a spinner row for every null entry in the
 * list. The constructor attaches a scroll listener that reads the RecyclerView's
 * LinearLayoutManager. It calls onLoadMoreListener once the last visible position comes within
 * visibleThreshold of the item count, then sets isLoading so that later scrolls do not fire it
 * again while the flag stays set. Item rows show their 1-based rank, the nickname and the points,
 * all read from the list passed in.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import java.util.List;

public class LeaderBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Both values are refreshed on every scroll event from the layout manager.
     */
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;


    private final Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * With 20 items, load-more fires once the last visible position reaches 15 (20 <= 15 + 5), but
     * not at 14.
     */
    private int visibleThreshold = 5;

    private int myPrediction =-2;
    private int realResult = -1;
    /**
     * The caller's list is kept by reference, so changes the caller makes show up after a notify
     * call. A null entry marks a loading row.
     */
    private final List<LeaderBoard> userPredictions;



/**
 * Holds the three text views of one leaderboard card. lb_user_image is a TextView and shows the
 * rank number.
 */
public static class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

    TextView lb_user_image ;
    TextView lb_username;
    TextView lb_points;


    public LeaderBoardViewHolder(View itemView) {
        super(itemView);

        lb_user_image= itemView.findViewById(R.id.lb_user_image);
        lb_username= itemView.findViewById(R.id.lb_username);
        lb_points= itemView.findViewById(R.id.lb_points);


    }
}


    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar =view.findViewById(R.id.progressBar1);
        }
    }



    /**
     * The RecyclerView must already have a LinearLayoutManager, because it is read only once here.
     * Another kind makes the cast fail, and with none set the first scroll throws.
     */
    public LeaderBoardAdapter(RecyclerView recyclerView, List<LeaderBoard> userPredictions, Context context) {

        this.userPredictions=userPredictions;
        this.context=context;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so no later scroll
                    // fires until it is cleared.
                    isLoading = true;
                }
            }
        });

    }



    @Override
    public int getItemViewType(int position) {
        // A null entry at a position selects the spinner layout instead of a card.
        return userPredictions.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_leaderboard, parent, false);
            vh = new LeaderBoardViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LeaderBoardViewHolder) {
            LeaderBoardViewHolder userViewHolder = (LeaderBoardViewHolder) holder;
try {
    // The rank comes from the bound position plus one, so the first row shows 1. The name and
    // points are read at getAdapterPosition.
    userViewHolder.lb_user_image.setText(String.valueOf(position+1));
    userViewHolder.lb_username.setText(userPredictions.get(holder.getAdapterPosition()).NickName);
    // A null Point or a position outside the list throws here. The catch prints the exception and
    // leaves the row partly filled.
    userViewHolder.lb_points.setText(userPredictions.get(holder.getAdapterPosition()).Point.toString());
} catch (Exception e) {
    e.printStackTrace();
}

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The spinner has no progress value, so it runs indeterminately.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount(){
        // A null list counts as zero rows instead of throwing.
        return userPredictions == null ? 0 : userPredictions.size();
    }





}
