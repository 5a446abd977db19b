/*
 * Plays a video whose URL arrives as an intent extra, in its own screen with standard playback
 * controls. A spinner dialog covers loading until the player reports it is prepared. Cancelling
 * that dialog closes the activity, and a playback error closes it shortly after. The position is
 * saved in onStop and restored in onStart, so leaving and returning resumes where playback
 * stopped. onDestroy stops playback.
 */
package com.bridevex.birdmap.html.mediaplay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bridevex.birdmap.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPlayerActivity extends FragmentActivity {

	/**
	 * Intent extra key that the caller must set to the video URL string; onCreate passes the value
	 * straight to Uri.parse.
	 */
	public static final String BUNDLE_KEY_VIDEO_URL = "VideoPlayerActivity.videourl";


	private static final String VIDEO_TAG = "VIDEO_PLAY";
	private VideoView mVideoView = null; 
    private ProgressDialog mWatingDialog = null;
    private Logger mLogger = LoggerFactory.getLogger(VIDEO_TAG);
    
    /**
     * Milliseconds into the video, captured in onStop and reapplied in onStart; it is 0 on the
     * first start, so playback begins at the start.
     */
    private int mCurrentPos = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		printLog("onCreate");
 		setContentView(R.layout.activity_video);
		mWatingDialog = new ProgressDialog(this);
		mWatingDialog.setMessage(getString(R.string.loading));
		mWatingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mWatingDialog.show();
		// Cancelling the spinner, for example with the back key, is treated as abandoning the load
		// and finishes the activity.
		mWatingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				VideoPlayerActivity.this.finish();
			}
		});
		// Touches outside the spinner are ignored, so only an explicit cancel ends the activity.
		mWatingDialog.setCanceledOnTouchOutside(false);
		
		Intent intent = getIntent();
		final String url = intent.getStringExtra(BUNDLE_KEY_VIDEO_URL);
		
	    mVideoView = (VideoView) findViewById(R.id.videoview);
	    MediaController mc = new  MediaController(this);
	    // Anchoring places the controls over the video view, and the controller drives that same
	    // view.
	    mc.setAnchorView(mVideoView);
	    mc.setMediaPlayer(mVideoView);
        Uri videoURL = Uri.parse(url);
        mVideoView.setMediaController(mc);    
        mVideoView.setVideoURI(videoURL);
        mVideoView.requestFocus();
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mWatingDialog.dismiss();
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				printLog("error: what " + what + ", extra " + extra);
				mWatingDialog.dismiss();
				// Returning false below lets VideoView show its default error dialog; the activity
				// then finishes 1400 ms later on the UI thread.
				mVideoView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						VideoPlayerActivity.this.finish();
					}
				}, 1400);
				
				return false;
			}
		});
		
		mWatingDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		printLog("onDestroy");
		mVideoView.stopPlayback();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		printLog("onStop");
		// On return, onStop runs before onStart, so the position saved here is what onStart seeks
		// to. On first launch onStart does seekTo(0) and then start, which begins playback.
		mCurrentPos = mVideoView.getCurrentPosition();
		mVideoView.pause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		printLog("onStart");
		mVideoView.seekTo(mCurrentPos);
		mVideoView.start();
	}

	private void printLog(String msg) {
		Log.d(VIDEO_TAG, msg);
		mLogger.debug(msg);
	}
}
