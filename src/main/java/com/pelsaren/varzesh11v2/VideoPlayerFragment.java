/*
 * Shows one video's details and lets the user stream or download it, alongside a list of
 * most-viewed videos to pick another from. On view creation it fetches the video's JSON, fills the
 * title text and thumbnail, and stores the title, URL and other fields that click handlers read
 * later. Tapping the thumbnail opens the player with a saved local copy when one exists under the
 * app's external folder, and with the remote URL otherwise. The download button checks storage
 * permission, then writes the file to that same local path while mirroring progress into a
 * progress bar and a notification. The download, the stop button and every notification update
 * share one notification id and the downloadFuture field. Picking a listed video puts a new
 * instance of this fragment on the back stack in place of this one.
 */
package com.pelsaren.varzesh11v2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;
import com.pelsaren.videoplayer.VideoPlayerActivity;
import com.pelsaren.varzesh11v2.ui.comments.Comment;
import com.pelsaren.varzesh11v2.ui.comments.CommentsAdapter;
import com.pelsaren.varzesh11v2.ui.video.Videos;
import com.pelsaren.varzesh11v2.ui.video.VideosAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class VideoPlayerFragment extends Fragment implements CommentsAdapter.CommentsAdapterCallBack, VideosAdapter.VideosAdapterCallBack {


    private View rootView;
    /**
     * Read from the arguments in onCreate and again in onCreateView; it is the id sent with the
     * details request.
     */
    private int video_id;
    private ShimmerRecyclerView rv_relative_videos;
    /**
     * Backing list for the related-videos adapter; it is cleared before each refill, so a repeated
     * load replaces entries instead of appending to them.
     */
    private List<Videos> relativeVideosList = new ArrayList<>();
    private VideosAdapter adapter_videos;
    /**
     * Handed to the adapter so list selections arrive in onSpecificVideoSelected.
     */
    private VideosAdapter.VideosAdapterCallBack videosCallback = this;
    private List<Comment> commentList = new ArrayList<>();
    private int page_number = 1;
    private int page_size = 20;
    private CommentsAdapter.CommentsAdapterCallBack commentsCallback = this;
    private String commentType = "video";
    private int totalCount;
    /**
     * Filled by getVideoDetails. The thumbnail and download click handlers read these fields when
     * clicked, not when registered, so they see the latest parsed response.
     */
    private String vidTitle;
    private String vidURL;
    private String vidThumbnail;
    private String vidDate;
    private String vidID;
    /**
     * Bundle keys used by onSaveInstanceState.
     */
    private final String STATE_RESUME_WINDOW = "resumeWindow";
    private final String STATE_RESUME_POSITION = "resumePosition";
    private final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";
    private ExpandableTextView expTv1;
    private ImageView mExoPlayerViewVideo;
    private long mResumePosition;
    private int mResumeWindow;
    private boolean mExoPlayerFullscreen = false;
    private boolean isTour = false;
    private Button btn_download_video;
    String AudioSavePathInDevice = null;
    Random random;
    String RandomAudioFileName = "abcdefghijklmnop";
    private ProgressBar progresBar;
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder mBuilder;
    private Button btn_stop_download_video;
    /**
     * One id is shared by the first notify, each progress update and every cancel, so each update
     * replaces the previous notification instead of adding another.
     */
    private int notificationId = 2018;


    /**
     * Stores the id and description in the arguments bundle. onCreate reads these arguments, so
     * the fragment must be built through a factory rather than the bare constructor, or
     * getArguments() returns null.
     */
    public static VideoPlayerFragment newInstance(int vidID, String vidDesc) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putInt("video_id", vidID);
        args.putString("video_desc", vidDesc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory plus the isTour flag, which chooses the container that
     * onSpecificVideoSelected adds the next fragment to.
     */
    public static VideoPlayerFragment newInstance(int vidID, String vidDesc, boolean isTour) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putInt("video_id", vidID);
        args.putString("video_desc", vidDesc);
        args.putBoolean("isTour", isTour);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video_id = getArguments().getInt("video_id");
        // Bundle.getBoolean returns false for a missing key, as with the two-argument factory.
        isTour = getArguments().getBoolean("isTour");
        random = new Random();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_video_player, container, false);

        video_id = getArguments().getInt("video_id");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        expTv1 = rootView.findViewById(R.id.expand_text_view);
        mExoPlayerViewVideo = rootView.findViewById(R.id.exoplayer);

        btn_download_video = rootView.findViewById(R.id.btn_download_video);
        btn_stop_download_video = rootView.findViewById(R.id.btn_stop_download_video);

        // Runs for every view, also when the fragment is reattached from the back stack.
        getVideoDetails(video_id);

        // Shows shimmer placeholders first and fills the list once the response arrives.
        getRelativeVideoList();


        return rootView;

    }

    private void getVideoDetails(int vid_id) {


        // Ion runs the request off the main thread and calls onCompleted with either an exception
        // or the parsed object; by default it delivers the callback on the main thread, which lets
        // the callback update views directly.
        Ion.with(getActivity())
                .load("http://api.videoservice.example/video/Get/?id=" + vid_id)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // On a network or parse error nothing happens: the thumbnail gets no click
                        // handler and the download button keeps its layout visibility.
                        if (e == null) {
                            if (result.has("Status") &&
                                    result.has("Message") &&
                                    result.has("Data")) {

                                // Any Status other than "error", compared ignoring case, counts as
                                // success; for example "ERROR" stops here and "Success" continues.
                                if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {


                                    // Parse failures are logged and swallowed, and the handlers
                                    // below are still registered. Fields parsed before the failure
                                    // keep their new values, and the rest keep whatever they held
                                    // before.
                                    try {

                                        result.get("Status").getAsString();
                                        result.get("Message").getAsString();

                                        JsonObject _Data_ = result.get("Data").getAsJsonObject();

                                        // Each field is copied only when its JSON value is not
                                        // null, so a null in the response leaves the earlier
                                        // value, which starts as null.
                                        if (!_Data_.get("Id").isJsonNull())
                                            vidID = _Data_.get("Id").getAsString();

                                        if (!_Data_.get("Title").isJsonNull()) {
                                            vidTitle = _Data_.get("Title").getAsString();

                                            expTv1.setText(vidTitle + "\n\n\n\n\n");
                                        }
                                        if (!_Data_.get("PictureName").isJsonNull()) {
                                            vidThumbnail = _Data_.get("PictureName").getAsString();

                                            // Picasso loads the thumbnail asynchronously into the
                                            // image view that also serves as the tap target for
                                            // playback.
                                            Picasso.with(getActivity()).load(vidThumbnail).into(mExoPlayerViewVideo);


                                        }
                                        if (!_Data_.get("Date").isJsonNull())
                                            vidDate = _Data_.get("Date").getAsString();

                                        if (!_Data_.get("VidoeAddress").isJsonNull())
                                            vidURL = _Data_.get("VidoeAddress").getAsString();


                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                    // play video, preferring a previously downloaded copy
                                    try {


                                        // videoFile is evaluated at click time, so a download
                                        // finished after this handler was set is picked up. A null
                                        // result, meaning the title resolves outside the folder,
                                        // falls back to the remote URL.
                                        mExoPlayerViewVideo.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    File file = videoFile(vidTitle);
                                                    if (file != null && file.exists()) {


                                                        Intent gotoPlayer = new Intent(getActivity(), VideoPlayerActivity.class);
                                                        gotoPlayer.putExtra("url", file.getAbsolutePath());
                                                        startActivity(gotoPlayer);
                                                    } else {


                                                        Intent gotoPlayer = new Intent(getActivity(), VideoPlayerActivity.class);
                                                        gotoPlayer.putExtra("url", vidURL);
                                                        startActivity(gotoPlayer);

                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();

                                                }

                                            }
                                        });

                                    } catch (Exception e1) {
                                        e1.printStackTrace();

                                    }


                                    // download video
                                    btn_download_video.setVisibility(View.VISIBLE);
                                    // The download uses vidURL and vidTitle as they are at click
                                    // time, not as they were when this handler was set.
                                    btn_download_video.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            downloadVideo(vidURL, vidTitle);
                                        }
                                    });

                                }

                            }

                        }

                    }
                });


    }


    /**
     * Holds the most recent download; the stop button cancels whatever this field refers to when
     * it is clicked.
     */
    private Future<File> downloadFuture;

    /**
     * Maps a title to stadiumApp/<title>.mp4 under external storage. It returns null when the
     * canonical path does not lie inside the stadiumApp folder or when resolving the path throws.
     * For example "Final" gives .../stadiumApp/Final.mp4, while "../Final" resolves beside the
     * folder and yields null. A null title becomes "null.mp4" through string concatenation. The
     * returned file may not exist yet; callers check.
     */
    private static File videoFile(String title) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "stadiumApp");
            File file = new File(Environment.getExternalStorageDirectory(), "stadiumApp/" + title + ".mp4");
            // The trailing separator keeps a sibling folder such as stadiumAppX from passing the
            // prefix test.
            String base = dir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private void downloadVideo(String vidURL, String vidTitle) {


        // Without the grant the method only asks for it and returns; the user has to tap again to
        // start the download.
        if (!checkPermission()) {


            requestPermission();


        } else {


            // The folder is created before the target is resolved, so the download has somewhere
            // to write.
            File dir = new File(Environment.getExternalStorageDirectory(), "stadiumApp");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            final File target = videoFile(vidTitle);
            // When the title does not map inside the folder the method stops here, before any
            // notification or UI change.
            if (target == null) {
                return;
            }


            String videoURL = vidURL;

            // Only spaces are escaped, e.g. ".../my clip.mp4" becomes ".../my%20clip.mp4"; vidURL
            // must be non-null here because replace is called on it.
            videoURL = videoURL.replace(" ", "%20");


            final Intent dismissIntent = new Intent(getActivity(), CancelDownloadBroadcastReceiver.class);
            dismissIntent.setAction("action_dismiss_download");
            dismissIntent.putExtra("android.intent.extra.NOTIFICATION_ID", 0);
            PendingIntent.getBroadcast(getActivity(), 0, dismissIntent, 0);


            notificationManager = NotificationManagerCompat.from(getActivity());
            // Channels exist only on API 26 and later; creating one with an existing id does not
            // add a duplicate, so repeating this on each download leaves a single channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("shaya", "دانلود ویدئو", NotificationManager.IMPORTANCE_LOW));
            }
            // The builder uses the same channel id as the channel created above.
            mBuilder = new NotificationCompat.Builder(getActivity(), "shaya");
            // The title is cut to its first five characters, e.g. "Highlights" shows as
            // "Highl...". Titles shorter than five are used whole; a video without a title shows "...".
            mBuilder.setContentTitle((vidTitle == null ? "" : vidTitle.substring(0, Math.min(5, vidTitle.length()))) + "...")
                    .setContentText("در حال دانلود...")
                    .setSmallIcon(R.drawable.ic_download_cloud_)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setAutoCancel(true);

            // The notification starts at 0 of 100 until the first progress callback supplies real
            // byte counts.
            int PROGRESS_MAX = 100;
            int PROGRESS_CURRENT = 0;
            mBuilder.setProgress(PROGRESS_MAX, PROGRESS_CURRENT, false);
            notificationManager.notify(notificationId, mBuilder.build());

            // The bar is switched to determinate mode so it can show the max and progress set in
            // onProgress.
            progresBar = rootView.findViewById(R.id.video_download_pb);
            progresBar.setIndeterminate(false);
            btn_stop_download_video.setVisibility(View.VISIBLE);
            btn_download_video.setVisibility(View.INVISIBLE);
            progresBar.setVisibility(View.VISIBLE);
            // Ion writes the response body to target while driving progresBar itself and also
            // calling onProgress. The stop button stays shown and the download button hidden until
            // completion or stop.
            downloadFuture = Ion.with(getActivity())
                    .load(videoURL)
                    .progressBar(progresBar)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {


                            int down = (int) downloaded;

                            try {
                                // Worked example: downloaded 3,145,728 of a 10,485,760 total gives
                                // "3072/10240 kb" in the notification and a bar at 3,145,728 of
                                // 10,485,760.
                                int downKB = down / 1024;
                                int TotalDown = (int) total;
                                int totalKB = (int) total / 1024;

                                mBuilder.setProgress(TotalDown, down, false);
                                mBuilder.setContentText(String.valueOf(downKB) + "/" + String.valueOf(totalKB) + " kb");
                                notificationManager.notify(notificationId, mBuilder.build());
                                progresBar.setMax(TotalDown);
                                progresBar.setProgress(down);


                                // When the last byte arrives the progress notification is removed;
                                // the success branch below does not cancel it.
                                if (downloaded == total) {
                                    notificationManager.cancel(notificationId);

                                }


                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }

                    })
                    .write(target)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            // download done, open the saved file in the player

                            if (e == null) {

                                try {
                                    btn_stop_download_video.setVisibility(View.INVISIBLE);
                                    btn_download_video.setVisibility(View.VISIBLE);
                                    progresBar.setVisibility(View.INVISIBLE);

                                    // target is captured from the enclosing call, so the player
                                    // opens the file this download wrote. Fragment.startActivity
                                    // throws if the fragment is no longer attached, and the catch
                                    // logs that.
                                    Intent gotoPlayer = new Intent(getActivity(), VideoPlayerActivity.class);
                                    gotoPlayer.putExtra("url", target.getAbsolutePath());
                                    startActivity(gotoPlayer);
                                } catch (Exception e1) {
                                    try {
                                        e1.printStackTrace();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } else {
                                // On failure the notification is removed here, since onProgress
                                // may never have reached the total.
                                notificationManager.cancel(notificationId);
                                btn_stop_download_video.setVisibility(View.INVISIBLE);
                                btn_download_video.setVisibility(View.VISIBLE);
                                progresBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    });


            // downloadFuture is assigned above, so this listener always cancels the download this
            // call started.
            btn_stop_download_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Cancels the future that downloadFuture holds at click time, then clears
                        // the notification and restores the buttons and bar directly.
                        downloadFuture.cancel();
                        notificationManager.cancel(notificationId);
                        btn_stop_download_video.setVisibility(View.INVISIBLE);
                        btn_download_video.setVisibility(View.VISIBLE);
                        progresBar.setVisibility(View.INVISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    }

    public boolean checkPermission() {
        // The check uses the application context and is true only when WRITE_EXTERNAL_STORAGE is
        // granted.
        int result = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        int PERMISSION_CODE = 1;
        // The request goes through the host activity, so that activity's permission-result
        // callback receives code 1.
        ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE);
    }

    private void getRelativeVideoList() {

        rv_relative_videos = rootView.findViewById(R.id.rv_relative_videos_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_relative_videos.setLayoutManager(llm);
        // Placeholders stay until the response arrives; every branch of the callback hides them,
        // and the success branch does so after setting the real adapter.
        rv_relative_videos.showShimmerAdapter();
        // The request is always for the first page of five most-viewed videos, whatever video_id
        // is.
        String videosURL = "http://api.videoservice.example/video/MostViewed/?pageNumber=1&pageSize=5";
        Ion.with(this)
                .load(videosURL)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {


                        if (e == null) {
                            if (result.has("Status") &&
                                    result.has("Message") &&
                                    result.has("Data")) {

                                if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {


                                    result.get("Status").getAsString();
                                    result.get("Message").getAsString();

                                    JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                    totalCount = _Data_.get("TotalCount").getAsInt();
                                    JsonArray videos_data = _Data_.get("Data").getAsJsonArray();
                                    relativeVideosList.clear();

                                    // The bound i <= size - 1 visits every index; an empty array
                                    // adds nothing, and the list shows no rows.
                                    for (int i = 0; i <= videos_data.size() - 1; i++) {

                                        Videos videos = new Videos();

                                        JsonObject _videos_ = videos_data.get(i).getAsJsonObject();
                                        // A JSON null leaves that Videos field at its default.
                                        if (!_videos_.get("Id").isJsonNull())
                                            videos.id = _videos_.get("Id").getAsInt();
                                        if (!_videos_.get("Title").isJsonNull())
                                            videos.vidDesc = _videos_
                                                    .get("Title").getAsString();
                                        if (!_videos_.get("PictureName").isJsonNull())
                                            videos.vidThumbnailURL = _videos_
                                                    .get("PictureName").getAsString();
                                        if (!_videos_.get("Date").isJsonNull())
                                            videos.date = _videos_
                                                    .get("Date")
                                                    .getAsString();
                                        if (!_videos_.get("Visit").isJsonNull())
                                            videos.Visit = _videos_
                                                    .get("Visit")
                                                    .getAsString();

                                        relativeVideosList.add(videos);


                                    }


                                    // A new adapter is built for each response; the trailing 1 is
                                    // passed through to VideosAdapter as given.
                                    adapter_videos = new VideosAdapter(rv_relative_videos, relativeVideosList, getActivity(), videosCallback, 1);
                                    rv_relative_videos.setAdapter(adapter_videos);
                                    rv_relative_videos.hideShimmerAdapter();


                                } else
                                    rv_relative_videos.hideShimmerAdapter();

                            } else
                                rv_relative_videos.hideShimmerAdapter();


                        } else {
                            rv_relative_videos.hideShimmerAdapter();
                        }


                    }
                });


    }

    /**
     * Adds a fresh instance for the chosen video and detaches this one in a single back-stack
     * transaction, so Back removes the new fragment and reattaches this one, which rebuilds its
     * view and refetches its data. The container follows isTour. The new instance comes from the
     * two-argument factory, so its own isTour is false.
     */
    @Override
    public void onSpecificVideoSelected(int id, String vidDesc) {


        stopPlayer();


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!isTour)
            fragmentTransaction.add(R.id.frame_layout, VideoPlayerFragment.newInstance(id, vidDesc));
        else
            fragmentTransaction.add(R.id.t_frame_layout, VideoPlayerFragment.newInstance(id, vidDesc));
        fragmentTransaction.detach(this);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    private void stopPlayer() {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onSpecificCommentSelected(int id) {

    }

    /**
     * Writes the resume window, the position and the fullscreen flag under the three key constants
     * before the superclass saves its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save current instance state
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        // Reapplies the up-navigation settings on every resume, including returns where
        // onCreateView does not run again.
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
