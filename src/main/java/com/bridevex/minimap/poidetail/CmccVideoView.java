/*
 * Plays a streamed video URL inside an inflated layout with a surface, seek bar, time labels,
 * play/pause button and loading overlay. play() stores the URL, forces landscape and calls init(),
 * which makes a fresh MediaPlayer, wires its listeners and registers a surface callback.
 * surfaceCreated() then starts a PlayMovie thread that resets the player and calls prepareAsync(),
 * and onPrepared() starts playback and a once-per-second refresh loop through mHandler. Pause,
 * resume and seeks share mCurrentPosation, mPaused and mUpdateSeekBarFlag. stop() releases the
 * player, restores portrait, hides the view and notifies the IStopListener.
 */
package com.bridevex.minimap.poidetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;

@SuppressLint("NewApi")
public class CmccVideoView extends FrameLayout implements OnClickListener{
	private Context mContext;
	private View mVideoView;
	private SurfaceView mSuerfaceView;
	private SeekBar mSeekBar;
	private TextView mTextDispedView;
	private TextView mTxtTotalDispView;
	private ImageView mLoadingAnimView;
	private TextView mTxtLoadingInfo;
	private ImageView mPlayBtn;
	private LinearLayout mVidoOperationLayout;
	private View mBackGroundView;
	/**
	 * Replaced by init() on each play() and set to null by stop(), which is why most methods check
	 * it for null first.
	 */
	private MediaPlayer mMediaPlayer;
	
	private String mUrl="";
	/**
	 * Keeps the refresh loop alive; cleared on pause, completion and stop, or by the handler once
	 * the player is null.
	 */
	private boolean mUpdateSeekBarFlag=true;
	private UpDateSeekBar mSeekBarUpdateRunnable;
	/**
	 * While the user drags the thumb, the refresh loop sends no message, so the handler does not
	 * move the thumb back to the playing position.
	 */
	private boolean mSeekBarTrakingTouch=false;
	private boolean mIsPlaying=false;
	private boolean mShowButtons;//为true，播放按钮显示，反之隐藏
	/**
	 * Playback position in milliseconds, saved on pause and used to seek on resume or to start
	 * from when the surface is created again.
	 */
	private int mCurrentPosation;

