/*
 * Shows the comments for one item, chosen by an id and a type passed through newInstance. It loads
 * them only when the stored login flag is true. onCreate reads that flag. onCreateView reads the
 * arguments, starts the first load and wires the button that opens AddCommentDialog for the same
 * item. loadCommentsOfNews fetches page one and turns each JSON entry into a Comment. After the
 * first successful response it builds the adapter over the shared commentList and registers a
 * load-more handler. Each load-more advances page_number, requests that page and appends the
 * results. It steps page_number back when nothing was added and calls setLoaded so the next scroll
 * can request again. The TotalCount from the first response decides when paging stops.
 */
package com.pelsaren.varzesh11v2.ui.comments;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.dialog.AddCommentDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment extends Fragment implements CommentsAdapter.CommentsAdapterCallBack {

    private FloatingActionButton add_comment_fab;
    /**
     * Shared with the adapter, which reads it directly; every append here is followed by a notify
     * call on the adapter.
     */
    private List<Comment> commentList = new ArrayList<>();
    private View rootView;
    private int news_id;
    private String commentType;
    private ShimmerRecyclerView rv_news_comments;
    /**
     * page_number is 1-based and is advanced before each load-more request, page_size is sent with
     * every request, and totalCount is set only from the first page's response.
     */
    private int page_number = 1, page_size = 20 , totalCount;
    private CommentsAdapter adapter_comment_items;
    /**
     * The fragment itself, handed to the adapter so row taps reach onSpecificCommentSelected.
     */
    private CommentsAdapter.CommentsAdapterCallBack commentsCallback = this;
    private SharedPreferences pref;
    /**
     * Read only in onCreate, so it stays fixed for the life of this fragment instance.
     */
    private boolean isloggedIn = false;
    private TextView txtStillNoComment;
    private ImageView iv_no_comment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref =getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        isloggedIn = pref.getBoolean("isLoggedIn", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        add_comment_fab = rootView.findViewById(R.id.add_comment_fab);
        iv_no_comment = rootView.findViewById(R.id.iv_no_comment);

        // getArguments() must be non-null, which newInstance ensures; the id is stored as an int
        // and the type as a string.
        news_id = getArguments().getInt("id");
        commentType = getArguments().getString("Comment_Type");
        // When the user is not logged in, no request is made, and rv_news_comments and
        // txtStillNoComment are never looked up.
        if (isloggedIn)
            loadCommentsOfNews(news_id);
        add_comment_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives its values under other keys than this fragment's own
                // arguments: "commentType" for the type and "id" for the id as a string.
                Bundle bundle = new Bundle();
                bundle.putString("commentType", commentType);
                bundle.putString("id", String.valueOf(news_id));
                FragmentManager fm = getActivity().getFragmentManager();
                AddCommentDialog addCommentDialog = new AddCommentDialog();
                addCommentDialog.setArguments(bundle);
                addCommentDialog.show(fm, "");
            }
        });

        return rootView;
    }

    /**
     * Use this factory rather than the bare constructor, so that the arguments read in
     * onCreateView are present.
     */
    public static CommentsFragment newInstance(int id, String commentType) {
        CommentsFragment commentsFragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("Comment_Type", commentType);
        commentsFragment.setArguments(args);
        return commentsFragment;
    }


    /**
     * Resets the list and page counter, then requests the first page; the adapter, and with it
     * paging, exists only after this first response has been parsed.
     */
    private void loadCommentsOfNews(final int news_id) {
        rv_news_comments = rootView.findViewById(R.id.rv_news_comments);
        // Placeholder rows are shown until a response arrives and hideShimmerAdapter is called.
        rv_news_comments.showShimmerAdapter();

        // Set before the adapter is built, because the adapter's constructor casts the layout
        // manager.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_news_comments.setLayoutManager(llm);
        txtStillNoComment = rootView.findViewById(R.id.txt_still_no_comment);
        // Clearing together with resetting page_number makes a repeated call start again from page
        // one with an empty list.
        commentList.clear();
        page_number = 1;

        Ion.with(getActivity()).load("http://api.sportsnews.example/EndUser/PersianComment/list/?Type=" + commentType + "&Id=" + news_id + "&pageNumber=" + page_number + "&pageSize=" + page_size)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The response must hold Status, Message and Data, and Status must not
                        // equal "error" in any letter case; otherwise the else branch only hides
                        // the shimmer.
                        if (e == null && result.has("Status") && result.has("Message") && result.has("Data")
                                && !result.get("Status").getAsString().equalsIgnoreCase("error")) {
                            try {
                                result.get("Status").getAsString();
                                result.get("Message").getAsString();
                                JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                // TotalCount is the server's count across all pages; the load-more
                                // handler compares it with commentList.size().
                                totalCount = _Data_.get("TotalCount").getAsInt() ;
                                JsonArray comments_data = _Data_.get("Data").getAsJsonArray();
                                // When the array is empty, the no-comment text and image keep
                                // whatever visibility the layout gives them.
                                for (int i = 0; i <= comments_data.size() - 1; i++) {
                                   txtStillNoComment.setVisibility(View.GONE);
                                   iv_no_comment.setVisibility(View.GONE);
                                    Comment comments = new Comment();
                                    JsonObject _comments_ = comments_data.get(i).getAsJsonObject();
                                    // JsonObject.get returns null for a missing key, so a missing
                                    // key throws here and the catch below ends the parse; a JSON
                                    // null only leaves that field at its default, 0 or null.
                                    if (!_comments_.get("Id").isJsonNull())
                                        comments.id = _comments_.get("Id").getAsInt();
                                    if (!_comments_.get("UserName").isJsonNull())
                                        comments.userName = _comments_.get("UserName").getAsString();
                                    if (!_comments_.get("Avatar").isJsonNull())
                                        comments.avatarURL = _comments_.get("Avatar").getAsString();
                                    if (!_comments_.get("Text").isJsonNull())
                                        comments.commentText = _comments_.get("Text").getAsString();
                                    if (!_comments_.get("Date").isJsonNull())
                                        comments.date = _comments_.get("Date").getAsString();
                                    if (!_comments_.get("LikesCount").isJsonNull())
                                        comments.LikesCount = _comments_.get("LikesCount").getAsString();
                                    if (!_comments_.get("DislikesCount").isJsonNull())
                                        comments.DislikesCount = _comments_.get("DislikesCount").getAsString();

                                    commentList.add(comments);
                                }

                                // Built only after the list is filled, so the first page shows at
                                // once; the constructor also attaches the scroll listener.
                                adapter_comment_items = new CommentsAdapter(rv_news_comments, commentList, getActivity(), commentsCallback);
                                rv_news_comments.setAdapter(adapter_comment_items);
                                rv_news_comments.hideShimmerAdapter();
                                adapter_comment_items.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Advanced before the size check, so the request below
                                        // asks for the next page.
                                        page_number++;
                                        // Example: with totalCount 45 and 40 comments from two
                                        // pages, 40 < 45, so page 3 is requested; once the list
                                        // reaches 45, the next scroll takes the else branch.
                                        if (commentList.size() < totalCount) {
                                            commentList.add(null);
                                            adapter_comment_items.notifyItemInserted(commentList.size() - 1);
                                            commentList.remove(commentList.size() - 1);
                                            adapter_comment_items.notifyItemRemoved(commentList.size());
                                            // Size before the request, compared in the callback to
                                            // tell whether this page appended anything.
                                            final int index = commentList.size();
                                            final int nextLimit = index + 10;
                                            // Same query as the first load, with only the page
                                            // number changed and the same page size of 20.
                                            Ion.with(getActivity()).load("http://api.sportsnews.example/EndUser/PersianComment/list/?Type=" + commentType + "&Id=" + news_id + "&pageNumber=" + page_number+ "&pageSize=" + page_size)
                                                    .asJsonObject()
                                                    .setCallback(new FutureCallback<JsonObject>() {
                                                        @Override
                                                        public void onCompleted(Exception e, JsonObject result) {
                                                            // Same checks as the first load; if any fails,
                                                            // control goes straight to the page rollback and
                                                            // setLoaded.
                                                            if (e == null) {
                                                                if (result.has("Status") && result.has("Message") && result.has("Data")) {
                                                                    if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                                        result.get("Status").getAsString();
                                                                        result.get("Message").getAsString();
                                                                        JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                                                        JsonArray comments_data = _Data_.get("Data").getAsJsonArray();
                                                                        for (int i = 0; i <= comments_data.size() - 1; i++) {
                                                                            Comment comments = new Comment();
                                                                            JsonObject _comments_ = comments_data.get(i).getAsJsonObject();
                                                                            if (!_comments_.get("Id").isJsonNull())
                                                                                comments.id = _comments_.get("Id").getAsInt();
                                                                            if (!_comments_.get("UserName").isJsonNull())
                                                                                comments.userName = _comments_.get("UserName").getAsString();
                                                                            if (!_comments_.get("Avatar").isJsonNull())
                                                                                comments.avatarURL = _comments_.get("Avatar").getAsString();
                                                                            if (!_comments_.get("Text").isJsonNull())
                                                                                comments.commentText = _comments_.get("Text").getAsString();
                                                                            if (!_comments_.get("Date").isJsonNull())
                                                                                comments.date = _comments_.get("Date").getAsString();
                                                                            if (!_comments_.get("LikesCount").isJsonNull())
                                                                                comments.LikesCount = _comments_.get("LikesCount").getAsString();
                                                                            if (!_comments_.get("DislikesCount").isJsonNull())
                                                                                comments.DislikesCount = _comments_.get("DislikesCount").getAsString();

                                                                            commentList.add(comments);
                                                                            // Notified once per appended comment, and each call
                                                                            // rebinds every visible row.
                                                                            adapter_comment_items.notifyDataSetChanged();
                                                                            adapter_comment_items.setLoaded();
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                            // nothing added (a failed or empty page): the next load asks for this page again
                                                            if (commentList.size() == index) {
                                                                page_number--;
                                                            }
                                                            // Runs whether or not comments were added, so the
                                                            // adapter's scroll listener can fire again.
                                                            adapter_comment_items.setLoaded();
                                                        }
                                                    });
                                        }
                                        else{
                                            // Shown when the list already holds totalCount or
                                            // more; setLoaded is not called on this path, so the
                                            // adapter stops asking for pages and the toast appears
                                            // once.
                                            Toast.makeText(getActivity(), "" + "انتهای لیست", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            } catch (Exception e1) {
                                // A parse error on the first page is only logged; if it happens
                                // inside the loop, no adapter is set.
                                e1.printStackTrace();
                            }
                        } else {
                            // On an error or incomplete response, the shimmer is hidden and the
                            // list stays empty.
                            rv_news_comments.hideShimmerAdapter();
                        }
                    }
                });

    }

    /**
     * Called by the adapter with the id of the tapped comment.
     */
    @Override
    public void onSpecificCommentSelected(int id) {

    }
}
