/*
 * Feeds a list of news items into a RecyclerView, drawing a news card for each non-null entry and
 * a spinner row for each null entry. The constructor attaches a scroll listener to the given
 * RecyclerView. That listener calls the registered OnLoadMoreListener once the last visible row
 * comes within five rows of the end, then blocks further calls until setLoaded is invoked. Tapping
 * a card passes its id to the NewsAdapterCallBack, and starring a card sends a like request for
 * that id. The list is shared with the caller, which appends to it and notifies the adapter
 * itself.
 */
package com.pelsaren.varzesh11v2.ui.news;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final Context     context;
    /**
     * Kept by reference, so the owner's later additions show up here once the owner calls the
     * notify methods.
     */
    private final List<News> news;
    private       NewsAdapterCallBack newsCallBack;


    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * True from the moment a load-more request fires until setLoaded is called; while true,
     * scrolling triggers nothing more.
     */
    private boolean isLoading;
    /**
     * Rows before the end at which loading starts; e.g. 20 items with last visible row 15 gives 20
     * <= 15 + 5, so it fires, while last visible row 14 gives 20 <= 19, which does not.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;


    public NewsAdapter(RecyclerView recyclerView, List<News> news,
                       Context context, NewsAdapterCallBack callBack)
    {
        this.news = news;
        this.context = context;
        this.newsCallBack = callBack;


        // The cast requires the RecyclerView to already have a LinearLayoutManager set; otherwise
        // it throws ClassCastException.
        final LinearLayoutManager  linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                {
                    if (onLoadMoreListener != null)
                    {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so scrolling stays blocked until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }


    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener)
    {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry marks the position where the loading spinner row is shown.
        return news.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoaded()
    {
        isLoading = false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null for any view type other than the two defined in this class.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_news, parent, false);
            vh = new NewsViewHolder(v);
        }
        else if (viewType == VIEW_TYPE_LOADING)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof NewsViewHolder)
        {
            NewsViewHolder viewHolder = (NewsViewHolder) holder;


            // Picasso fetches the image URL asynchronously and puts it into the card's image view
            // when it arrives.
            Picasso.with(context).load(news
                    .get(position).imgURL)
                    .into(viewHolder.news_img);

            viewHolder.news_title.setText(news.get(position).title);

            viewHolder.news_date.setText(news.get(position).date);

            viewHolder.like_count.setText(news.get(position).LikeCount);

            viewHolder.visit_count.setText(news.get(position).VisitCount);

            viewHolder.comment_count.setText(news.get(position).CommentCount);

            // Holders are recycled and like state isn't kept in News, so each bind resets the star
            // to unliked.
            viewHolder.star_button.setLiked(false);

            viewHolder.star_button.setOnLikeListener(new OnLikeListener()
            {
                @Override
                public void liked(LikeButton likeButton)
                {
                    // The id is read from the list at the bound position when the star is pressed,
                    // not when the row is bound.
                    like(news.get(position).id);
                }

                @Override
                public void unLiked(LikeButton likeButton)
                {
                }
            });



            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Hands the id to the callback, which in NewsFragment opens the detail screen
                    // for that item.
                    newsCallBack.onSpecificNewsSelected(news.get(position).id);
                }
            });
        }
        else if (holder instanceof LoadingViewHolder)
        {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Sends the news id as a query parameter with an empty JSON object as body; the empty callback
     * ignores both the response and any error.
     */
    private void like(int id)
    {
        JsonObject rawData = new JsonObject();

        Ion.with(context)
                .load("http://service.sportsnews.example/Like/Upsert/?Type=news&Id=" + id)
                .setJsonObjectBody(rawData)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>()
        {
            @Override
            public void onCompleted(Exception e, JsonObject result)
            {

            }
        });
    }


    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return news == null ? 0 : news.size();
    }


    /**
     * Looks up the card's child views once, so binding needs no further findViewById calls.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder
    {
        ImageView news_img;
        TextView news_title, news_date, like_count, visit_count, comment_count;
        LikeButton star_button;

        public NewsViewHolder(View itemView)
        {
            super(itemView);
            news_img = itemView.findViewById(R.id.imageView_news);
            news_title = itemView.findViewById(R.id.txtTitle);
            news_date = itemView.findViewById(R.id.txtdate);
            like_count = itemView.findViewById(R.id.like_count);
            visit_count = itemView.findViewById(R.id.visit_count);
            comment_count = itemView.findViewById(R.id.comment_count);
            star_button = itemView.findViewById(R.id.star_button);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view)
        {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Implemented by the host to react when a news card is tapped.
     */
    public interface NewsAdapterCallBack
    {
        void onSpecificNewsSelected(int newsId);
    }

}
