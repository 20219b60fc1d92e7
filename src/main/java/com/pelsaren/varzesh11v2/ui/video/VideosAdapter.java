/*
 * Binds a shared list of Videos to a RecyclerView, with two card layouts chosen by list type, a
 * progress row for null entries, and row taps reported through VideosAdapterCallBack. Each
 * constructor registers a scroll listener. It calls the OnLoadMoreListener when the last visible
 * position comes within visibleThreshold of the end, then sets isLoading so nothing fires again
 * until the owner calls setLoaded. The list is held by reference, so the owner appends to it and
 * makes the notify calls itself.
 */
package com.pelsaren.varzesh11v2.ui.video;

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

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Held by reference, so changes made by the owner show here once the owner notifies.
     * getItemCount treats a null list as empty.
     */
    private final List<Videos> videos;
    private final Context context;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Blocks further load-more calls from the time one fires until setLoaded clears it.
     */
    private boolean isLoading;
    /**
     * With 20 items, the load-more call fires once the last visible position reaches 15, because
     * 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    /**
     * 1 selects the related-videos layout. The four-argument constructor leaves it at 0, the
     * regular card.
     */
    private int lastVisibleItem, totalItemCount,videoListType=0;
    private VideosAdapterCallBack videosCallBack;

    /**
     * The recycler view must already have a LinearLayoutManager, because the cast below throws for
     * any other kind. If there is no manager, the first scroll fails instead.
     */
    public VideosAdapter(RecyclerView recyclerView, List<Videos> videos, Context context, VideosAdapterCallBack adapterCallBack) {

        this.videos = videos;
        this.context = context;
        this.videosCallBack = adapterCallBack;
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
                    // isLoading is set even when no listener is installed. A scroll before
                    // setOnLoadMoreListener therefore blocks the trigger until setLoaded is
                    // called.
                    isLoading = true;
                }
            }
        });
    }
    /**
     * Same as the first constructor, except that it also sets the list type, which decides the
     * layout in onCreateViewHolder.
     */
    public VideosAdapter(RecyclerView recyclerView, List<Videos> videos, Context context, VideosAdapterCallBack adapterCallBack, int video_list_type) {

        this.videos = videos;
        this.context = context;
        this.videosCallBack = adapterCallBack;
        this.videoListType = video_list_type;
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
        // A null entry stands for the loading row, and any other entry for a video card.
        return videos.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        // Every case is covered: item type with list type other than 1 gives the regular card,
        // loading type gives the progress row, and item type with list type 1 gives the related
        // card. The final null is not reached for either view type.
        if (viewType == VIEW_TYPE_ITEM && videoListType!=1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_videos, parent, false);
            vh = new VideosViewHolder(v);
            return vh;
        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new VideosAdapter.LoadingVViewHolder(v);
            return vh;
        }
        else if(videoListType==1){
            v= LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_related_videos, parent, false);
            vh = new VideosAdapter.RelativeVideosViewHolder(v);
            return vh;
        }
        vh=null;
        return  vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideosViewHolder) {

            VideosViewHolder videosViewHolder = (VideosViewHolder) holder;
            // Picasso loads the thumbnail URL into the card's image view.
            Picasso.with(context).load(videos.get(position).vidThumbnailURL).into(videosViewHolder.videos_img);
            videosViewHolder.videos_desc.setText(videos.get(position).vidDesc);
            // The listener uses the position captured at bind time, so it reports the item that
            // sat in that slot when the row was bound.
            videosViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videosCallBack.onSpecificVideoSelected(videos.get(position).id,videos.get(position).vidDesc);
                }
            });
        }
        else if (holder instanceof LoadingVViewHolder) {
            VideosAdapter.LoadingVViewHolder loadingViewHolder = (VideosAdapter.LoadingVViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
        else if(holder instanceof RelativeVideosViewHolder){
            RelativeVideosViewHolder relativeVideosViewHolder= (RelativeVideosViewHolder) holder;
            Picasso.with(context).load(videos.get(position).vidThumbnailURL).into(relativeVideosViewHolder.rvideos_img);
            relativeVideosViewHolder.rvideos_desc.setText(videos.get(position).vidDesc);
            // Only the related layout shows the date and the Visit text.
            relativeVideosViewHolder.rvideos_date.setText(videos.get(position).date);
            relativeVideosViewHolder.txtvisit.setText((videos.get(position).Visit));
            relativeVideosViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videosCallBack.onSpecificVideoSelected(videos.get(position).id,videos.get(position).vidDesc);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Implemented by the owning fragment. It receives the id and the title text of the tapped row.
     */
    public interface VideosAdapterCallBack {
        public void onSpecificVideoSelected(int id,String title);
    }


    /**
     * Holder for the regular video card, with a thumbnail and a description.
     */
    public static class VideosViewHolder extends RecyclerView.ViewHolder {

        ImageView videos_img;
        TextView videos_desc;

        public VideosViewHolder(View itemView) {
            super(itemView);
            videos_img = itemView.findViewById(R.id.iv_video_thumbnail);
            videos_desc = itemView.findViewById(R.id.txt_video_desc);

        }
    }
    /**
     * Holder for the related-videos card, which adds a date and a visit count to the regular card.
     */
    public static class RelativeVideosViewHolder extends RecyclerView.ViewHolder {

        TextView rvideos_desc,rvideos_date,txtvisit;
        ImageView rvideos_img;

        public RelativeVideosViewHolder(View itemView) {
            super(itemView);
            rvideos_img = itemView.findViewById(R.id.iv_rvideo_thumbnail);
            rvideos_desc = itemView.findViewById(R.id.txt_rvideo_desc);
            rvideos_date=itemView.findViewById(R.id.txtdaterv);
            txtvisit=itemView.findViewById(R.id.txtvisit);
        }
    }



    /**
     * Holder for the row shown for a null entry. onBindViewHolder only makes its progress bar
     * indeterminate.
     */
    public static class LoadingVViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingVViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }


}
