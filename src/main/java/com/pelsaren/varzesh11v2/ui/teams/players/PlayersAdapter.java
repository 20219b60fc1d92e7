/*
 * Shows a paged player list with load-more support. A null entry in the list marks a loading row,
 * drawn as an indeterminate spinner; any other entry binds its Players fields, with the image
 * loaded through Picasso. A scroll listener installed by the constructor calls the
 * OnLoadMoreListener when the last visible row comes near the end, then sets isLoading so it does
 * not fire again until the caller calls setLoaded. Tapping a row passes the player id and club id
 * to PlayersAdapterCallBack.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

import android.content.Context;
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

public class PlayersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the host screen, which receives the player id and club id of the tapped row.
     */
    public interface PlayersAdapterCallBack {
        void onSpecificPlayerSelected(int p_id, int t_id);
    }

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<Players> players;
    private final Context context;
    private OnLoadMoreListener onLoadMoreListener;

    private PlayersAdapterCallBack playersCallBack;

    /**
     * Blocks further load-more calls from the moment one fires until setLoaded clears it.
     */
    private boolean isLoading;
    /**
     * For example, with 20 items, a last visible position of 15 gives 20 <= 20 and triggers a
     * load, while 14 gives 20 <= 19 and does not.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public PlayersAdapter(RecyclerView recyclerView, List<Players> players, Context context, PlayersAdapterCallBack callBack) {
        this.players = players;
        this.context = context;
        this.playersCallBack = callBack;
        // The RecyclerView must already have a LinearLayoutManager set; any other manager type
        // makes this cast fail.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so scrolling cannot trigger a load
                    // again until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The caller appends null to show the spinner row, and the layout type is chosen from
        // that.
        return players.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Called by the caller after it appends a page, which re-arms the scroll trigger.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the two handled types, so one branch always assigns the
        // holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_players, parent, false);
            holder = new PlayersViewHolder(v);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingPViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PlayersViewHolder) {
            PlayersViewHolder playersViewHolder = (PlayersViewHolder) holder;
            Picasso.with(context).load(players.get(position).playerImgURL).into(playersViewHolder.player_img);
            playersViewHolder.player_name_fa.setText(players.get(position).playerNameFa);
            playersViewHolder.player_club_name.setText(players.get(position).playerClubName);
            playersViewHolder.player_national.setText(players.get(position).playerNationalName);
            playersViewHolder.player_position.setText(players.get(position).playerPosition);
            playersViewHolder.player_overall_rating.setText(players.get(position).playerOveralRate);
            // The listener reads the entry at the position captured when the row was bound.
            playersViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playersCallBack.onSpecificPlayerSelected(players.get(position).id, players.get(position).ClubId);
                }
            });
        } else if (holder instanceof PlayersAdapter.LoadingPViewHolder) {
            LoadingPViewHolder loadingViewHolder = (LoadingPViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return players == null ? 0 : players.size();
    }

    public static class PlayersViewHolder extends RecyclerView.ViewHolder {
        ImageView player_img;
        TextView player_name_fa;
        TextView player_club_name;
        TextView player_national;
        TextView player_position;
        TextView player_overall_rating;

        public PlayersViewHolder(View itemView) {
            super(itemView);
            player_img = (ImageView) itemView.findViewById(R.id.imageView_player);
            player_name_fa = (TextView) itemView.findViewById(R.id.txt_player_name);
            player_club_name = (TextView) itemView.findViewById(R.id.txt_player_club);
            player_national = (TextView) itemView.findViewById(R.id.txt_player_national);
            player_position = (TextView) itemView.findViewById(R.id.txt_player_role);
            player_overall_rating = (TextView) itemView.findViewById(R.id.txt_player_rating);
        }
    }

    public static class LoadingPViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingPViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
