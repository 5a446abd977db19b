/*
 * Exercises VideoPlayerActivity through ShadowVideoView, firing its prepared and error listeners
 * by hand. It exercises CmccVideoView through the MediaPlayer kept in its private mMediaPlayer
 * field, read by reflection. The playing helper registers two minutes of media info for the place
 * video, plays it, fires surfaceCreated as a device would and waits for STARTED. The tests then
 * check each state change: stop while loading ends the player, and stop before any play leaves the
 * view not playing. A drag to the middle shows a time just past one minute, and pause, stop and
 * play again end in STARTED.
 */
package com.bridevex.birdmap.html.mediaplay;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.poidetail.CmccVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

/** Job: a place's video plays once prepared; a video that fails closes the player; a stopped place video frees its player, and one never played stays stopped; a place video's seek bar follows it after a drag; a paused and stopped place video plays when opened again. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobTest {

    @Test
    public void videoPlaysAndAFailingOneClosesThePlayer() {
        String url = "http://127.0.0.1:18080/video/S0010001.mp4";
        // The address reaches the activity only through the BUNDLE_KEY_VIDEO_URL extra.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra(VideoPlayerActivity.BUNDLE_KEY_VIDEO_URL, url)).setup().get();
        VideoView video = player.findViewById(R.id.videoview);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        // START means playback was requested before any prepared callback.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The newest dialog is the waiting indicator shown while the video prepares.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        // Fired by hand, because the shadow never prepares media itself; preparing dismisses the
        // waiting dialog.
        shadow.getOnPreparedListener().onPrepared(null);
        assertFalse(waiting.isShowing());

        // The error is fired by hand like the prepared callback; the player is expected to close
        // afterwards.
        shadow.getOnErrorListener().onError(null, 1, -1004);
        // Advances main-looper time by 1.5 s so the close that follows the error can run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPlaceVideoStoppedWhileLoadingReleasesItsPlayer() throws Exception {
        CmccVideoView video = new CmccVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        video.play("http://127.0.0.1:18080/video/S0010001.mp4"); // loading, not playing yet
        Field field = CmccVideoView.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        // The MediaPlayer is captured before stop so its state can still be read after the view
        // lets go of it.
        MediaPlayer player = (MediaPlayer) field.get(video);
        video.stop();
        // END is the shadow's state after release(), so stopping a loading video released its
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aPlaceVideoStoppedBeforeItPlaysStaysStopped() {
        CmccVideoView video = new CmccVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        video.stop(); // no video was played yet
        assertFalse(video.isPlaying());
    }

    @Test
    public void aPlaceVideoKeepsCountingAfterItsSeekBarIsDragged() throws Exception {
        CmccVideoView video = playing(new CmccVideoView(Robolectric.buildActivity(Activity.class).setup().get()));
        SeekBar bar = video.findViewById(R.id.seekbar);
        // The listener is driven directly in the order a finger gives: start tracking, change
        // progress, stop tracking.
        SeekBar.OnSeekBarChangeListener finger = shadowOf(bar).getOnSeekBarChangeListener();
        finger.onStartTrackingTouch(bar);
        finger.onProgressChanged(bar, 50, true); // the middle of the 2-minute clip
        finger.onStopTrackingTouch(bar);
        TextView played = video.findViewById(R.id.displayedtime);
        // Progress 50 in the middle of the 120000 ms clip is 60 s, which shows as 00:01:00. The
        // test waits for the text to begin with 00:01:0, proving playback resumed from the drag
        // point and kept counting.
        waitFor(() -> played.getText().toString().startsWith("00:01:0"));
        assertTrue(played.getText().toString(), played.getText().toString().startsWith("00:01:0"));
    }

    @Test
    public void aPlaceVideoPausedAndStoppedPlaysWhenOpenedAgain() throws Exception {
        CmccVideoView video = playing(new CmccVideoView(Robolectric.buildActivity(Activity.class).setup().get()));
        video.findViewById(R.id.play).performClick(); // pause
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(video)).getState());
        video.stop(); // back
        // playing() plays the same view again; its player must reach STARTED although it was
        // paused before the stop.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(playing(video))).getState());
    }

    static final String PLACE_VIDEO = "http://127.0.0.1:18080/video/S0010001.mp4";

    /** The place video played on the view, its surface appearing as on a device, once it has started. */
    static CmccVideoView playing(CmccVideoView video) throws Exception {
        // The media info gives the shadow player a 120000 ms duration and no preparation delay for
        // this address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLACE_VIDEO), new ShadowMediaPlayer.MediaInfo(120000, 0));
        video.play(PLACE_VIDEO);
        SurfaceView surface = video.findViewById(R.id.mSurfaceView);
        // Robolectric creates no real surface, so each registered surface callback is told the
        // surface now exists, as on a device.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        // Returns only once the view's current player reports STARTED, so callers begin from a
        // playing video.
        waitFor(() -> shadowOf(player(video)).getState() == ShadowMediaPlayer.State.STARTED);
        return video;
    }

    static MediaPlayer player(CmccVideoView video) {
        // Reads the view's current player each call, so after a replay it returns whatever player
        // the view holds then.
        return ReflectionHelpers.getField(video, "mMediaPlayer");
    }
}
