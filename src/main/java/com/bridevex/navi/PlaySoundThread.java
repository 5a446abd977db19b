/*
 * Worker thread that speaks queued text through TTSController one request at a time. playSound
 * appends to a shared list and wakes the thread. run waits while the list is empty, takes the head
 * under the list's monitor, and speaks outside the lock so new requests can queue during playback.
 */
package com.bridevex.navi;

import android.content.Context;

import com.iflytek.tts.TtsService.TTSController;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaySoundThread extends Thread {

	private static final String LOG_TAG = PlaySoundThread.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private Context mContext;
	private final LinkedList<SoundHolder> mSoundHolderList = new LinkedList<PlaySoundThread.SoundHolder>();
	private TTSController mTts = null;

	public PlaySoundThread(Context context) {
		super("PlaySoundThread");
		mContext = context;
		mTts = TTSController.getInstance();// 获取tts实例对象
		mTts.init(); // 初始化
	}

	@Override
	public void run() {

		while (!this.isInterrupted()) {

			SoundHolder holder;

			synchronized (mSoundHolderList) {
				if (mSoundHolderList.size() < 1) {
					try {
						// An interrupt during wait ends the loop.
						mSoundHolderList.wait();
					} catch (InterruptedException e) {
						logger.debug(e.getMessage(), e);
						break;
					}
				}

				// Can be null after interrupt empties the list and wakes the thread, hence the
				// check below.
				holder = mSoundHolderList.poll();
			}

			if (holder != null && holder.getSoundString() != null) {
				mTts.playText(holder.getSoundString(), holder.getPlaySoundListener());
			}
		}
	}

	public void playSound(String soundStr, PlaySoundListener listener) {
		synchronized (mSoundHolderList) {
			mSoundHolderList.add(new SoundHolder(soundStr, listener));
			mSoundHolderList.notifyAll();
		}
	}
	
	/**
	 * Stops the current utterance and drops pending ones; the thread keeps running.
	 */
	public void stopPlaySound() {
	    mTts.stopSpeaking();
	    clearThread();
	}

	@Override
	public void interrupt() {
		super.interrupt();
		// Empties the queue and wakes a waiting run loop so it can exit.
		synchronized (mSoundHolderList) {
			mSoundHolderList.clear();
			mSoundHolderList.notifyAll();
		}
	}
	
	public void clearThread() {
	    synchronized (mSoundHolderList) {
            mSoundHolderList.clear();
        }
	}

	public interface PlaySoundListener {
		void onPlaySoundFinished(String text);
		void SpeechSynthesizerError(int code);
	}

	static class SoundHolder {
		private String soundStr;
		private PlaySoundListener listener;

		public SoundHolder(String soundStr, PlaySoundListener listener) {
			this.soundStr = soundStr;
			this.listener = listener;
		}

		public String getSoundString() {
			return soundStr;
		}

		public PlaySoundListener getPlaySoundListener() {
			return listener;
		}
	}
}
