/*
 * Wraps the iFlytek speech synthesizer in one lazily created shared instance that speaks text with
 * the local engine. initContext must run before init or playText, because the synthesizer, the
 * string resources and the asset paths are all read from the static context. playText builds and
 * configures the synthesizer on first use, starts speaking, and gives each request a
 * SynthesizerListenerWrapper that reports completion, with the spoken text, to the caller's
 * PlaySoundListener. setSpeekSpeed changes the speed of an existing synthesizer, and destroy
 * releases it so that the next playText builds a new one.
 */
package com.iflytek.tts.TtsService;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.bridevex.birdmap.R;
import com.bridevex.navi.PlaySoundThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TTSController {

	private static final Logger logger = LoggerFactory.getLogger(TTSController.class
			.getSimpleName());
	// 合成对象.
	private SpeechSynthesizer mSpeechSynthesizer;
	private static final String LOG_TAG = TTSController.class.getSimpleName();
	public static final int MAX_SPEED = 70; // 最大速度

	/**
	 * Speed applied when setSpeekSpeed receives -1.
	 */
	public static final int DEF_SPEED = 50; // 默认速度

	// 缓冲进度
	private int mPercentForBuffering = 0;
	// 播放进度
	private int mPercentForPlaying = 0;

	/**
	 * Static and shared by the single instance, so initContext has to set it before any method
	 * that builds or configures the synthesizer.
	 */
	private static Context mContext;

	private static TTSController ttsManager;

	TTSController() {

	}

	public static void initContext(Context context) {
		mContext = context;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TTSController getInstance() {
		if (ttsManager == null) {
			ttsManager = new TTSController();
		}
		return ttsManager;
	}

	/*
	 * 初始化tts引擎
	 */
	public void init() {
		// The synthesizer is created with mTtsInitListener, which only logs the init code, and
		// parameters are set right away without waiting for that callback.
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
		initSpeechSynthesizer();
	}

	public void playText(String text, PlaySoundThread.PlaySoundListener listener) {
		// A null synthesizer means init has not run yet or destroy has cleared it, so it is
		// rebuilt here before speaking.
		if (mSpeechSynthesizer == null) {
			init();
		}
		int code = mSpeechSynthesizer.startSpeaking(text, new SynthesizerListenerWrapper(
				listener, text));
		// A non-zero code means startSpeaking did not accept the request, so the listener is told
		// at once. A zero code leaves notification to the wrapper's onCompleted.
		if (code != 0 && listener != null) {
			listener.SpeechSynthesizerError(code);
		}
		showTip("code :" + code);
		logger.debug("语音合成code：" + code);
	}

	private void initVoice() {
		StringBuilder param = new StringBuilder();
		param.append("appid=" + "YOUR_APP_ID");
		param.append(",lib_name=Operator");
		param.append("msc");
		param.append(",");
		param.append("engine_mode" + "="
				+ "msc");

		SpeechUtility.createUtility(mContext.getApplicationContext(),
				param.toString());

	}

	public void stopSpeaking() {
		if (mSpeechSynthesizer != null) {
			mSpeechSynthesizer.stopSpeaking();
		}
	}

	/**
	 * Only logs the engine's init result, and no state depends on it.
	 */
	private InitListener mTtsInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			logger.debug("InitListener:" + code);
		}
	};

	private void showTip(String str) {
		Log.d(LOG_TAG, str);
	}

	public void startSpeaking() {
		isfinish = true;
	}

	boolean isfinish = true;

	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			showTip("开始播放");
		}

		@Override
		public void onSpeakPaused() {
			showTip("暂停播放");
		}

		@Override
		public void onSpeakResumed() {
			showTip("继续播放");
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			// Each progress callback stores only its own percentage but logs both values, so every
			// message pairs the latest buffering and playing progress.
			mPercentForBuffering = percent;
			showTip(String.format(
					mContext.getString(R.string.tts_toast_format),
					mPercentForBuffering, mPercentForPlaying));
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			mPercentForPlaying = percent;
			showTip(String.format(
					mContext.getString(R.string.tts_toast_format),
					mPercentForBuffering, mPercentForPlaying));
		}

		@Override
		public void onCompleted(SpeechError error) {
			logger.debug("SynthesizerListener:onCompleted" + error);
			if (error == null) {
				showTip("播放完成");
			} else if (error != null) {
				showTip(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			showTip("" + eventType);
		}
	};

	/**
	 * -1 restores DEF_SPEED, so "50" is set. A value from 0 to 100 is passed as text, so 70
	 * becomes "70". Any other value leaves the current speed unchanged. The synthesizer must
	 * already exist, because this method does not create it.
	 */
	public void setSpeekSpeed(int progress) {
		if (progress == -1) {
			mSpeechSynthesizer.setParameter("speed", "" + DEF_SPEED);
			return;
		}
		if (progress >= 0 && progress <= 100) {
			mSpeechSynthesizer.setParameter("speed", "" + progress);

		}

	}

	private void initSpeechSynthesizer() {

		// Setting params to null clears earlier parameters, so each init starts from only the
		// values set below.
		mSpeechSynthesizer.setParameter("params", null);// 清空参数
		// The local engine reads its voice data from the asset files listed by getResourcePath.
		mSpeechSynthesizer.setParameter("engine_type",
				"local");
		mSpeechSynthesizer.setParameter("text_encoding", "gb2312");

		mSpeechSynthesizer.setParameter("voice_name",
				mContext.getString(R.string.preference_default_tts_role));
		mSpeechSynthesizer.setParameter("tts_res_path", getResourcePath());
		mSpeechSynthesizer.setParameter("volume",
				mContext.getString(R.string.preference_default_tts_volume));
		mSpeechSynthesizer.setParameter("pitch",
				mContext.getString(R.string.preference_default_tts_pitch));

		mSpeechSynthesizer.setParameter("stream_type",
				mContext.getString(R.string.preference_tts_stream));
		// The synthesizer is told not to request audio focus.
		mSpeechSynthesizer.setParameter("request_audio_focus", "false");
		mSpeechSynthesizer.setParameter("audio_format", "wav");
		// The synthesized audio is also written as a wav file under external storage.
		mSpeechSynthesizer.setParameter("tts_audio_path",
				(Environment.getExternalStorageDirectory())
						+ "/jalnovio/" + "msc" + "/tts.wav");
	}

	/**
	 * Joins two asset resource paths with a semicolon: the common tts/common.jet first, then the
	 * voice file named after preference_default_tts_role. For a role "r", the result is the path
	 * of tts/common.jet, then ";", then the path of tts/r.jet. voice_name uses the same string
	 * resource, so the voice and its resource file stay matched.
	 */
	private String getResourcePath() {
		StringBuffer tempBuffer = new StringBuffer();
		tempBuffer
				.append(ResourceUtil.generateResourcePath(mContext,
						ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
		tempBuffer.append(";");
		tempBuffer.append(ResourceUtil.generateResourcePath(mContext,
				ResourceUtil.RESOURCE_TYPE.assets, "tts/"
						+ mContext.getString(R.string.preference_default_tts_role)
						+ ".jet"));
		return tempBuffer.toString();
	}

	/**
	 * Playback is stopped before the engine is destroyed. Clearing the field lets playText create
	 * a new synthesizer later.
	 */
	public void destroy() {
		if (mSpeechSynthesizer != null) {
			mSpeechSynthesizer.stopSpeaking();
			mSpeechSynthesizer.destroy();
			mSpeechSynthesizer = null;
		}
	}

	/**
	 * One listener is created per playText request. It ignores progress and reports only
	 * completion, and it carries the request's text so the caller can tell which utterance
	 * finished.
	 */
	static class SynthesizerListenerWrapper implements SynthesizerListener {
		PlaySoundThread.PlaySoundListener mSoundListener = null;
		String mSoundStr = "";

		public SynthesizerListenerWrapper(PlaySoundThread.PlaySoundListener soundListener,
				String soundStr) {
			super();
			mSoundListener = soundListener;
			mSoundStr = soundStr;
		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// onCompleted runs with or without an error, and in both cases the listener gets only
			// the text, not the error.
			if (mSoundListener != null) {
				mSoundListener.onPlaySoundFinished(mSoundStr);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

	}

}
