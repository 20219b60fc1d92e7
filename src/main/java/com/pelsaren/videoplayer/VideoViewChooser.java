/*
 * Plays a video in a layout's VideoView, optionally streaming through one shared
 * HttpProxyCacheServer that saves it in the external cache directory. showVideo stores the
 * caller's handler, progress bar and activity and wires the back button, then showAndroidVideo
 * sets the source, sizes the views to the screen, attaches a MediaController and starts playback.
 * Player events become empty messages on the caller's handler: buffering and rendering info codes
 * are forwarded with their own value, while preparation, completion and a finished cache file send
 * 1001, 1000 and 1004. The behavior flags and display metrics are static, so all instances share
 * them.
 */
package com.pelsaren.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.FileNameGenerator;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.Md5FileNameGenerator;
import com.pelsaren.myvideoplayer.R;

import java.io.File;

public class VideoViewChooser implements CacheListener {


    /**
     * Read when showAndroidVideo chooses between the cache proxy and a direct URI, so changing it
     * only affects videos started afterwards.
     */
    public static boolean isChache = false;
    /**
     * Checked in onPrepared; when true the volume is set to 0 on both channels.
     */
    public static boolean isMute = false;
    /**
     * Checked on the UI thread after preparation to either show and enable the controller or hide,
     * disable and detach it.
     */
    public static boolean isShowController = true;
    /**
     * Shared buffer that setSize refills from the current display on each call.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    final String LOG_TAG = "VideoViewChooser";
    /**
     * Created lazily by getProxy and kept for the process, so every instance uses one cache
     * server.
     */
    private static HttpProxyCacheServer proxy;
    /**
     * Every forwarded message is skipped while this is null.
     */
    Handler mHandler = null;
    Activity mActivity = null;
    ProgressBar mProgressBar = null;
    private VideoProgressUpdater updater = new VideoProgressUpdater();
    /**
     * Installed on the player in onPrepared; returning switchWhat's result tells the player
     * whether the info code was handled.
     */
    final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return switchWhat(what);
        }

    };

    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            onComplete();
        }
    };
    public boolean isAndroidVideoView = true;
    public VideoView androidVideoView = null;
    MediaController vidControl = null;
    MediaPlayer androidPlayer = null;

    public VideoViewChooser() {

    }

    /**
     * The activity is needed later by setSize and the back button; the view must contain btn_back,
     * video, progressbar and videolayout, since findViewById returns null for a missing id and the
     * calls made on the result would then throw.
     */
    public void showVideo(final Activity mActivity,View view, String vidAddress, Handler handler, ProgressBar progressbar) {
        this.mHandler = handler;
        this.mProgressBar = progressbar;
        this.mActivity = mActivity;

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });




        showAndroidVideo(mActivity,view, vidAddress);

    }


    /**
     * Percent played uses integer math, position * 100 / duration, so 45000 ms of 180000 ms gives
     * 25; with no VideoView the bar is set to 0.
     */
    private void updateVideoProgress() {
        int videoProgress = 0;
        if (isAndroidVideoView && androidVideoView != null)
            videoProgress = androidVideoView.getCurrentPosition() * 100 / androidVideoView.getDuration();

        if (mProgressBar != null)
            mProgressBar.setProgress(videoProgress);
    }

    @Override
    public void onCacheAvailable(final File cacheFile, final String url, final int percentsAvailable) {
        if (mProgressBar != null)
            mProgressBar.setSecondaryProgress(percentsAvailable);

        Log.d(LOG_TAG, String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, cacheFile, url));
        // A name not ending in ".download" is taken as a finished cache file, and only then is
        // 1004 sent.
        if (!cacheFile.getName().endsWith(".download")) {
            if (mHandler != null)
                mHandler.sendEmptyMessage(1004);
        }
    }

    // Refreshes the progress bar every 500 ms once started
    private class VideoProgressUpdater extends Handler {

        @Override
        public void handleMessage(Message msg) {
            updateVideoProgress();
            // The message code 0 is ignored by handleMessage; only the delay matters for the next
            // refresh.
            sendEmptyMessageDelayed(0, 500);
        }

    }

    /**
     * Forwards buffering start, buffering end and rendering start to the handler with the same
     * value as the message code; any other code returns false so the player treats it as
     * unhandled.
     */
    private boolean switchWhat(int what) {
        boolean isok = true;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mHandler != null)
                    mHandler.sendEmptyMessage(MediaPlayer.MEDIA_INFO_BUFFERING_START);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (mHandler != null)
                    mHandler.sendEmptyMessage(MediaPlayer.MEDIA_INFO_BUFFERING_END);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:

                if (mHandler != null)
                    mHandler.sendEmptyMessage(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START);
                break;
            default:
                isok = false;
        }
        return isok;
    }


    /**
     * Called from onCompletionListener when playback reaches the end; with a null handler it does
     * nothing.
     */
    protected void onComplete() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(1000);
    }


    /**
     * Later calls return the first server and ignore the context they pass.
     */
    public static HttpProxyCacheServer getProxy(Context c) {
        if (proxy == null) {
            proxy = newProxy(c);
        }
        return proxy;
    }

    private static HttpProxyCacheServer newProxy(Context activity) {
        // Cache files are named by an MD5 of the URL inside the app's external cache directory.
        FileNameGenerator fileNameGenerator = new Md5FileNameGenerator(activity.getExternalCacheDir());
        return new HttpProxyCacheServer(fileNameGenerator);
    }

    private void showAndroidVideo(final Activity mActivity,View view, String vidAddress) {
        Uri vidUri = Uri.parse(vidAddress);
        // Marks the VideoView path as active so updateVideoProgress reads from it.
        isAndroidVideoView = true;

        androidVideoView = (VideoView) view.findViewById(R.id.video);

        androidVideoView.setVisibility(View.VISIBLE);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressbar);
        androidVideoView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
        // With caching, the view plays the proxy's local URL and this object is registered for
        // onCacheAvailable on the original address; otherwise the URI is played directly.
        if (isChache) {
            HttpProxyCacheServer proxy = getProxy(mActivity);
            String proxyUrl = proxy.getProxyUrl(vidAddress);
            proxy.registerCacheListener(this, vidAddress);
            androidVideoView.setVideoPath(proxyUrl);
        } else {
            androidVideoView.setVideoURI(vidUri);
        }
        // Both the VideoView and its container take the full display width and height in pixels.
        setSize(androidVideoView);
        setSize(view.findViewById(R.id.videolayout));
        vidControl = new MediaController(mActivity);
        vidControl.setAnchorView(androidVideoView);
        androidVideoView.setMediaController(vidControl);
        androidVideoView.requestFocus();
        // Start is requested before the prepared listener is set; onPrepared starts the player
        // again once it is ready.
        androidVideoView.start();
        androidVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                androidPlayer = mediaPlayer;

                pb.setVisibility(View.GONE);

                mediaPlayer.setOnInfoListener(onInfoToPlayStateListener);
                // Taller-than-wide video, such as 720 by 1280, locks the activity to portrait;
                // otherwise orientation is left unchanged.
                if (mediaPlayer.getVideoHeight() > mediaPlayer.getVideoWidth())
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                if (isMute)
                    mediaPlayer.setVolume(0.0f, 0.0f);

                mediaPlayer.start();
                if (mHandler != null)
                    mHandler.sendEmptyMessage(1001);

                // Controller changes are posted to the UI thread because they touch views.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowController) {
                            vidControl.show();
                            vidControl.setEnabled(true);
                            androidVideoView.setMediaController(vidControl);
                        } else {
                            vidControl.hide();
                            vidControl.setEnabled(false);
                            androidVideoView.setMediaController(null);

                        }
                    }
                });


            }
        });
        // Returning true marks the error as handled, so the VideoView shows no error dialog; only
        // the spinner is hidden.
        androidVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                pb.setVisibility(View.GONE);

                    return true;
            }
        });
        androidVideoView.setOnCompletionListener(onCompletionListener);


    }



    /**
     * Writes the display width and height into the view's existing layout params; a null view is
     * skipped, and showVideo must already have stored the activity.
     */
    public void setSize(View v) {
        if(v!=null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;
        }
    }



}
