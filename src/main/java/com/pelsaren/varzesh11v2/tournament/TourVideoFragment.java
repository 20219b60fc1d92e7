/*
 * Lists videos page by page and opens a player when one is picked. getVideoList resets to page 1,
 * requests it through Ion and builds a VideosAdapter over videosList. The adapter's load-more
 * listener then fetches the next page and appends it to the same list while the list is shorter
 * than the server's TotalCount. onCreateView loads the first page, and setUserVisibleHint loads it
 * only if _hasLoadedOnce is still false. Picking a video calls back into onSpecificVideoSelected,
 * which adds a player fragment on the back stack.
 */
package com.pelsaren.varzesh11v2.tournament;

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
import com.pelsaren.varzesh11v2.ui.video.Videos;
import com.pelsaren.varzesh11v2.ui.video.VideosAdapter;

import java.util.ArrayList;
import java.util.List;

public class TourVideoFragment extends Fragment implements VideosAdapter.VideosAdapterCallBack {

    private ShimmerRecyclerView rv_videos;
    private TextView vid_desc, lblNoData_match;
    private ImageView vid_thumbnail;

    private VideosAdapter adapter_videos;

    /**
     * Page of the last request. getVideoList resets it to 1, each load-more raises it by one, and
     * it is lowered again only when that request reports a network error.
     */
    private int page_number = 1;
    /**
     * Items asked for per request, so page n covers items (n-1)*20+1 to n*20; the third page
     * covers items 41 to 60.
     */
    private int page_size = 20;
    /**
     * Total item count read from the first page's answer; load-more asks for more only while
     * videosList is smaller than this.
     */
    private int totalCount;

    private ProgressBar progressBar;
    private View rootView;
    /**
     * Shared with the adapter. Both the first load and every load-more append here, so the adapter
     * must be told of changes after items are added.
     */
    private List<Videos> videosList = new ArrayList<>();

    /**
     * Passed to the adapter, so a tap on a video ends up in onSpecificVideoSelected.
     */
    private VideosAdapter.VideosAdapterCallBack videosCallback = this;

    /**
     * Set once a first load has been started, either by onCreateView or by setUserVisibleHint;
     * nothing here resets it.
     */
    private boolean _hasLoadedOnce = false;

    /**
     * isVisible() is false until the view is attached and shown. onCreateView loads the first page
     * and sets _hasLoadedOnce, which stops later hints from loading it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        // isVisible also needs an attached view, so getVideoList, which reads rootView, runs only
        // after onCreateView has set it.
        if (this.isVisible() && isVisibleToUser && !_hasLoadedOnce) { // fragment is visible and have not been created yet.

            //First time
            getVideoList();
            _hasLoadedOnce = true;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_videos);
        vid_thumbnail = (ImageView) rootView.findViewById(R.id.iv_video_thumbnail);
        vid_desc = (TextView) rootView.findViewById(R.id.txt_video_desc);
        lblNoData_match=(TextView)rootView.findViewById(R.id.lblNoData_match);

        // Loads page 1 as soon as the view exists. Setting the flag right after keeps
        // setUserVisibleHint from sending a second request for the same page.
        getVideoList();
        _hasLoadedOnce = true;
        return rootView;
    }

    /**
     * Restarts the list from page 1: it clears videosList, resets page_number and sends one
     * request. rootView must already be set, because the list view is looked up from it here.
     */
    private void getVideoList() {

        rv_videos = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_videos_list);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_videos.setLayoutManager(llm);

