/*
 * Binds a list of RecordList entries to RecyclerView rows that show a user label and a like count,
 * with a like button and a click action on each row. A null entry in the list stands for a loading
 * row, so getItemViewType, onCreateViewHolder and onBindViewHolder each branch on it. The
 * constructor adds a scroll listener that asks the registered OnLoadMoreListener for more data
 * once the last visible row is near the end. It then sets isLoading so the request fires only once
 * until the owner calls setLoaded. Likes are sent to the server with Ion, and row clicks go to the
 * AudioListAdapterCallBack.
 */
package com.pelsaren.varzesh11v2.ui.gozareshgari;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * Number of rows from the end of the list at which more data is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private final List<RecordList> recordLists;
    private final Context context;
    private AudioListAdapterCallBack audioListAdapterCallBack;

    /**
     * Implemented by the host to receive the clicked row's video id, media token, date and title.
     */
    public interface AudioListAdapterCallBack {
        void onSpecificAudioSelected(int video_id, String mediaToken,String PersianDate,String Title);
    }

    public AudioListAdapter(RecyclerView recyclerView, List<RecordList> recordLists, Context context, AudioListAdapterCallBack audioListAdapterCallBack) {
        this.recordLists = recordLists;
        this.context = context;
        this.audioListAdapterCallBack = audioListAdapterCallBack;
        // The RecyclerView must already have a LinearLayoutManager before the adapter is built,
        // because the scroll listener reads the item count and the last visible position from it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and last visible position 15, 20 <= 15 + 5 holds, so a
                // load starts; at position 14 it does not. While isLoading is true, further
                // scrolls are ignored.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so later scrolls stay quiet until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Called by the owner after it appends a page, so the scroll listener may request the next
     * one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is a placeholder that renders as the progress row.
        return recordLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_audio_list, parent, false);
            vh = new AudioListViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AudioListViewHolder) {
            final AudioListViewHolder audioListVH = (AudioListViewHolder) holder;
            audioListVH.txt_user_name_audio.setText(recordLists.get(position).MobileNumber);
            // LikeCount is a String, so setText shows it as text rather than treating it as a
            // resource id.
            audioListVH.txt_audio_list_like_count.setText(recordLists.get(position).LikeCount);
            audioListVH.audios_like_btn.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The position is captured when the row is bound. Only a like sends a request;
                    // unliking does nothing.
                    likeAudio(recordLists.get(position).Id);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                }
            });
            audioListVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // VideoId is stored as a String and is parsed to int here before it reaches
                    // the callback.
                    audioListAdapterCallBack.onSpecificAudioSelected(Integer.valueOf(recordLists.get(position).VideoId),recordLists.get(position).MediaToken,recordLists.get(position).PersianDate,recordLists.get(position).Title);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Posts an empty JSON body to the like endpoint for the given audio id with actiontype=true.
     * The response and any error are ignored.
     */
    private void likeAudio(int id) {
        final JsonObject rawData = new JsonObject();
        Ion.with(context)
                .load("http://service.sportsclips.example/EndUser/reporting/like?audioId=" + id + "" + "&actiontype=true")
                .setJsonObjectBody(rawData)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception ex, final JsonObject obj) {
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return recordLists == null ? 0 : recordLists.size();
    }

    /**
     * Looks up the row's views once, so that binding can reuse them.
     */
    public static class AudioListViewHolder extends RecyclerView.ViewHolder {
        TextView txt_user_name_audio, txt_audio_list_like_count;
        LikeButton audios_like_btn;

        public AudioListViewHolder(View itemView) {
            super(itemView);
            txt_user_name_audio = (TextView) itemView.findViewById(R.id.txt_user_name_audio);
            txt_audio_list_like_count = (TextView) itemView.findViewById(R.id.txt_audio_list_like_count);
            audios_like_btn = (LikeButton) itemView.findViewById(R.id.audios_like_btn);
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