	// 刷新已播放时间、总时间和进度条
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// With no player the loop is told to stop, so the next tick of UpDateSeekBar does not
			// reschedule itself.
			if(mMediaPlayer==null){
				mUpdateSeekBarFlag=false;
			}else if(mMediaPlayer.isPlaying()){
				mUpdateSeekBarFlag=true;
				int position=mMediaPlayer.getCurrentPosition();
				int duration=mMediaPlayer.getDuration();
				mTextDispedView.setText(parseTime(position));
				mTxtTotalDispView.setText(parseTime(duration));
				int max=mSeekBar.getMax();
				if(duration>0){
					// Scales milliseconds to the bar's range, e.g. position 30000, duration
					// 120000, max 100 gives progress 25; a duration of 0 or less leaves the bar
					// alone.
					mSeekBar.setProgress(position*max/duration);
				}
			}else{
				super.handleMessage(msg);
			}
		}
	};

	public CmccVideoView(Context context) {
		super(context);
		initConstruct(context);
	}
	public CmccVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConstruct(context);
	}

	public CmccVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConstruct(context);
	}
	
	private void initConstruct(Context context){
		mContext=context;
		// This player is replaced in init() before anything plays.
		mMediaPlayer=new MediaPlayer();
		mSeekBarUpdateRunnable= new UpDateSeekBar();
		// Inflating with this as root adds the layout as a child and returns this view, so later
		// findViewById calls on mVideoView find the layout's widgets.
		mVideoView=LayoutInflater.from(context).inflate(R.layout.poidetailvideo, this);	
	}
	@SuppressLint("NewApi")
	public void setVolumeControlStream() {
		((Activity)mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Called from play() each time, so every playback gets a new player with fresh listeners and a
	 * new surface callback.
	 */
	private void init() {
		mMediaPlayer=new MediaPlayer();
		setListener();
		if(null==mVideoView){
			return;
		}
		mSeekBar= (SeekBar) mVideoView.findViewById(R.id.seekbar);
		// 拖动时跳到拖动点播放
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				mSeekBarTrakingTouch=false;
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				mSeekBarTrakingTouch=true;
			}
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				if(fromUser&&(null!=mMediaPlayer)){		
					int max= seekBar.getMax();
					int duration= mMediaPlayer.getDuration();
					// Maps the bar back to milliseconds, e.g. progress 50 of max 100 on a 120000
					// ms video seeks to 60000.
					CmccVideoView.this.seekto(progress*duration/max);
				}	
			}
		});
		// 显示已播放时间：
		mTextDispedView= (TextView) mVideoView.findViewById(R.id.displayedtime);
		// 显示总时间：
		mTxtTotalDispView= (TextView) mVideoView.findViewById(R.id.displayeremained);
		// 播放或暂停按钮
		mPlayBtn= (ImageView) mVideoView.findViewById(R.id.play);
		mPlayBtn.setBackgroundResource(R.drawable.movie_play_bt);
		
		// Stays disabled and hidden until onPrepared() enables it and sets this view as its click
		// listener.
		mPlayBtn.setEnabled(false);
		mPlayBtn.setVisibility(View.GONE);
		mSeekBarUpdateRunnable= new UpDateSeekBar();
		
		mSuerfaceView= (SurfaceView) mVideoView.findViewById(R.id.mSurfaceView);
		mSuerfaceView.setVisibility(View.VISIBLE);
		mSuerfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSuerfaceView.getHolder().setKeepScreenOn(true);
		// Playback only begins when the surface exists; this callback is what starts PlayMovie.
		mSuerfaceView.getHolder().addCallback(new SurFaceViewCallBack());
		mSuerfaceView.setOnClickListener(this);
		mVidoOperationLayout= (LinearLayout) mVideoView.findViewById(R.id.rl2);
		mVidoOperationLayout.setVisibility(View.VISIBLE);
		
		
		mLoadingAnimView= (ImageView) mVideoView.findViewById(R.id.loadingAnim);
		mTxtLoadingInfo= (TextView) mVideoView.findViewById(R.id.loadiniginfo);
		mTxtLoadingInfo.setText("视频加载中，请稍候");
		mLoadingAnimView.setVisibility(View.VISIBLE);
		// Rotating loading indicator shown until onPrepared() clears it.
		Animation rotatanim = AnimationUtils.loadAnimation(mContext, R.anim.loadingscale);
		rotatanim.setInterpolator( new LinearInterpolator());
		mLoadingAnimView.setAnimation(rotatanim);
		mTxtLoadingInfo.setVisibility(View.VISIBLE);	
		mBackGroundView= mVideoView.findViewById(R.id.background);
		mBackGroundView.setVisibility(View.VISIBLE);
	}
	/**
	 * Ignores a null or empty URL, or a missing layout. Resets the start position to 0 and clears
	 * an earlier pause so surfaceCreated() plays from the beginning.
	 */
	public void play(String url) {
			if((null==url)||url.equals("")||(mVideoView==null)){
				return ;
			}
			mUrl=url;
			mCurrentPosation=0;
			mPaused=false;
			if(null!=mSeekBar){
				mSeekBar.setProgress(0);
			}
			mIsPlaying=true;
			this.setVisibility(VISIBLE);
			// 屏幕设置为横屏：
			if(((Activity) mContext).getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			init();
	}
	/**
	 * Formats milliseconds as zero-padded hh:mm:ss, e.g. 3725000 gives 3725 s, hour 1, minute 2,
	 * second 5, so "01:02:05"; 0 or negative gives "00:00:00".
	 */
	String  parseTime(int time){
			String timeS="00:00:00";
			if(time>0){
				int second=time/1000;
				int hour=second/3600;
				int minute=(second%3600)/60;
				second=second%60;
				String parseTime="";
				parseTime+=hour>=10?"":"0";
				parseTime+=Integer.toString(hour);
				parseTime+=":";
				parseTime+=minute>=10?"":"0";
				parseTime+=Integer.toString(minute);
				parseTime+=":";
				parseTime+=second>=10?"":"0";
				parseTime+=Integer.toString(second);
				timeS=parseTime;
			}
			return timeS;
	}
	/**
	 * Prepares the player off the main thread; mPost is the start offset in milliseconds handed to
	 * the prepared listener.
	 */
	class PlayMovie extends Thread{
			int mPost=0;
			public PlayMovie(int post){
				mPost=post;
			}
			
			@Override
			public void run() {
				Message msg= Message.obtain();
				try {
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mUrl);
					mMediaPlayer.setDisplay(mSuerfaceView.getHolder());
					// Replaces the empty prepared listener set in setListener(), so this one must
					// be set before prepareAsync().
					mMediaPlayer.setOnPreparedListener(new MediaPlayerPreparedListener(mPost));
					// Returns at once; onPrepared() runs later when the stream is ready.
					mMediaPlayer.prepareAsync();
				} catch (Exception e) {
					msg.what=2;
				}	
				super.run();
			}
			
	}
	/**
	 * Hides the loading overlay and controls, enables the button, then either starts playback or
	 * shows the paused state if onPause() ran during preparation.
	 */
	class MediaPlayerPreparedListener implements OnPreparedListener{
		int mPostSize=0;
		public MediaPlayerPreparedListener(int postsize){
			mPostSize=postsize;
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			hideTextInfo();
			mTxtLoadingInfo.setVisibility(View.GONE);
			mLoadingAnimView.setVisibility(View.GONE);
			mLoadingAnimView.clearAnimation();
			mPlayBtn.setVisibility(View.GONE);
			mVidoOperationLayout.setVisibility(View.GONE);
			mPlayBtn.setEnabled(true);
			mPlayBtn.setOnClickListener(CmccVideoView.this);
			mShowButtons=false;
			mUpdateSeekBarFlag=true;
			if(mMediaPlayer!=null&&(!mPaused)){
				mMediaPlayer.start();
				mPlayBtn.setBackgroundResource(R.drawable.movie_stop_bt);
				if(mPostSize>0){
					// Seeks after start() so a restart resumes at the saved offset; offset 0 plays
					// from the beginning.
					CmccVideoView.this.seekto(mPostSize);
				}		
				// The first tick runs on this new thread and only sends a message; later ticks are
				// posted to mHandler and run on its thread.
				new Thread(mSeekBarUpdateRunnable).start();
			}else if(mPaused){
				setPauseState();
			}
	}}
	
	/**
	 * Zero-length array used only as the lock object guarding mShowUpdateflag across listener
	 * callbacks.
	 */
	byte[] mupdateFlag=new byte[0];
	boolean mShowUpdateflag=false;
	private void setUpdateFlag(boolean flag){
		synchronized (mupdateFlag) {
			mShowUpdateflag=flag;
		}
	}
	private boolean getUpdateFlag(){
		synchronized (mupdateFlag) {
			return mShowUpdateflag;
		}
	}
	private void setListener() {
		// Maps the error pair to a message only for the listed what/extra combinations; any other
		// pair leaves errMsg empty, so nothing is shown and playback is not stopped.
		mMediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(mContext==null){
					return false;
				}
				String errMsg="";
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:{
					switch (extra) {
					case MediaPlayer.MEDIA_ERROR_IO:
						errMsg=mContext.getString(R.string.data_error);
						break;
						
					case MediaPlayer.MEDIA_ERROR_MALFORMED:{
						errMsg="流媒体格式错误！";
					}break;

					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:{
						errMsg="当前手机不支持播放功能";
					}break;

					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:{
						errMsg="获取流媒体数据网络超时";
					}break;
					}
				}break;	
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:{  // 媒体服务死掉了
					switch (extra) {
					case MediaPlayer.MEDIA_ERROR_IO:
						errMsg=mContext.getString(R.string.net_error);
						break;	
					case MediaPlayer.MEDIA_ERROR_MALFORMED:{
						errMsg="流媒体格式错误！";
					}break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:{
						errMsg="当前手机不支持播放功能";
					}break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:{
						errMsg="获取流媒体数据网络超时";
					}break;
					}
				}break;
				}
				if(!errMsg.equals("")){
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();	
					// stop() is posted to mHandler so it runs on the handler's thread, outside the
					// error callback.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							stop();
						}
					});		
				}
					// Returning false tells MediaPlayer the error was not handled, so it goes on
					// to call the completion listener.
					return false;
				}
			});	
			
			mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					switch (what) {
					// Sets the flag that lets buffering percentages show while playback waits; the
					// end of buffering clears it and hides the overlay.
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						setUpdateFlag(true);
						return true;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						setUpdateFlag(false);
						hideTextInfo();
						return true;
					}
					return false;
				}
			});
			mMediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					// Below 100 the percentage is shown only while buffering is flagged and the
					// player reports playing; at 100 the overlay is hidden if buffering was
					// flagged.
					if (percent < 100) {
						if ((getUpdateFlag()
								&& (mMediaPlayer != null) && mMediaPlayer
								.isPlaying())) {
							showTextInfo("视频加载中，请稍候  " + percent + "%");
						}
					} else {
						if (getUpdateFlag()) {
							hideTextInfo();
						}
					}
	
				}
			});

			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mUpdateSeekBarFlag = false;
					// Posted to the seek bar so the reset runs on the view's UI thread; the next
					// play then starts from 0 with a full bar until refreshed.
					mSeekBar.post(new Runnable() {
						@Override
						public void run() {
							mCurrentPosation=0;
							int max = mSeekBar.getMax();
							mSeekBar.setProgress(max);
						}
					});
					mPlayBtn.setBackgroundResource(R.drawable.movie_play_bt);
				}
			});
			// Empty listener; PlayMovie installs the working one before preparing.
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {	
				}
			});
		
	}
	//更新进度条
	class  UpDateSeekBar implements Runnable{
		/**
		 * Sends one refresh message unless the user is dragging, then reschedules itself 1000 ms
		 * later while mUpdateSeekBarFlag is set.
		 */
		@Override
		public void run() {
			if (!mSeekBarTrakingTouch) {
				Message msg= Message.obtain();
				mHandler.sendMessage(msg);
			}
			if(mUpdateSeekBarFlag){
				mHandler.postDelayed(mSeekBarUpdateRunnable,1000l);
			}	
		}
	}

	@Override
	public void onClick(View v) {
		// The play button toggles by the player's actual state, not by mPaused.
		if(mPlayBtn.equals(v)){
			 if (mMediaPlayer.isPlaying()) {
				onPause();
			}
			 else{
				onResume();
			 }
		}
		else if(mSuerfaceView.equals(v)){
			// Tapping the surface toggles the controls; showing them also forces the surface to
			// fill its parent.
			if(mShowButtons){
				mPlayBtn.setVisibility(View.GONE);
				mVidoOperationLayout.setVisibility(View.GONE);
				mShowButtons=false;
			}
			else{
				mVidoOperationLayout.setVisibility(View.VISIBLE);
				mPlayBtn.setVisibility(View.VISIBLE);
				mSuerfaceView.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams paramSuerFaceView= mSuerfaceView.getLayoutParams();
				paramSuerFaceView.height=android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				paramSuerFaceView.width=android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				mSuerfaceView.setLayoutParams(paramSuerFaceView);
				mShowButtons=true;
			}
		}
		
	}

	public boolean isPlaying() {
		// True while play() has been called and the view is visible, even before the player has
		// started, or whenever the player reports playing.
		return (mIsPlaying&&(getVisibility()==View.VISIBLE))||((mMediaPlayer!=null)&& mMediaPlayer.isPlaying());
	}
	/**
	 * Does nothing before play() has found the child views. Afterwards mMediaPlayer is null, so
	 * pause, resume and seek do nothing until play() creates a new player. Portrait is restored
	 * only if landscape had been requested.
	 */
	public void  stop() {
		if(mMediaPlayer==null||mSuerfaceView==null){
			return;
		}
		// stop() is only called when the player is playing; release() runs in every case.
		if(mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
		}
		mMediaPlayer.release();
		mMediaPlayer=null;
		mIsPlaying=false;
		mUpdateSeekBarFlag=false;
		//  屏幕恢复为竖屏：
		if(((Activity) mContext).getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.setVisibility(GONE);
		hideTextInfo();
		mSuerfaceView.setVisibility(GONE);
		mPlayBtn.setVisibility(GONE);
		mVidoOperationLayout.setVisibility(GONE);
		mPlayBtn.setEnabled(true);	
		// Called after the view is hidden, so the listener sees the final stopped state.
		if(mStopListener!=null){
			mStopListener.onStop();	
		}	
	}
	/**
	 * Saves the current position so onResume() can seek back to it, and freezes the labels at that
	 * point.
	 */
	public void setPauseState(){
		if(mMediaPlayer!=null){
			showTextInfo("视频已暂停");
			mPlayBtn.setBackgroundResource(R.drawable.movie_play_bt);
			mCurrentPosation=mMediaPlayer.getCurrentPosition();
			int postsize=mMediaPlayer.getDuration();
			mTextDispedView.setText(parseTime(mCurrentPosation));
			mTxtTotalDispView.setText(parseTime(postsize));
			mUpdateSeekBarFlag=false;
		}	
	}
	boolean mPaused=false;
	public void onPause() {
		if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
			setPauseState();
			mMediaPlayer.pause();	
		}
		// Set even if the player was not playing, so a pause during preparation keeps onPrepared()
		// from starting playback.
		mUpdateSeekBarFlag=false;
		mPaused=true;	
	}
	/**
	 * 显示状态栏
	 * @param txt
	 */
	public  void showTextInfo(String txt){
		mBackGroundView.setVisibility(View.VISIBLE);
		mTxtLoadingInfo.setText(txt);
		mTxtLoadingInfo.setVisibility(View.VISIBLE);
		mLoadingAnimView.setVisibility(View.GONE);
		mLoadingAnimView.clearAnimation();
	}
	
	/**
	 * Only hides the background; the text and loading animation keep their own visibility.
	 */
	public void  hideTextInfo(){
		mBackGroundView.setVisibility(View.GONE);
	}
	/**
	 * Does nothing once stop() has cleared the player or while this view is not visible.
	 */
	private void onResume() {
		if((mMediaPlayer!=null)&&(getVisibility()==View.VISIBLE)){
				// Restarts the refresh loop only if it had stopped, so two loops do not run at
				// once.
				if(!mUpdateSeekBarFlag){
					mUpdateSeekBarFlag=true;
					new Thread(mSeekBarUpdateRunnable).start();
				}
				
				hideTextInfo();
				mLoadingAnimView.setVisibility(View.GONE);
				mTxtLoadingInfo.setVisibility(View.GONE);
				if(mMediaPlayer!=null){
					// Seeks to the position saved by setPauseState(), or 0 after completion,
					// before starting.
					CmccVideoView.this.seekto(mCurrentPosation);
					mMediaPlayer.start();
				}
				mPaused=false;
				mPlayBtn.setBackgroundResource(R.drawable.movie_stop_bt);	
		}
	}
	/**
	 * Notified at the end of stop(); may stay null.
	 */
	IStopListener mStopListener;
	public  interface  IStopListener{
		public void  onStop();
	}
	public void setOnStopListener(IStopListener stoplistener){
		mStopListener=stoplistener;
	}
	public void seekto(int post){
		if(mMediaPlayer!=null){
			mMediaPlayer.seekTo(post);
		}
	}
    class SurFaceViewCallBack  implements Callback {
		private SurFaceViewCallBack() {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// After a pause only the new surface is attached to the existing player; otherwise the
			// stream is loaded again from mCurrentPosation.
			if(mPaused){
				if(mMediaPlayer!=null){
					mMediaPlayer.setDisplay(mSuerfaceView.getHolder());
				}		
			}
			else {
				// A saved position means a restart: PlayMovie seeks to it once prepared, and the
				// refresh flag is set before the loop is started.
				if((mCurrentPosation>0)&&(mUrl!=null)){
					PlayMovie playmovie= new PlayMovie(mCurrentPosation);
					playmovie.start();
					mUpdateSeekBarFlag=true;
					int max= mSeekBar.getMax();
					int duration= mMediaPlayer.getCurrentPosition();
					mSeekBar.setProgress(mCurrentPosation*duration/max);
				}
				else {
					PlayMovie playmovie= new PlayMovie(mCurrentPosation);
					playmovie.start();
				}
			}
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}	
	};
}