        // Shimmer placeholder rows show until the answer arrives; both the success path and the
        // failure path hide them.
        rv_videos.showShimmerAdapter();
        videosList.clear();
        page_number = 1;
        Ion.with(this).load("http://service.sportsdata.example/video/videocategory?tournamentId=8&pageNumber="+page_number+"&pageSize="+page_size)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // A network error, a missing key or an error status ends the loading with a
                // message.
                if (e == null)
                    if (result.has("Status")
                            && result.has("Message")
                            && result.has("Data")) {
                        if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {

                            try {
                                String success = result.get("Status").getAsString();
                                String msg = result.get("Message").getAsString();

                                // Here Data is an object holding TotalCount and an inner Data
                                // array, not a flat array. Any other shape throws and is caught
                                // below, which leads to the failure toast.
                                JsonObject data = result.get("Data").getAsJsonObject();
                                totalCount = data.get("TotalCount").getAsInt();
                                JsonArray videos_data = data.get("Data").getAsJsonArray();

                                // An empty first page shows the no-data label and hides the list,
                                // but the adapter and the load-more listener are still set up
                                // below.
                                if(videos_data.size()<1){
                                    lblNoData_match.setVisibility(View.VISIBLE);
                                    rv_videos.setVisibility(View.GONE);
                                }else {
                                    rv_videos.hideShimmerAdapter();
                                }

                                for (int i = 0; i <= videos_data.size() - 1; i++) {
                                    lblNoData_match.setVisibility(View.GONE);
                                    Videos videos = new Videos();

                                    JsonObject video_obj = videos_data.get(i).getAsJsonObject();


                                    if (!video_obj.get("Id").isJsonNull())
                                        videos.id = video_obj.get("Id").getAsInt();

                                    if (!video_obj.get("Title").isJsonNull())
                                        videos.vidDesc = video_obj.get("Title").getAsString();

                                    if (!video_obj.get("PictureName").isJsonNull())
                                        videos.vidThumbnailURL = video_obj.get("PictureName").getAsString();

                                    if (!video_obj.get("Date").isJsonNull())
                                        videos.date = video_obj.get("Date").getAsString();



                                    videosList.add(videos);
                                }



                                // Builds a new adapter over the shared videosList with this
                                // fragment as its callback; the load-more listener below must be
                                // set on this same adapter.
                                adapter_videos = new VideosAdapter(rv_videos, videosList, getActivity(), videosCallback);
                                rv_videos.setAdapter(adapter_videos);
                                rv_videos.hideShimmerAdapter();

                                adapter_videos.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {

                                        page_number+=1;
                                        // Another page is requested while the loaded count is
                                        // below totalCount. For example, with totalCount 45
                                        // and 40 items loaded, the check passes and page 3 is
                                        // requested. Otherwise the end-of-list toast is shown.
                                        if (videosList.size() < totalCount) {
                                            videosList.add(null);
                                            adapter_videos.notifyItemInserted(videosList.size() - 1);
                                            rv_videos.hideShimmerAdapter();

                                            videosList.remove(videosList.size() - 1);
                                            adapter_videos.notifyItemRemoved(videosList.size());

                                            int index = videosList.size();
                                            int end = index + 10;

                                            // Sends the same query as the first load with the
                                            // raised page_number. The answer's Data.Data items are
                                            // appended to videosList in order.
                                            Ion.with(getActivity()).load("http://service.sportsdata.example/video/videocategory?tournamentId=8&pageNumber="+page_number+"&pageSize="+page_size)
                                                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                @Override
                                                public void onCompleted(Exception e, JsonObject result) {

                                                    if (e == null) {
                                                        if (result.has("Status")
                                                                && result.has("Message")
                                                                && result.has("Data")) {
                                                            if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                                String success = result.get("Status").getAsString();
                                                                String msg = result.get("Message").getAsString();

                                                                // Reads only the inner array; TotalCount is not read
                                                                // again, so totalCount keeps the first page's value.
                                                                JsonArray videos_data = result.get("Data").getAsJsonObject().get("Data").getAsJsonArray();

                                                                for (int i = 0; i <= videos_data.size() - 1; i++) {
                                                                    Videos videos = new Videos();

                                                                    JsonObject video_obj = videos_data.get(i).getAsJsonObject();

                                                                    if (!video_obj.get("Id").isJsonNull())
                                                                        videos.id = video_obj.get("Id").getAsInt();

                                                                    if (!video_obj.get("Title").isJsonNull())
                                                                        videos.vidDesc = video_obj.get("Title").getAsString();

                                                                    if (!video_obj.get("PictureName").isJsonNull())
                                                                        videos.vidThumbnailURL = video_obj.get("PictureName").getAsString();

                                                                    if (!video_obj.get("Date").isJsonNull())
                                                                        videos.date = video_obj.get("Date").getAsString();
                                                                    videosList.add(videos);

                                                                    adapter_videos.notifyDataSetChanged();
                                                                    adapter_videos.setLoaded();
                                                                    rv_videos.hideShimmerAdapter();

                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Only a network error lowers the page again, so the
                                                        // next load-more asks for the same page.
                                                        page_number-=1;
                                                    }
                                                    // Any answer, also an empty page or an error,
                                                    // ends this load.
                                                    adapter_videos.setLoaded();
                                                }
                                            });



                                        } else {
                                            Toast.makeText(getActivity(), "انتهای لیست", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                                rv_videos.hideShimmerAdapter();
                                // Leaves before the failure steps. Those run only when e is set, a
                                // key is missing, Status is error, or an exception was caught.
                                return;

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                // Failure path: hides the shimmer and shows a short failure toast; no adapter is
                // set in this case.
                rv_videos.hideShimmerAdapter();
                Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Builds the fragment with no arguments, because the query values are fixed in getVideoList.
     */
    public static Fragment newInstance() {
        TourVideoFragment fragment = new TourVideoFragment();
        return fragment;
    }

    /**
     * Called through the adapter when a video is picked, and needs an attached activity. The
     * player is added over t_frame_layout rather than replacing it and is put on the back stack,
     * so pressing back removes the player and shows this list again.
     */
    @Override
    public void onSpecificVideoSelected(int id, String vidDesc) {
        Bundle oBundle = new Bundle();
        oBundle.putBoolean("isTour", true);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.t_frame_layout, VideoPlayerFragment.newInstance(id, vidDesc, true));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


}
