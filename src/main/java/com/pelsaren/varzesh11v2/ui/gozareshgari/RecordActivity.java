/*
 * Plays a match video and lets the user record a spoken report over it, or plays an existing
 * report's audio over the muted video. onCreate reads the intent extras and picks a mode: with an
 * "audioUrl" extra it calls play_audio_of_video, otherwise videoPlayerInit. Both modes cache the
 * video as "<vidToken>.mp4" in a "stadiumApp" folder on external storage, downloading it with Ion
 * first when the file is absent. In record mode the buttons run a fixed cycle: record_onClick
 * starts the microphone and a countdown, stop_onClick ends it, play_onClick replays the recording
 * with the video, stop_playing_recording_onClick shows the upload button, and uplaodSound posts
 * the file. The fields mExoPlayerView, bVideoViewMP, mediaRecorder, mediaPlayer and
 * AudioSavePathInDevice carry state between these steps, so the steps rely on running in that
 * order.
 */
package com.pelsaren.varzesh11v2.ui.gozareshgari;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.pelsaren.varzesh11v2.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.Manifest.permission_group.CAMERA;

public class RecordActivity extends AppCompatActivity {

    /**
     * Absolute path of the current recording. record_onClick sets it, and MediaRecorderReady,
     * play_onClick and uplaodSound read it, so it stays null until the first recording starts.
     */
    String AudioSavePathInDevice = null;
    MediaRecorder mediaRecorder ;
    Random random ;
    /**
     * Alphabet for CreateRandomAudioFileName; its length sets how many names are possible.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";
    MediaPlayer mediaPlayer_audio ;
    /**
     * Base address for video and audio downloads. videoPlayerInit and videoPlayerInitWithAudio
     * append vidToken to it in place, so afterwards the field holds the full video address.
     */
    public String vidURL = "http://media.example/blob/play?token=" ;
    /**
     * Identifies the video both on the server and in the cache file name; the "vidToken" extra
     * replaces it when present.
     */
    public  String vidToken = "YOUR_VIDEO_TOKEN";
    /**
     * VideoView that shows the video. It stays null until a player setup path assigns it, and the
     * record, stop and start-over handlers call it directly.
     */
    VideoView mExoPlayerView;
    private ViewPager mViewpager;
    private TabLayout mTablayout;
    private boolean mExoPlayerFullscreen = false;
    private RelativeLayout fl_loading_video;
    private ProgressBar progressBar_video_loading_;
    private TextView txt_loading_darsad,rec_txt_vid_desc,rec_txt_vid_date;
    /**
     * Sent as VideoId with the uploaded recording and passed to the pager adapter; stays "0"
     * unless the intent supplies "vidId".
     */
    private String vidId = "0";
    private String vidPersianDate;
    private String vidTitle;
    private View bottomSheet;
    private BottomSheetBehavior<View> mBottomSheetBehavior1;
    private LottieAnimationView btn_expand_record,btn_expand_record2;
    private ImageView btnUploadSound;
    private ProgressBar pbUploadSound;
    private TextView txtUploadSound;
    private Button btnStartOverRecording;
    private NestedScrollView record_activity_scroll_view;
    private DonutProgress dProgress;
    private String audioUrl = "";
    ImageView btnRecord;
    ImageView btnStop;
    ImageView btnPlay;
    ImageView btnStopPlayingRecording;
    /**
     * Plays back the user's own recording; play_onClick creates a new one on every call.
     */
    MediaPlayer mediaPlayer;
    /**
     * MediaPlayer behind the VideoView in record mode, captured in onPrepared so replayPlayer can
     * mute it. While it is still null, replayPlayer's setVolume throws, and the catch there
     * absorbs it.
     */
    private MediaPlayer bVideoViewMP;
    /**
     * Milliseconds left on the record countdown, updated on every tick.
     */
    private long currentmillSeconds;

