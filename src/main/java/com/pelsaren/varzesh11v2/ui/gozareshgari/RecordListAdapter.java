/*
 * Shows RecordList entries as rows with a thumbnail loaded by Picasso, a title and a Persian date,
 * and reports clicks through RecordListAdapterCallBack. Null entries in the list render as a
 * progress row, as decided in getItemViewType. The constructor adds the same near-the-end scroll
 * check as AudioListAdapter, which calls an OnLoadMoreListener if one is set and then sets
 * isLoading.
 */
package com.pelsaren.varzesh11v2.ui.gozareshgari;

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

class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * Number of rows from the end of the list at which the scroll check fires.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private final List<RecordList> recordLists;
    private final Context context;
    private RecordListAdapterCallBack recordListAdapterCallBack;

    /**
     * Receives the clicked record's Id, media token, date and title.
     */
    public interface RecordListAdapterCallBack {
        void onSpecificRecordingSelected(int video_id, String MediaToken, String Date, String Title);
    }

    public RecordListAdapter(RecyclerView recyclerView, List<RecordList> recordLists, Context context, RecordListAdapterCallBack recordListAdapterCallBack) {
        this.recordLists = recordLists;
        this.context = context;
        this.recordListAdapterCallBack = recordListAdapterCallBack;
        // A LinearLayoutManager must be set on the RecyclerView before this constructor runs; the
        // scroll listener reads positions from it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 40 items and last visible position 35, 40 <= 35 + 5 holds, so the
                // check fires; once isLoading is true, later scrolls skip it.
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
    public int getItemViewType(int position) {
        // A null entry maps to the loading view type; every other entry is a normal record row.
        return recordLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_record_list, parent, false);
            vh = new RecordListViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecordListViewHolder) {
            RecordListViewHolder recordListVH = (RecordListViewHolder) holder;
            // Builds the thumbnail request from the entry's MediaThumbnailToken; Picasso loads the
            // image asynchronously into the ImageView.
            Picasso.with(context).load("http://service.sportsclips.example/blob/play?token=" + recordLists.get(position).MediaThumbnailToken).into(recordListVH.vid_thumbnail);
            recordListVH.txt_record_list_desc.setText(recordLists.get(position).Title);
            recordListVH.txt_record_list_daterv.setText(recordLists.get(position).PersianDate);
            recordListVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike AudioListAdapter, this passes the int Id as the first argument, not
                    // the parsed VideoId.
                    recordListAdapterCallBack.onSpecificRecordingSelected(recordLists.get(position).Id, recordLists.get(position).MediaToken, recordLists.get(position).PersianDate, recordLists.get(position).Title);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return recordLists == null ? 0 : recordLists.size();
    }

    /**
     * Looks up the thumbnail and text views once per row view, so that binding can reuse them.
     */
    public static class RecordListViewHolder extends RecyclerView.ViewHolder {
        ImageView vid_thumbnail;
        TextView txt_record_list_desc, txt_record_list_daterv;

        public RecordListViewHolder(View itemView) {
            super(itemView);
            vid_thumbnail = (ImageView) itemView.findViewById(R.id.iv_record_list_thumbnail);
            txt_record_list_desc = (TextView) itemView.findViewById(R.id.txt_record_list_desc);
            txt_record_list_daterv = (TextView) itemView.findViewById(R.id.txt_record_list_daterv);
        }
    }

    /**
     * Holds the progress bar shown for null placeholder entries.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
