/*
 * Exercises commentary reporting, reached from the services tab: the clip list, downloading a
 * clip, recording over it, uploading for approval, paged approved commentaries, likes and playback
 * over the muted clip. Before each test the backend starts, the user signs in and the services tab
 * opens; clips and openClip then walk from that tab to a record screen, and commentaries waits for
 * its list. Tests that change the store do so under its lock and undo their changes in finally
 * blocks, so later tests see the same data. The media players are Robolectric shadows, so each
 * source to be played is registered with its duration or with an exception first.
 */
package com.pelsaren.varzesh11v2.services;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;
import backend.ServicesData;

import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.gozareshgari.RecordActivity;
import com.pelsaren.varzesh11v2.ui.gozareshgari.VideosOfGozareshgariActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumSet;

/** Commentary reporting, reached from the services tab: clips, recording, upload, approved list, likes. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * Two distinct messages: FAILED is shown when the server refuses an upload, NO_CONNECTION when
     * no server answers.
     */
    static final String FAILED = "مشکلی به وجود آمده لطفا دوباره امتحان کنید";
    static final String NO_CONNECTION = "مشکلی پیش آمد دوباره امتحان کنید";

    BackendServer server;
    MainActivity main;

    @Before
    public void openServicesTab() {
        server = BackendServer.start();
        Screens.signIn(server);
        main = Screens.servicesTab();
    }

    @Test
    public void clipsListShowsTheStoredClipsAndAsksForTheMicrophone() {
        VideosOfGozareshgariActivity clips = clips();
        RecyclerView list = clips.findViewById(R.id.rv_gozareshgari_list);

        // The store holds three clips; the first row's date is shown as the stored text.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("ضربه آزاد تماشایی", rowText(list, 0, R.id.txt_record_list_desc));
        assertEquals("1402/08/20", rowText(list, 0, R.id.txt_record_list_daterv));
        assertEquals("گل دیدنی در دربی پایتخت", rowText(list, 2, R.id.txt_record_list_desc));
        // Opening the clip list already asks for the microphone.
        assertTrue(Arrays.asList(shadowOf(clips).getLastRequestedPermission().requestedPermissions).contains(RECORD_AUDIO));
    }

    @Test
    public void recordOverAClipAndUploadItForApproval() throws Exception {
        RecordActivity record = openClip(clips(), 0);
        // The first clip is downloaded into the stadiumApp folder on external storage; 152 bytes
        // is its stored size.
        File video = new File(Environment.getExternalStorageDirectory(), "stadiumApp/v-freekick-51d0.mp4");
        assertEquals(152, video.length());
        assertEquals("ضربه آزاد تماشایی", ((TextView) record.findViewById(R.id.rec_txt_vid_desc)).getText().toString());

        // The permission was not granted yet, so the record button asks for it again.
        record.findViewById(R.id.btnRecord).performClick();
        assertTrue(Arrays.asList(shadowOf(record).getLastRequestedPermission().requestedPermissions).contains(RECORD_AUDIO));
        byte[] voice = recordAndPlayBack(record);

        record.findViewById(R.id.btnUploadSound).performClick();
        waitUntil(() -> uploadText(record).length() > 0);
        assertEquals("گزارش شما با موفقیت بارگزاری شد\nپس از تایید در قسمت گزارش های ویدئو قابل دسترسی می باشد",
                uploadText(record));
        synchronized (server.store) {
            ServicesData d = server.store.services;
            // The upload is the last audio added: it belongs to video 3 (the first row), was sent
            // by user 1 and waits for approval, with exactly the recorded bytes stored under its
            // token.
            ServicesData.Audio a = d.audios.get(d.audios.size() - 1);
            assertEquals(3, a.VideoId);
            assertEquals(1, a.UserId);
            assertFalse(a.Approved);
            assertArrayEquals(voice, d.blob(a.MediaToken).Bytes);
        }
    }

    @Test
    public void uploadRefusedBySignedOutServerSaysSo() throws Exception {
        RecordActivity record = openClip(clips(), 1);
        recordAndPlayBack(record);
        int before;
        synchronized (server.store) {
            before = server.store.services.audios.size();
            // The session is dropped after recording but before upload, so only the upload meets
            // the signed-out server.
            server.store.sessions.remove("127.0.0.1");
        }
        record.findViewById(R.id.btnUploadSound).performClick();
        waitUntil(() -> uploadText(record).length() > 0);

        assertEquals(FAILED, uploadText(record));
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            // A refused upload must not add an audio.
            assertEquals(before, server.store.services.audios.size());
        }
    }

    @Test
    public void approvedCommentariesOfAClipArePaged() {
        ServicesData.Clip clip;
        int at;
        synchronized (server.store) {
            // 43 approved commentaries for video 2, ids 100 to 142, on top of the two the clip
            // already has: 45 rows, loaded as pages of 20, 20 and 5.
            for (int i = 0; i < 43; i++) {
                ServicesData.Audio a = new ServicesData.Audio();
                a.Id = 100 + i;
                a.VideoId = 2;
                a.UserId = 2;
                a.MediaToken = "paged-" + i;
                a.Approved = true;
                server.store.services.audios.add(a);
            }
            clip = server.store.services.clip(2);
            // The index is kept so the clip can be put back where it was and the clip list keeps
            // its order.
            at = server.store.services.clips.indexOf(clip);
        }
        try {
            RecyclerView list = commentaries(openClip(clips(), 1));
            assertEquals(20, list.getAdapter().getItemCount());
            // the second page is refused once (the clip is away meanwhile); paging goes on after it
            synchronized (server.store) {
                // With the clip gone the server refuses page two; the lock is held until the
                // adapter reports loading, so the refusal cannot arrive first.
                server.store.services.clips.remove(clip);
                list.scrollToPosition(19);
                waitUntil(() -> ReflectionHelpers.<Boolean>getField(list.getAdapter(), "isLoading"));
            }
            waitUntil(() -> !ReflectionHelpers.<Boolean>getField(list.getAdapter(), "isLoading"));
            synchronized (server.store) {
                server.store.services.clips.add(at, clip);
            }
            list.scrollToPosition(0);
            waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
            // Each scroll to the end can load one more page, so the scroll is repeated on every
            // poll: 20, then 40, then 45 rows.
            waitUntil(() -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return list.getAdapter().getItemCount() == 45;
            });
            // The last row is one of the added commentaries, with one like.
            assertEquals("0912***3333", rowText(list, 44, R.id.txt_user_name_audio));
            assertEquals("1", rowText(list, 44, R.id.txt_audio_list_like_count));
        } finally {
            synchronized (server.store) {
                // Runs even when an assertion fails: drops every added audio (ids 100 and up) and
                // restores the clip if it is still missing.
                server.store.services.audios.removeIf(a -> a.Id >= 100);
                if (!server.store.services.clips.contains(clip)) server.store.services.clips.add(at, clip);
            }
        }
    }

    @Test
    public void pendingCommentaryIsListedOnlyOnceApproved() {
        VideosOfGozareshgariActivity clips = clips();
        RecyclerView list = commentaries(openClip(clips, 2));
        // Audio 3 is pending, so only two commentaries are listed; after approval, reopening the
        // clip lists three, the new one first.
        assertEquals(2, list.getAdapter().getItemCount());
        synchronized (server.store) {
            server.store.services.approve(3);
        }
        try {
            RecyclerView again = commentaries(openClip(clips, 2));
            assertEquals(3, again.getAdapter().getItemCount());
            assertEquals("0912***3333", rowText(again, 0, R.id.txt_user_name_audio));
        } finally {
            synchronized (server.store) {
                // Undoes the approval so other tests see the audio pending again.
                server.store.services.audio(3).Approved = false;
            }
        }
    }

    @Test
    public void likeACommentary() {
        synchronized (server.store) {
            // Removes an existing like so the count starts at 0 and one tap must bring it to 1.
            server.store.services.likes.removeIf(l -> l.UserId == 1 && l.AudioId == 2);
        }
        RecyclerView list = commentaries(openClip(clips(), 2));
        assertEquals("0912***2222", rowText(list, 0, R.id.txt_user_name_audio));
        assertEquals("0", rowText(list, 0, R.id.txt_audio_list_like_count));

        row(list, 0).findViewById(R.id.audios_like_btn).performClick();
        waitUntil(() -> {
            synchronized (server.store) {
                return server.store.services.likeCount(2) == 1;
            }
        });
    }

    @Test
    public void listenToACommentaryOverTheMutedClip() {
        RecordActivity record = openClip(clips(), 2);
        RecyclerView list = commentaries(record);
        String url = "http://media.example/blob/play?token=a-2-90cd";
        // Registers the commentary's stream with a 3000 ms length and no preparation delay, so the
        // shadow player can start it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Tapping a commentary ends this screen and starts a new record screen that plays it.
        row(list, 0).performClick();
        assertTrue(record.isFinishing());
        RecordActivity listen = Screens.follow(record, RecordActivity.class);

        MediaPlayer audio = ReflectionHelpers.getField(listen, "mediaPlayer_audio");
        assertEquals(DataSource.toDataSource(url), shadowOf(audio).getDataSource());
        // started; Robolectric's clock may already have run the shadow player to its end
        assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(shadowOf(audio).getState()));
        VideoView player = listen.findViewById(R.id.player);
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "stadiumApp/v-derby-7c1e.mp4"))
                .toString(), shadowOf(player).getVideoURIString());
    }

    @Test
    public void withoutAConnectionTheClipsAndAClipsVideoSaySoAndKeepNothing() {
        // Screens.offline runs the block with no server answering and returns the server the rest
        // of the test uses.
        server = Screens.offline(() -> {
            main.findViewById(R.id.btn_services_gozareshgary).performClick();
            VideosOfGozareshgariActivity clips = Screens.follow(main, VideosOfGozareshgariActivity.class);
            waitUntil(() -> NO_CONNECTION.equals(ShadowToast.getTextOfLatestToast()));
            // With no connection the list gets no adapter at all, so nothing from a failed load is
            // shown.
            assertNull(((RecyclerView) clips.findViewById(R.id.rv_gozareshgari_list)).getAdapter());
        });
        VideosOfGozareshgariActivity clips = clips();
        // Clears the earlier toast so the check below can only see one raised by the record
        // screen.
        ShadowToast.reset();
        server = Screens.offline(() -> {
            row(clips.findViewById(R.id.rv_gozareshgari_list), 0).performClick();
            RecordActivity record = Screens.follow(clips, RecordActivity.class);
            // Loading ends with the record button hidden and the clip's file never written.
            waitUntil(() -> record.findViewById(R.id.fl_loading_video).getVisibility() == View.GONE);
            assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, record.findViewById(R.id.btnRecord).getVisibility());
        });
        assertFalse(new File(Environment.getExternalStorageDirectory(), "stadiumApp/v-freekick-51d0.mp4").exists());
    }

    @Test
    public void commentaryStreamIsPreparedWithoutHoldingTheScreenAndOneThatCannotBeIsNotStarted() {
        RecordActivity record = openClip(clips(), 2);
        row(commentaries(record), 0).performClick();
        Intent listen = Screens.started(record, RecordActivity.class);
        DataSource audio = DataSource.toDataSource("http://media.example/blob/play?token=a-2-90cd");
        // the stream is still buffering when the screen is up (no preparation time given), and
        // starts once prepared
        ShadowMediaPlayer.addMediaInfo(audio, new ShadowMediaPlayer.MediaInfo(3000, -1));
        RecordActivity cached = Robolectric.buildActivity(RecordActivity.class, listen).setup().get();
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(cached, "mediaPlayer_audio"));
        assertEquals(State.PREPARING, player.getState());
        player.invokePreparedListener();
        assertEquals(State.STARTED, player.getState());

        // the clip is no longer cached, and the commentary's stream cannot be opened
        assertTrue(new File(Environment.getExternalStorageDirectory(), "stadiumApp/v-derby-7c1e.mp4").delete());
        ShadowMediaPlayer.addException(audio, new IOException("unreachable"));
        // EMULATE makes calls in a wrong state behave as on a device instead of throwing, so the
        // screen still comes up; the audio player must stay IDLE, never started, while the video
        // plays.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        RecordActivity downloaded = Robolectric.buildActivity(RecordActivity.class, listen).setup().get();
        VideoView video = downloaded.findViewById(R.id.player);
        waitUntil(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(downloaded, "mediaPlayer_audio")).getState());
    }

    @Test
    public void recordingThatCannotBePreparedIsNotStarted() {
        RecordActivity record = openClip(clips(), 0);
        // Robolectric's VideoView never prepares, so the prepared callback is called by hand.
        shadowOf((VideoView) record.findViewById(R.id.player)).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(record.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        record.findViewById(R.id.btnRecord).performClick();
        String take = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "mediaRecorder")).getOutputPath();
        // nothing usable was captured
        ShadowMediaPlayer.addException(DataSource.toDataSource(take), new IOException("no audio"));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        record.findViewById(R.id.btnStop).performClick();
        record.findViewById(R.id.btnPlay).performClick();
        assertEquals(State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(record, "mediaPlayer")).getState());
    }

    /**
     * Taps the services tab's reporting button, follows to the clip list and waits until its rows
     * show their descriptions.
     */
    VideosOfGozareshgariActivity clips() {
        main.findViewById(R.id.btn_services_gozareshgary).performClick();
        VideosOfGozareshgariActivity clips = Screens.follow(main, VideosOfGozareshgariActivity.class);
        Screens.waitForRows(clips.findViewById(R.id.rv_gozareshgari_list), R.id.txt_record_list_desc);
        return clips;
    }

    /** Taps a clip and waits until its video is downloaded and the record button shows. */
    static RecordActivity openClip(VideosOfGozareshgariActivity clips, int position) {
        RecyclerView list = clips.findViewById(R.id.rv_gozareshgari_list);
        row(list, position).performClick();
        RecordActivity record = Screens.follow(clips, RecordActivity.class);
        waitUntil(() -> record.findViewById(R.id.btnRecord).getVisibility() == View.VISIBLE);
        return record;
    }

    /** The clip's approved commentaries (the record screen's tab), once loaded. */
    static RecyclerView commentaries(RecordActivity record) {
        RecyclerView list = record.findViewById(R.id.rv_recording_list);
        Screens.waitForRows(list, R.id.txt_user_name_audio);
        return list;
    }

    /**
     * With the clip prepared (Robolectric's VideoView never prepares one), grants the microphone,
     * records over the playing, muted clip (the test writes what the microphone would have), stops,
     * plays the recording back and stops it; returns the recorded bytes.
     */
    static byte[] recordAndPlayBack(RecordActivity record) throws Exception {
        VideoView player = record.findViewById(R.id.player);
        MediaPlayer clip = new MediaPlayer();
        // Calling the prepared callback by hand with a fresh player lets the screen mute and start
        // the clip.
        shadowOf(player).getOnPreparedListener().onPrepared(clip);
        shadowOf(record.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        record.findViewById(R.id.btnRecord).performClick();
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        // A left volume of 0 shows the clip plays muted while recording.
        assertEquals(0f, shadowOf(clip).getLeftVolume(), 0f);

        // Writes bytes that differ per output path into the recorder's file, standing in for the
        // microphone, so the upload can be compared byte for byte.
        byte[] voice = ("commentary " + recorder.getOutputPath()).getBytes(StandardCharsets.UTF_8);
        Files.write(new File(recorder.getOutputPath()).toPath(), voice);
        // Registering the file with a 3000 ms length lets playback after stopping start without an
        // error.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.getOutputPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        record.findViewById(R.id.btnStop).performClick();
        record.findViewById(R.id.btnPlay).performClick();
        record.findViewById(R.id.btnStopPlayingRecording).performClick();
        assertEquals(View.VISIBLE, record.findViewById(R.id.btnUploadSound).getVisibility());
        return voice;
    }

    static String uploadText(RecordActivity record) {
        TextView text = record.findViewById(R.id.txtUploadSound);
        // Returns an empty string while the label is hidden, so callers can wait on its length.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolls first because a row only has a holder once it is bound on screen, then waits for
        // that holder.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
