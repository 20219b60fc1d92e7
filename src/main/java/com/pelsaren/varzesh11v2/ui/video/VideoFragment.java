/*
 * Shows a paged list of videos fetched as JSON with Ion, and opens a player fragment on top when a
 * row is tapped. onCreateView inflates the layout and caches its views. The first visibility hint
 * that arrives while the view is visible calls getVideoList, which requests page 1, fills
 * videosList, builds the adapter and attaches a load-more listener that appends later pages to the
 * same list. page_number, totalCount, videosList and adapter_videos are shared by the first
 * callback and the load-more callbacks. getVideoList reads rootView, so it can only run after
 * onCreateView.
 */
package com.pelsaren.varzesh11v2.ui.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.VideoPlayerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own VideosAdapterCallBack, so a tapped row opens the player from here.
 */
public class VideoFragment extends Fragment implements VideosAdapter.VideosAdapterCallBack {

    private View rootView;
    /**
     * Page index sent as pageNumber, starting at 1. onLoadMore raises it before each request, and
     * a failed or rejected later page lowers it again.
     */
    private int page_number = 1;
    /**
     * The same page size is sent for the first page and for every later page.
     */
    private int page_size = 20;
    private ShimmerRecyclerView rv_videos;
    /**
     * The adapter gets this same list object. Pages are appended here and the adapter is notified,
     * and the field is never reassigned.
     */
    private List<Videos> videosList = new ArrayList<>();
    private VideosAdapter adapter_videos;
    /**
     * Kept in a field because inside the anonymous callbacks below, this would mean the callback
     * object, not the fragment.
     */
    private VideosAdapter.VideosAdapterCallBack videosCallback = this;
    private TextView lblNoData_match, vid_desc;
    private ImageView vid_thumbnail;
    private ProgressBar progressBar;
    /**
     * Taken from the first response only. Load-more keeps requesting while the list is shorter
     * than it.
     */
    private int totalCount;
    /**
     * Makes the first fetch run at most once per fragment instance, even if visibility is reported
     * repeatedly. A failed first page clears it, so the next visibility hint asks again.
     */
    private boolean _hasLoadedOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass always receives true, whatever value was passed in.
        super.setUserVisibleHint(true);
        // isVisible is false until the view is attached. A hint that arrives earlier loads
        // nothing, and the fetch waits for a later hint.
        if (this.isVisible()) {
            if (isVisibleToUser && !_hasLoadedOnce) {
                getVideoList();
                // The flag is set as soon as the asynchronous request starts, not when it
                // finishes. A second hint that arrives before the answer therefore starts no
                // second request.
                _hasLoadedOnce = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only these views are looked up here. The recycler view is looked up in getVideoList.
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        progressBar = rootView.findViewById(R.id.progressbar_videos);
        vid_thumbnail = rootView.findViewById(R.id.iv_video_thumbnail);
        vid_desc = rootView.findViewById(R.id.txt_video_desc);
        lblNoData_match = rootView.findViewById(R.id.lblNoData_match);
        return rootView;
    }

    /**
     * Requests the first page. On success it builds the adapter around videosList and installs the
     * load-more listener. On any failure the adapter stays null, and the check at the end of the
     * callback resets the loading state.
     */
    private void getVideoList() {
        rv_videos = rootView.findViewById(R.id.rv_videos_list);
        // The layout manager must be set before the adapter is built, because the VideosAdapter
        // constructor casts getLayoutManager() to LinearLayoutManager.
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        rv_videos.setLayoutManager(llm);
        rv_videos.showShimmerAdapter();


        Ion.with(this)
                .load("http://service.sportsapp.example/video/list/?pageNumber=" + page_number + "&pageSize=" + page_size)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null) {
                            // A response is used only when there is no exception, Status, Message
                            // and Data are all present, and Status is not "error" in any letter
                            // case. Otherwise the failure block below ends the loading state.
                            if (result.has("Status") && result.has("Message") && result.has("Data") &&
                                    !result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                try {
                                    result.get("Status").getAsString();
                                    // A Message that is not a plain value makes getAsString throw
                                    // here, and the catch below drops the page.
                                    result.get("Message").getAsString();
                                    JsonObject Data = result.get("Data").getAsJsonObject();

                                    // If TotalCount is missing, get returns null and this line
                                    // throws into the catch, so the adapter stays null.
                                    totalCount = Data.get("TotalCount").getAsInt();
                                    JsonArray videos_data = Data.get("Data").getAsJsonArray();


                                    // An empty page shows the no-data label and hides the list.
                                    // The adapter is still built below, so the failure block does
                                    // not run.
                                    if (videos_data.size() < 1) {
                                        lblNoData_match.setVisibility(View.VISIBLE);
                                        rv_videos.setVisibility(View.GONE);
                                    }
                                    for (int i = 0; i <= videos_data.size() - 1; i++) {

                                        lblNoData_match.setVisibility(View.GONE);

                                        Videos videos = new Videos();
                                        JsonObject videoObject = videos_data.get(i).getAsJsonObject();
                                        // A field is copied only when it is not JSON null, so a
                                        // null leaves the default value: 0 for id, null for the
                                        // strings. A key that is absent makes get return null,
                                        // this call throws, and the catch ends the page.
                                        if (!videoObject.get("Id").isJsonNull()) {
                                            videos.id = videoObject.get("Id").getAsInt();
                                        }
                                        if (!videoObject.get("Title").isJsonNull()) {
                                            videos.vidDesc = videoObject.get("Title").getAsString();
                                        }
                                        if (!videoObject.get("PictureName").isJsonNull()) {
                                            videos.vidThumbnailURL = videoObject.get("PictureName").getAsString();
                                        }
                                        if (!videoObject.get("Date").isJsonNull()) {
                                            videos.date = videoObject.get("Date").getAsString();
                                        }


                                        videosList.add(videos);
                                    }


                                    // A non-null adapter is what marks the first page as done for
                                    // the check after this block. The constructor also registers
                                    // the scroll listener that calls onLoadMore.
                                    adapter_videos = new VideosAdapter(rv_videos,
                                            videosList, getActivity(), videosCallback);
                                    rv_videos.setAdapter(adapter_videos);

                                    adapter_videos.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {

                                            // The index is raised before the size check. Only a
                                            // failed request below lowers it again.
                                            page_number = page_number + 1;
                                            // With totalCount 45, a list of 40 items triggers
                                            // another request and a list of 45 shows the
                                            // end-of-list toast instead.
                                            if (videosList.size() < totalCount) {
                                                // getItemViewType turns a null entry into the
                                                // loading row. Here the null is inserted and removed
                                                // at once, with matching notify calls, so the
                                                // adapter's positions stay in step with the list.
                                                videosList.add(null);
                                                adapter_videos.notifyItemInserted(videosList.size() - 1);
                                                videosList.remove(videosList.size() - 1);
                                                adapter_videos.notifyItemRemoved(videosList.size());

                                                int index = videosList.size();
                                                int end = index + 10;
                                                // Same request as the first page, with the raised
                                                // page number. The answer is appended to the shared
                                                // list.
                                                Ion.with(getActivity())
                                                        .load("http://service.sportsapp.example/video/list/?pageNumber=" + page_number + "&pageSize=" + page_size)
                                                        .asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                if (e == null) {
                                                                    if (result.has("Status") && result.has("Message") && result.has("Data") &&
                                                                            !result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                                        result.get("Status").getAsString();
                                                                        result.get("Message").getAsString();
                                                                        JsonObject Data = result.get("Data").getAsJsonObject();
                                                                        JsonArray videos_data = Data.get("Data").getAsJsonArray();

                                                                        // The adapter is notified and re-armed inside the
                                                                        // loop, once per item. A page of 20 items therefore
                                                                        // reports 20 full data-set changes.
                                                                        for (int i = 0; i <= videos_data.size() - 1; i++) {
                                                                            Videos videos = new Videos();
                                                                            JsonObject videoObject = videos_data.get(i).getAsJsonObject();
                                                                            if (!videoObject.get("Id").isJsonNull()) {
                                                                                videos.id = videoObject.get("Id").getAsInt();
                                                                            }
                                                                            if (!videoObject.get("Title").isJsonNull()) {
                                                                                videos.vidDesc = videoObject.get("Title").getAsString();
                                                                            }
                                                                            if (!videoObject.get("PictureName").isJsonNull()) {
                                                                                videos.vidThumbnailURL = videoObject.get("PictureName").getAsString();
                                                                            }
                                                                            if (!videoObject.get("Date").isJsonNull()) {
                                                                                videos.date = videoObject.get("Date").getAsString();
                                                                            }
                                                                            videosList.add(videos);
                                                                            adapter_videos.notifyDataSetChanged();
                                                                            adapter_videos.setLoaded();
                                                                        }
                                                                    } else {
                                                                        // A rejected page lowers the index again, so the
                                                                        // next scroll asks for the same page number.
                                                                        page_number = page_number - 1;
                                                                    }
                                                                } else {
                                                                    // A network error also restores the index, so the
                                                                    // same page is requested next time.
                                                                    page_number = page_number - 1;
                                                                }
                                                                // Re-arms the scroll trigger after any answer, also a
                                                                // failed or empty page.
                                                                adapter_videos.setLoaded();
                                                            }
                                                        });

                                            } else {
                                                // Reached once the list holds totalCount items or
                                                // more. This branch does not call setLoaded, so
                                                // isLoading stays true in the adapter and later
                                                // scrolls no longer call onLoadMore.
                                                Toast.makeText(getActivity(), "انتهای لیست", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                    // The shimmer is hidden here only after a successful parse.
                                    // Every failure hides it in the block below.
                                    rv_videos.hideShimmerAdapter();
                                } catch (Exception e1) {
                                    // Every parse error ends here. If it happened before the
                                    // adapter was built, the check below treats the page as
                                    // failed.
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // No adapter means the first page failed: end the loading state and let
                        // the next visibility hint ask again.
                        if (adapter_videos == null) {
                            rv_videos.hideShimmerAdapter();
                            progressBar.setVisibility(View.GONE);
                            _hasLoadedOnce = false;
                            Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * No arguments are set, and nothing in this class reads any.
     */
    public static Fragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }

    /**
     * add keeps this fragment, and its loaded list, underneath the player instead of replacing it.
     * addToBackStack lets Back remove the player again.
     */
    @Override
    public void onSpecificVideoSelected(int id,String vidDesc) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, VideoPlayerFragment.newInstance(id,vidDesc));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