    /**
     * Binds the views, hides every recording control until the video is ready, reads the extras,
     * then starts either report playback or record mode. The extras are read before setupViewPager
     * because the adapter receives vidId and vidToken; moving the pager setup earlier would hand
     * it the default "0" and the placeholder token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        record_activity_scroll_view = findViewById(R.id.record_activity_scroll_view);
        fl_loading_video = findViewById(R.id.fl_loading_video);
        progressBar_video_loading_ = findViewById(R.id.progressBar_video_loading_);
        txt_loading_darsad = findViewById(R.id.txt_loading_darsad);
        dProgress = findViewById(R.id.my_donut_progress);
        fl_loading_video.setVisibility(View.VISIBLE);
        btnRecord = findViewById(R.id.btnRecord);
        btnStop  = findViewById(R.id.btnStop);
        btnPlay = findViewById(R.id.btnPlay);
        btnStopPlayingRecording = findViewById(R.id.btnStopPlayingRecording);
        btnUploadSound = findViewById(R.id.btnUploadSound);
        pbUploadSound = findViewById(R.id.pbUploadSound);
        txtUploadSound = findViewById(R.id.txtUploadSound);
        btnStartOverRecording = findViewById(R.id.btnStartOverRecording);
        rec_txt_vid_desc = findViewById(R.id.rec_txt_vid_desc);
        rec_txt_vid_date = findViewById(R.id.rec_txt_vid_date);
        btn_expand_record = findViewById(R.id.btn_expand_record);
        btn_expand_record2 = findViewById(R.id.btn_expand_record2);

        bottomSheet = findViewById(R.id.bottom_sheet1);
        mBottomSheetBehavior1 = BottomSheetBehavior.from(bottomSheet);

        // All six record-flow buttons start hidden; videoPlayerInit reveals btnRecord only once
        // the video file is available.
        btnStop.setVisibility(View.INVISIBLE);
        btnPlay.setVisibility(View.INVISIBLE);
        btnStopPlayingRecording.setVisibility(View.INVISIBLE);
        btnRecord.setVisibility(View.INVISIBLE);
        btnUploadSound.setVisibility(View.INVISIBLE);
        btnStartOverRecording.setVisibility(View.INVISIBLE);

        record_activity_scroll_view.fullScroll(NestedScrollView.FOCUS_UP);

        if (getIntent().hasExtra("vidToken")) {
            vidToken = getIntent().getExtras().getString("vidToken");
        }
        if (getIntent().hasExtra("PersianDate")) {
            vidPersianDate = getIntent().getExtras().getString("PersianDate");
            rec_txt_vid_date.setText(vidPersianDate);
        }
        if (getIntent().hasExtra("Title")) {
            vidTitle = getIntent().getExtras().getString("Title");
            rec_txt_vid_desc.setText(vidTitle);
        }
        if (getIntent().hasExtra("vidId")) {
            vidId = getIntent().getExtras().getString("vidId");
        }
        // The presence of "audioUrl" decides the mode: playback of an existing report, or the
        // record flow.
        if (getIntent().hasExtra("audioUrl")) {
            audioUrl = getIntent().getExtras().getString("audioUrl");
            play_audio_of_video(audioUrl);
        } else {
            videoPlayerInit();
        }

        // The peek height is in pixels; the sheet starts expanded so its controls are visible at
        // once.
        mBottomSheetBehavior1.setPeekHeight(180);
        mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_EXPANDED);

        mViewpager = findViewById(R.id.rec_viewpager);
        setupViewPager(mViewpager);

        mTablayout = findViewById(R.id.rec_tabs);
        mTablayout.setupWithViewPager(mViewpager);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_onClick();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_onClick();
            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record_onClick();
            }
        });
        btnStartOverRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_over_onClick();
            }
        });
        btnStopPlayingRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_playing_recording_onClick();
            }
        });

        btnUploadSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodSound(vidId);
            }
        });

        Toolbar toolbar = findViewById(R.id.g_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.reporting_banner));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar's up arrow through onBackPressed, so the same audio cleanup
                // runs as for the back key.
                RecordActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Shows the cached video for recording, downloading it first if the file is missing. On either
     * path btnRecord appears only once the file exists, so a recording cannot start before the
     * video is there. In the cached branch nothing happens if mExoPlayerView is already set, so a
     * repeat call does not restart playback.
     */
    private void videoPlayerInit() {
        vidURL = vidURL + vidToken;
        File file = new File(Environment
                .getExternalStorageDirectory(),
                "stadiumApp" + "/" +  vidToken + ".mp4");
        if (!file.exists()) {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "stadiumApp");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {}
            }
            btnRecord.setVisibility(View.INVISIBLE);
            txtUploadSound.setVisibility(View.VISIBLE);
            txtUploadSound.setText("لطفا منتظر باشید تا ویدئو دریافت شود...");
            progressBar_video_loading_.setVisibility(View.VISIBLE);
            progressBar_video_loading_.setBackgroundColor(getResources().getColor(R.color.white));
            // The download writes straight to the cache file, so when it completes the same path
            // is opened for playback.
            Ion.with(RecordActivity.this).load(vidURL)
                    .progressBar(progressBar_video_loading_)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            // Progress is tracked in raw bytes. With 512000 of 2048000 bytes
                            // received, the bar sits at a quarter and the label reads
                            // "512000/2048000". The int casts hold only for sizes below about 2
                            // GB.
                            progressBar_video_loading_.setMax((int) total);
                            try {
                                progressBar_video_loading_.setProgress((int) downloaded);
                                txt_loading_darsad.setText(String.valueOf(downloaded) + "/" + String.valueOf(total));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .write(new File(Environment
                            .getExternalStorageDirectory(),
                            "stadiumApp" + "/" +  vidToken + ".mp4"))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            // On error btnRecord stays hidden, so the user cannot start a
                            // recording without the video.
                            if (e != null) {
                                downloadFailed();
                                return;
                            }
                            fl_loading_video.setVisibility(View.GONE);
                            btnRecord.setVisibility(View.VISIBLE);
                            txtUploadSound.setText("");
                            txtUploadSound.setVisibility(View.GONE);
                            mExoPlayerView = findViewById(R.id.player);
                            File path2 = new File(Environment
                                    .getExternalStorageDirectory(),
                                    "stadiumApp" + "/" +  vidToken + ".mp4");
                            Uri videoURI2 = Uri.fromFile(path2);
                            mExoPlayerView.setVideoURI(videoURI2);
                            // Keeps the prepared MediaPlayer so that replayPlayer, called from
                            // record_onClick, can mute the video while the microphone is live.
                            mExoPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    bVideoViewMP = mp;
                                }
                            });
                            mExoPlayerView.start();
                        }
                    });
        } else {
            fl_loading_video.setVisibility(View.GONE);
            btnRecord.setVisibility(View.VISIBLE);
            // A non-null player means setup has already happened, so this branch leaves it alone.
            if (mExoPlayerView == null) {
                // instantiate the playerView
                mExoPlayerView = (VideoView) findViewById(R.id.player);
                File path2 = new File(Environment.getExternalStorageDirectory(),
                        "stadiumApp" + "/" +  vidToken + ".mp4");
                Uri videoURI2 = Uri.fromFile(path2);
                mExoPlayerView.setVideoURI(videoURI2);
                mExoPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        bVideoViewMP = mp;
                    }
                });
                // Start the media playerView
                mExoPlayerView.start();
            }

        }
    }

    /**
     * A failed download leaves no partial file behind, so the next visit downloads the video again;
     * the loading views go and the failure text is shown.
     */
    private void downloadFailed() {
        new File(Environment.getExternalStorageDirectory(), "stadiumApp" + "/" + vidToken + ".mp4").delete();
        fl_loading_video.setVisibility(View.GONE);
        txtUploadSound.setVisibility(View.GONE);
        Toast.makeText(RecordActivity.this, "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
    }

    /**
     * The report audio is prepared off the UI thread; it starts only once prepared, and not after
     * the user has left the screen.
     */
    private final MediaPlayer.OnPreparedListener startWhenPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (!isFinishing()) mp.start();
        }
    };

    /**
     * Report playback mode: the video plays muted while the report's audio streams from the server
     * in a separate player, mediaPlayer_audio. Audio starts through startWhenPrepared and video
     * through start(), each on its own, and nothing ties their positions together.
     */
    private void videoPlayerInitWithAudio(final String audioURL) {
        vidURL = vidURL + vidToken;
        File file = new File(Environment
                .getExternalStorageDirectory(),
                "stadiumApp" + "/" + vidToken + ".mp4");
        if (!file.exists()) {
            // This download has no progress callback; the loading frame stays up until the
            // download completes.
            btnRecord.setVisibility(View.INVISIBLE);
            Ion.with(RecordActivity.this).load(vidURL)
                    .write(new File(Environment
                            .getExternalStorageDirectory(),
                            "stadiumApp" + "/" + vidToken + ".mp4"))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (e != null) {
                                downloadFailed();
                                return;
                            }
                            fl_loading_video.setVisibility(View.GONE);
                            // The audio player is created only after the video file exists, so the
                            // report does not start before its video is available.
                            mediaPlayer_audio = new MediaPlayer();
                            try {
                                mediaPlayer_audio.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // audioURL is a token appended to the same media endpoint the
                                // video uses.
                                mediaPlayer_audio.setDataSource("http://media.example/blob/play?token=" + audioURL);

                                mediaPlayer_audio.setOnPreparedListener(startWhenPrepared);
                                mediaPlayer_audio.prepareAsync();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            mExoPlayerView = findViewById(R.id.player);
                            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "stadiumApp");
                            if (!mediaStorageDir.exists()) {
                                if (!mediaStorageDir.mkdirs()) {
                                }
                            }
                            File path2 = new File(Environment
                                    .getExternalStorageDirectory(),
                                    "stadiumApp" + "/" + vidToken + ".mp4");
                            Uri videoURI2 = Uri.fromFile(path2);
                            mExoPlayerView.setVideoURI(videoURI2);
                            mExoPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Muting the video once it is prepared leaves the streamed
                                    // report as the only sound.
                                    mp.setVolume(0, 0);
                                }
                            });
                            mExoPlayerView.start();
                        }
                    });
        } else {
            // When the video is already cached, the recording sheet is hidden, so no record
            // controls appear in this mode.
            bottomSheet.setVisibility(View.GONE);
            fl_loading_video.setVisibility(View.GONE);
            if (mExoPlayerView == null) {
                // instantiate the playerView
                mExoPlayerView = (VideoView) findViewById(R.id.player);
                mediaPlayer_audio = new MediaPlayer();
                try {
                    mediaPlayer_audio.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer_audio.setDataSource("http://media.example/blob/play?token=" + audioURL);

                    mediaPlayer_audio.setOnPreparedListener(startWhenPrepared);
                    mediaPlayer_audio.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File path2 = new File(Environment.getExternalStorageDirectory(),
                        "stadiumApp" + "/" + vidToken + ".mp4");
                Uri videoURI2 = Uri.fromFile(path2);
                mExoPlayerView.setVideoURI(videoURI2);
                mExoPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(0, 0);
                    }
                });
                // Start the media playerView
                mExoPlayerView.start();
            }
        }
    }

    /**
     * Posts the recording as a multipart form: VideoId plus the file at AudioSavePathInDevice
     * under the part name "gozareshgari". btnUploadSound is hidden for the whole request, so a
     * second tap cannot send a duplicate. The button does not come back on failure; the message
     * text is the only outcome shown.
     */
    private void uplaodSound(String video_id) {

        pbUploadSound.setVisibility(View.VISIBLE);
        btnUploadSound.setVisibility(View.GONE);

        JsonObject json = new JsonObject();

        Ion.with(RecordActivity.this)
                .load("http://media.example/EndUser/reporting/UploadAudio/CreateAudio")
                .setMultipartParameter("VideoId",video_id)
                .setMultipartFile("gozareshgari", "audio/mpeg", new File(AudioSavePathInDevice))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Success needs no exception, all three keys Status, Message and Data, and
                        // a Status other than "error" in any letter case. A reply without Data
                        // counts as a failure even if its Status is fine. The e == null test comes
                        // first, so result is not read when the request failed.
                        if (e == null && result.has("Status") && result.has("Message") && result.has("Data")) {
                            if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                pbUploadSound.setVisibility(View.GONE);
                                txtUploadSound.setVisibility(View.VISIBLE);
                                txtUploadSound.setText("گزارش شما با موفقیت بارگزاری شد\nپس از تایید در قسمت گزارش های ویدئو قابل دسترسی می باشد");
                            } else {
                                Toast.makeText(RecordActivity.this, "مشکلی به وجود آمده لطفا دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                                pbUploadSound.setVisibility(View.GONE);
                                txtUploadSound.setVisibility(View.VISIBLE);
                                txtUploadSound.setText("مشکلی به وجود آمده لطفا دوباره امتحان کنید");
                            }
                        } else {
                            Toast.makeText(RecordActivity.this, "مشکلی به وجود آمده لطفا دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                            pbUploadSound.setVisibility(View.GONE);
                            txtUploadSound.setVisibility(View.VISIBLE);
                            txtUploadSound.setText("مشکلی به وجود آمده لطفا دوباره امتحان کنید");
                        }
                    }
                });
    }

    /**
     * Rewinds the video and starts a new take, in a new random file, through record_onClick. It
     * then cancels the countdown that call just started, so the donut does not advance on this
     * path, and leaves every button hidden.
     */
    private void start_over_onClick() {
        mExoPlayerView.seekTo(0);
        record_onClick();
        recordTimer.cancel();

        btnRecord.setVisibility(View.INVISIBLE);
        btnStop.setVisibility(View.INVISIBLE);
        btnPlay.setVisibility(View.INVISIBLE);
        btnStopPlayingRecording.setVisibility(View.INVISIBLE);
        btnUploadSound.setVisibility(View.INVISIBLE);
        btn_expand_record.setVisibility(View.INVISIBLE);
        btn_expand_record2.setVisibility(View.INVISIBLE);
        btnStartOverRecording.setVisibility(View.INVISIBLE);
    }

    /**
     * A single tab listing this video's reports; the adapter gets vidId and vidToken as they stand
     * when onCreate calls this.
     */
    private void setupViewPager(ViewPager viewPager) {

        List<String> tabTitles = new ArrayList<>();

        tabTitles.add("گزارشهای ویدئو");

        RecordsPagerAdapter pagerAdapter = new RecordsPagerAdapter(getSupportFragmentManager(), RecordActivity.this, tabTitles,vidId,vidToken);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Order matters here. AudioSavePathInDevice must be set before MediaRecorderReady, which
     * passes it to setOutputFile, and random must exist before CreateRandomAudioFileName draws
     * from it. The countdown lasts the video's full length and ticks every 100 ms, and onTick
     * writes the milliseconds left into a donut whose maximum is 30000. For a 20000 ms video the
     * first tick shows about 19900, two thirds of the ring, and the ring shrinks toward zero.
     * Without both permissions nothing starts and the permission request is shown instead.
     */
    public void record_onClick() {
        if (checkPermission()) {
            btnRecord.setVisibility(View.INVISIBLE);
            btnStop.setVisibility(View.VISIBLE);
            dProgress.setVisibility(View.VISIBLE);
            dProgress.setProgress(0);
            dProgress.setMax(30000);
            recordTimer = new MyCountDownTimer(mExoPlayerView.getDuration(),100,0);
            recordTimer.start();
            random= new Random();
            // Five letters from a 16-letter alphabet give each take its own file at the root of
            // external storage, for example ".../KAPOBAudioRecording.mp3".
            AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CreateRandomAudioFileName(5) + "AudioRecording.mp3";
            replayPlayer();
            MediaRecorderReady();
            // prepare must succeed before start. A failure is only logged, which leaves btnStop
            // visible with no recording running.
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else
            requestPermission();
    }

    /**
     * Rewinds the video and silences it through bVideoViewMP. It does not call start, so the video
     * plays only if it was already playing.
     */
    private void replayPlayer() {
        try {
            mExoPlayerView.seekTo(0);
            bVideoViewMP.setVolume( 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike replayPlayer, this also starts playback that pausePlayer left paused. It does not
     * change the volume, so a video muted earlier stays muted.
     */
    private void replayPlayer2() {
        try {
            mExoPlayerView.seekTo(0);
            mExoPlayerView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the donut during a recording. onFinish does nothing, so the recording continues past
     * the countdown until stop_onClick.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long startTime, long interval , int index) {
            super(startTime, interval);

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The value counts down, so the ring shows time left rather than time elapsed.
            currentmillSeconds = millisUntilFinished;
            dProgress.setProgress((int) currentmillSeconds);

        }
    }

    /**
     * record_onClick replaces this timer on every call; start_over_onClick cancels the latest one.
     */
    private MyCountDownTimer recordTimer;

    /**
     * Builds a new MediaRecorder on each call: microphone source, MPEG-4 container, AAC encoder,
     * output to AudioSavePathInDevice. MediaRecorder requires the source, then the format, then
     * the encoder, and throws IllegalStateException for any other order. prepare and start are
     * left to record_onClick.
     */
    public void MediaRecorderReady(){
        try {
            mediaRecorder=new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(AudioSavePathInDevice);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a name of `length` letters drawn from the 16 characters of RandomAudioFileName. With
     * 5 letters that gives 16^5 = 1,048,576 possible names, and a repeated name overwrites the
     * earlier file. `random` must be set first, as record_onClick does, and a negative length
     * throws from the StringBuilder constructor.
     */
    public String CreateRandomAudioFileName(int length){
        StringBuilder stringBuilder = new StringBuilder( length );
        int i = 0 ;
        while(i < length ) {
            stringBuilder.append(RandomAudioFileName.
                    charAt(random.nextInt(RandomAudioFileName.length())));

            i++ ;
        }
        return stringBuilder.toString();
    }
    /**
     * MediaRecorder.stop throws a RuntimeException when it is called so soon after start that no
     * audio was captured; the catch absorbs it, and the file then holds no valid audio. Afterwards
     * only btnPlay is shown, and the video is rewound and paused.
     */
    public void stop_onClick(){

        dProgress.setVisibility(View.INVISIBLE);

        try {
            mediaRecorder.stop();
        } catch (RuntimeException stopException) {
            stopException.printStackTrace();
        }

        btnStop.setVisibility(View.INVISIBLE);
        btnPlay.setVisibility(View.VISIBLE);
        btnRecord.setVisibility(View.INVISIBLE);
        btnStopPlayingRecording.setVisibility(View.INVISIBLE);
        btn_expand_record.setVisibility(View.INVISIBLE);
        btn_expand_record2.setVisibility(View.INVISIBLE);

        pausePlayer();
    }

    /**
     * Seeking before pausing leaves the video on its first frame, so the next replayPlayer2 starts
     * it in step with a recording.
     */
    private void pausePlayer() {
        try {
            mExoPlayerView.seekTo(0);
            mExoPlayerView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the video from the beginning, then prepares the local recording synchronously and
     * plays it, so both start at about the same moment. Only btnStopPlayingRecording is left
     * visible.
     */
    public void play_onClick() {

        replayPlayer2();

        btnStop.setVisibility(View.INVISIBLE);
        btnPlay.setVisibility(View.INVISIBLE);
        btnStopPlayingRecording.setVisibility(View.VISIBLE);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(AudioSavePathInDevice);
            mediaPlayer.prepare();
            // Started only once prepared; a recording that cannot be prepared is not played.
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException stopException) {
            stopException.printStackTrace();
        }
    }

    /**
     * Entry point for report playback; videoPlayerInitWithAudio does all the work.
     */
    public void play_audio_of_video(String audioURL) {
        videoPlayerInitWithAudio(audioURL);
    }

    /**
     * Stops the video and the recording playback, then leaves only the upload button visible. The
     * isPlaying check skips stop when the recording has already ended on its own.
     */
    void stop_playing_recording_onClick(){
        pausePlayer();
        try{
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        btnRecord.setVisibility(View.INVISIBLE);
        btnPlay.setVisibility(View.INVISIBLE);
        btnStop.setVisibility(View.INVISIBLE);
        btnStopPlayingRecording.setVisibility(View.INVISIBLE);
        btnUploadSound.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when both external-storage writing and audio recording are granted. The
     * recorder needs the microphone and writes to external storage, so either missing permission
     * stops record_onClick.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(),
                CAMERA);

        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Requests both permissions with request code 1. Granting them does not start a recording;
     * record_onClick has to be triggered again.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(RecordActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, 1);
    }

    /**
     * super.onBackPressed runs first and finishes the activity; the audio cleanup after it still
     * runs in this call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (mediaPlayer_audio != null && mediaPlayer_audio.isPlaying()){
                mediaPlayer_audio.stop();
                mediaPlayer_audio.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the report audio only while it is playing. If the player was already
     * released, a later isPlaying throws IllegalStateException, and the catch absorbs it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mediaPlayer_audio != null && mediaPlayer_audio.isPlaying()){
                mediaPlayer_audio.stop();
                mediaPlayer_audio.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cleanup as onPause, which runs before onDestroy, so here isPlaying often meets a player
     * that onPause already stopped or released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer_audio != null && mediaPlayer_audio.isPlaying()){
                mediaPlayer_audio.stop();
                mediaPlayer_audio.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context with Calligraphy so that views inflated by this activity get its font
     * handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
