package com.bridevex.birdmap.html.mediaplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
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

import java.lang.reflect.Field;
import java.time.Duration;

/** Job: a place's video plays once prepared; a video that fails closes the player; a stopped place video frees its player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobTest {

    @Test
    public void videoPlaysAndAFailingOneClosesThePlayer() {
        String url = "http://127.0.0.1:18080/video/S0010001.mp4";
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra(VideoPlayerActivity.BUNDLE_KEY_VIDEO_URL, url)).setup().get();
        VideoView video = player.findViewById(R.id.videoview);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        shadow.getOnPreparedListener().onPrepared(null);
        assertFalse(waiting.isShowing());

        shadow.getOnErrorListener().onError(null, 1, -1004);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPlaceVideoStoppedWhileLoadingReleasesItsPlayer() throws Exception {
        CmccVideoView video = new CmccVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        video.play("http://127.0.0.1:18080/video/S0010001.mp4"); // loading, not playing yet
        Field field = CmccVideoView.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(video);
        video.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
