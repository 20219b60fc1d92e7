/*
 * Lists the videos of one match in a shimmer list and opens a player when one is tapped.
 * onCreateView clears the list and calls getVideoList. getVideoList requests the videos for
 * match_id, copies each reply item into a Videos object, and installs a VideosAdapter with this
 * fragment as its callback. A tap comes back through onSpecificVideoSelected, which stacks a
 * VideoPlayerFragment over the container chosen by the isFromTour argument.
 */
package com.pelsaren.varzesh11v2.ui.match_page;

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
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.VideoPlayerFragment;
import com.pelsaren.varzesh11v2.ui.video.Videos;
import com.pelsaren.varzesh11v2.ui.video.VideosAdapter;

import java.util.ArrayList;
import java.util.List;

public class MatchVideosFragment extends Fragment implements VideosAdapter.VideosAdapterCallBack {


    private int match_id;
    private View rootView;
    private VideosAdapter adapter_videos;
    private ShimmerRecyclerView rv_videos;
    private ProgressBar progressBar;
    private List<Videos> videosList = new ArrayList<>();
    /**
     * The fragment itself, handed to each VideosAdapter so that taps come back to
     * onSpecificVideoSelected.
     */
    private VideosAdapter.VideosAdapterCallBack videosCallback = this;
    /**
     * Neither paging field is assigned in this class, so the request carries their default values.
     */
    private int page_number;
    private String page_size;
    /**
     * Overwritten from the reply's TotalCount on each successful load.
     */
    private int totalCount;
    private ImageView vid_thumbnail;
    private TextView vid_desc;
    /**
     * Chooses which container and which VideoPlayerFragment factory a tap uses. It is read from
     * the arguments in onCreate.
     */
    private boolean isFromTour = false;
    private ImageView iv_no_video;
    private boolean _hasLoadedOnce = false;
    private TextView lblNoData_match;


    // Always reports the fragment as visible, whatever the pager passes in.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance, whose keys match the ones read here.
        match_id = getArguments().getInt("match_id");
        isFromTour = getArguments().getBoolean("isFromTour");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_videos);
        vid_thumbnail = (ImageView) rootView.findViewById(R.id.iv_video_thumbnail);
        vid_desc = (TextView) rootView.findViewById(R.id.txt_video_desc);
        lblNoData_match = (TextView) rootView.findViewById(R.id.lblNoData_match);
        iv_no_video = (ImageView) rootView.findViewById(R.id.iv_no_video);


        // The list survives view recreation, so without this reset each reload would double the
        // rows.
        videosList.clear();
        getVideoList();

        return rootView;
    }

    /**
     * Packs the match id and the isFromTour flag under the keys onCreate reads.
     */
    public static Fragment newInstance(int matchId, boolean isFromTour) {
        MatchVideosFragment fragment = new MatchVideosFragment();
        Bundle args = new Bundle();
        args.putInt("match_id", matchId);
        args.putBoolean("isFromTour", isFromTour);
        fragment.setArguments(args);
        return fragment;
    }

    private void getVideoList() {
        // The list view is looked up here rather than in onCreateView, so this must run after
        // rootView is inflated.
        rv_videos = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_videos_list);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_videos.setLayoutManager(llm);
        // Placeholder rows show until the reply arrives, and every path of the callback hides
        // them.
        rv_videos.showShimmerAdapter();
        Ion.with(this).load("http://api.scores.example/Schedule/Video/?matchId=" + match_id + "&pageNumber=" + page_number + "&pageSize=" + page_size).asJsonObject().setCallback(new FutureCallback<JsonObject>() {

            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // e is tested first so a failed request never reads result. The reply needs
                // Status, Message and Data, and a Status of "error" in any letter case falls
                // through to the toast.
                if (e == null && result.has("Status") && result.has("Message") && result.has("Data")) {
                    if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {

                        result.get("Status").getAsString();
                        result.get("Message").getAsString();

                        // Data is an object holding TotalCount and a nested Data array of videos.
                        JsonObject data = result.get("Data").getAsJsonObject();
                        totalCount = data.get("TotalCount").getAsInt();

                        JsonArray videos_data = data.get("Data").getAsJsonArray();


                        // An empty array shows the no-data label and image, yet execution
                        // continues and installs an empty adapter below.
                        if (videos_data.size() < 1) {
                            lblNoData_match.setVisibility(View.VISIBLE);
                            iv_no_video.setVisibility(View.VISIBLE);
                            rv_videos.hideShimmerAdapter();
                        }
                        for (int i = 0; i <= videos_data.size() - 1; i++) {

                            // Any item at all hides the no-data views again.
                            lblNoData_match.setVisibility(View.GONE);
                            iv_no_video.setVisibility(View.GONE);
                            Videos videos = new Videos();
                            JsonObject videoObject = videos_data.get(i).getAsJsonObject();


                            // Each key must be present. A JSON null leaves the matching Videos
                            // field at its default; for example, a null Title leaves vidDesc
                            // unset.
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

                            // Items are appended to the list that onCreateView emptied.
                            videosList.add(videos);

                        }

                        // A new adapter over the shared list replaces any earlier one.
                        adapter_videos = new VideosAdapter(rv_videos, videosList, getActivity(), videosCallback);
                        rv_videos.setAdapter(adapter_videos);
                        rv_videos.hideShimmerAdapter();
                        // Returning here skips the error toast below.
                        return;

                    }
                }
                // A failed request or an error reply hides the placeholders and shows a message.
                rv_videos.hideShimmerAdapter();
                Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onSpecificVideoSelected(int id, String vidDesc) {

        // When isFromTour is set, the player goes into t_frame_layout through the three-argument
        // factory with true. Otherwise it goes into frame_layout through the two-argument factory.
        if (isFromTour) {

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add rather than replace keeps the match page underneath, and the back-stack entry
            // lets Back remove the player.
            fragmentTransaction.add(R.id.t_frame_layout, VideoPlayerFragment.newInstance(id, vidDesc, true));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, VideoPlayerFragment.newInstance(id, vidDesc));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }

    }


}
