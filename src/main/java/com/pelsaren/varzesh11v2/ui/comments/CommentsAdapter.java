/*
 * Displays a list of Comment entries in a RecyclerView and shows a null entry as a spinning
 * loading row. The constructor attaches a scroll listener to the given RecyclerView. When the last
 * visible row comes within five rows of the end, the listener calls the registered load-more
 * listener once. It then ignores further scrolling until the owner calls setLoaded. Binding fills
 * each card and resets both vote buttons to off. It sends a like or dislike request when a button
 * is switched on, and passes a row tap to the host callback as the comment's id. The list is the
 * caller's own object, so the caller appends to it and notifies the adapter.
 */
package com.pelsaren.varzesh11v2.ui.comments;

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
import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the host to react to a tap on a comment row; it receives the comment's server
     * id, not its adapter position.
     */
    public interface CommentsAdapterCallBack {
        void onSpecificCommentSelected(int id);
    }

    private final Context context;
    /**
     * getItemViewType and onCreateViewHolder must agree on these values: 0 for a real comment and
     * 1 for a null placeholder entry.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    /**
     * Same list object the caller passed in (plain assignment), so appends made by the owner
     * appear here after a notify call.
     */
    private final List<Comment> comments;
    private CommentsAdapterCallBack commentsCallBack;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Number of rows from the end at which the scroll listener asks for more data.
     */
    private int visibleThreshold = 5, currentPosition;
    private int lastVisibleItem, totalItemCount;
    /**
     * Guards the scroll listener so load-more fires only once per request; cleared only by
     * setLoaded.
     */
    private boolean isLoading;

    public CommentsAdapter(RecyclerView recyclerView, List<Comment> commentList, Context context, CommentsAdapterCallBack commentsCallback) {
        comments = commentList;
        this.context = context;
        commentsCallBack = commentsCallback;

        // The cast runs at construction, so a LinearLayoutManager must already be set on the
        // RecyclerView before the adapter is built.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5 holds,
                // so load-more fires; at position 14, 20 <= 19 fails.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so nothing more fires until the
                    // owner calls setLoaded.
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
        return comments.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * The owner must call this after every load attempt, or the scroll listener never requests
     * another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_comments, parent, false);
            vh = new CommentsViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentsViewHolder) {
            currentPosition = position;
            CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
            // Picasso loads the avatar asynchronously and shows the placeholder until the image
            // arrives.
            Picasso.with(context).load(comments.get(position).avatarURL)
                    .placeholder(R.drawable.ic_user_profile_)
                    .into(commentsViewHolder.comment_user_img);
            commentsViewHolder.comment_text.setText(comments.get(position).commentText);
            commentsViewHolder.comment_date.setText(comments.get(position).date);
            commentsViewHolder.txtCommentUserName.setText(comments.get(position).userName);
            commentsViewHolder.txt_comment_like_count.setText(comments.get(position).LikesCount);
            commentsViewHolder.txt_comment_dislike_count.setText(comments.get(position).DislikesCount);
            // The dislike control is a LikeButton with the dislike images swapped in for its on
            // and off states.
            commentsViewHolder.comment_dislike_button.setLikeDrawableRes(R.drawable.dislike_on);
            commentsViewHolder.comment_dislike_button.setUnlikeDrawableRes(R.drawable.dislike_off);
            // Both buttons are forced off on every bind so that a recycled holder does not carry
            // another row's toggled state; a vote the user already cast is not shown again.
            commentsViewHolder.comment_like_button.setLiked(false);
            commentsViewHolder.comment_dislike_button.setLiked(false);

            // Only the switch to on sends a request; switching back off calls unLiked, which does
            // nothing.
            commentsViewHolder.comment_like_button.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The comment is looked up by the position captured when this holder was
                    // bound.
                    commentLike(comments.get(position).id);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                }
            });

            commentsViewHolder.comment_dislike_button.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    commentDisLike(comments.get(position).id);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                }
            });

            commentsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // commentsCallBack must be non-null here; the id is taken from the bound
                    // comment.
                    commentsCallBack.onSpecificCommentSelected(comments.get(position).id);
                }
            });


        } else if (holder instanceof LoadingViewHolder) {

            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row spins until the null entry is removed from the list and the adapter
            // is notified.
            loadingViewHolder.progressBar.setIndeterminate(true);

        }

    }

    /**
     * Sends the dislike vote (actionType=false) with an empty JSON body; the callback ignores both
     * the result and any error, so the shown counts do not change.
     */
    private void commentDisLike(int id) {
        JsonObject rawData = new JsonObject();
        Ion.with(context).load("http://api.sportsnews.example/enduser/persiancomment/like?commentId=" + id + "&actionType=false")
                .setJsonObjectBody(rawData)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                    }
                });
    }

    /**
     * Same request as commentDisLike, but with actionType=true to record a like.
     */
    private void commentLike(int id) {
        JsonObject rawData = new JsonObject();
        Ion.with(context).load("http://api.sportsnews.example/enduser/persiancomment/like?commentId=" + id + "&actionType=true")
                .setJsonObjectBody(rawData)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return comments == null ? 0 : comments.size();
    }


    /**
     * Looks up the card's views once, so binding only sets their values.
     */
    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        TextView  comment_text , comment_date , txt_comment_like_count , txt_comment_dislike_count , txtCommentUserName;
        CircleImageView comment_user_img;
        LikeButton comment_like_button , comment_dislike_button ;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            comment_user_img = itemView.findViewById(R.id.iv_comment_user);
            comment_text = itemView.findViewById(R.id.txtCommentText);
            comment_date = itemView.findViewById(R.id.txtCommentDate);
            comment_like_button = itemView.findViewById(R.id.comment_like_button);
            comment_dislike_button = itemView.findViewById(R.id.comment_dislike_button);
            txt_comment_like_count = itemView.findViewById(R.id.txt_comment_like_count);
            txt_comment_dislike_count = itemView.findViewById(R.id.txt_comment_dislike_count);
            txtCommentUserName = itemView.findViewById(R.id.txtCommentUserName);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up by id in the item_loading layout.
         */
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
