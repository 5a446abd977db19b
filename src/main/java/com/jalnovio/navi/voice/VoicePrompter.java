/*
 * Turns a PlaybackState into one spoken prompt string and limits how often prompts are produced.
 * buildSound first asks getPriority for a priority, which is -1 while the previous prompt's
 * estimated speaking time has not yet passed. It then takes the busy flag and builds text with the
 * builder that the mode selects, checking timing with VoiceUtils.canPlayPrompt for some speech
 * types. Finally it tidies the text and opens a new quiet window. PromptState is created lazily
 * and carries the last sound and prompt codes between calls.
 */
package com.jalnovio.navi.voice;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.walk.NaviPathBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class VoicePrompter {

	public static int defaultMode = 1;

	public boolean initialized;
	private VNaviDataManager dataManager = null;
	public boolean busy;
	public boolean ready;

	private String statusText = "";
	private VoicePromptBuilder primaryProvider;
	private NaviPromptBuilder fallbackProvider;
	private PromptState stateTracker;
	private PlaybackState playback;
	Handler handler;
	private Map<String, PlaybackState> playbackCache;
	public HashMap<Integer, String> soundCache = null;
	Timer timer = null;
	public boolean disabled = false;
    Thread worker;
    private String soundText;
    /**
     * The quiet window after the last returned prompt: getPriority refuses ordinary prompts until
     * currentTimeMillis passes lastPlayTime + durationMs.
     */
    private long lastPlayTime = 0;

    private long durationMs = 0;

	private int minPriority = -1;
	private int eventType;
    private String pendingText;

	private static String version = "1.0";
	
	public VoicePrompter(VNaviDataManager dm) {
		dataManager = dm;
		initialized = true;
		busy = false;
		disabled = false;
		playbackCache = new HashMap<String, PlaybackState>();
		primaryProvider = new VoicePromptBuilder(dm);
		fallbackProvider = new NaviPromptBuilder(dm);
		soundCache = new HashMap<Integer, String>();
	}

	/**
	 * Maps a mode and prompt code to a priority, or to -1 to suppress the prompt. A change to code
	 * 14 or 301, when the last sound code differs, gets 276 and skips the window check. Any other
	 * result becomes -1 while the window is open. Example: mode 1 with code 99 gives 277, and mode
	 * 2 with code -2 gives 297. Modes outside 1 to 4 keep -1.
	 */
	public int getPriority(int mode, int code) {
		boolean ok = false;
		int priority = -1;

		if (stateTracker != null
				&& ((14 == code && stateTracker.lastSoundCode != 14)
				|| (301 == code && stateTracker.lastSoundCode != 301))) {
			priority = 276;
			ok = true;
		} else {

			if (1 == mode || 4 == mode) {
				if (43 == code || 99 == code)
					priority = 277;
				else
					priority = 276;
			}

			else if (2 == mode) {
				// Code 38 in mode 2 returns 326 before the window check is reached, so it is never
				// throttled.
				if (38 == code) {
					return 326;
				}
				priority = 296;

				switch (code) {
				case -2:
					priority = 297;
					break;
				case 99:
					priority = 296;
					break;
				case -3:
					priority = 296;
					break;
				// Any code not listed overrides the 296 set above with 276.
				default:
					priority = 276;
				}
			} else if (3 == mode) {
				priority = 257;
			}

		}

		if ((!ok || priority <= minPriority)
				&& System.currentTimeMillis() - lastPlayTime < durationMs)
			return -1;

		return priority;

	}

	/**
	 * Returns an empty string when disabled, when playback is null, when throttled, when another
	 * build holds busy, or when no text results. Every exit after busy is set clears it again. Any
	 * new return path must do the same, or every later call returns empty.
	 */
	public String buildSound(int mode, PlaybackState playback) {

		if (disabled)
			return "";
		if (playback == null)
			return "";
		if (stateTracker == null)
			stateTracker = new PromptState();
		this.playback = playback;

		int priority = getPriority(mode, playback.promptIndex);
		// These three codes get 276 even when getPriority returned -1, so they bypass the quiet
		// window.
		if (playback.promptIndex == -3 || playback.promptIndex == -4
				|| playback.promptIndex == -2)
			priority = 276;
		if (-1 == priority)
			return "";

		{
			if (busy) {

				return "";
			}

			busy = true;

		}

		if (1 == mode) {

			soundText = primaryProvider.buildPrompt(this.playback, stateTracker);

			statusText = "__导航转向音";
			// While the data manager has a request pending, the primary text is dropped so that
			// the fallback builder speaks instead.
			if (dataManager.requestPending) {

				soundText = null;
			}
			if (null == soundText) {
				String text = fallbackProvider.buildPrompt(this.playback,
						stateTracker);
				statusText = "__插播音类型："
						+ fallbackProvider.getSpeechTypeName();
                // On this path the fallback builder's speech code replaces the priority, and -1
                // aborts the build.
                priority = fallbackProvider.getSpeechCode();
				if (priority == -1) {
					stateTracker.active = false;
					busy = false;
					return "";
				}
				soundText = text;
				NaviLogger.getInstance().writeNaviLog(
						" navi soundinfo：" + soundText + ","
								+ fallbackProvider.getSpeechType());

				// These speech types are spoken only if canPlayPrompt finds enough time before the
				// next distance band. Otherwise the builder rolls back that type.
				if ((fallbackProvider.getSpeechType() == 97 && playback.promptIndex != -4)
                        || fallbackProvider.getSpeechType() == 500
						|| fallbackProvider.getSpeechType() == 391) {
					if (!VoiceUtils.canPlayPrompt(dataManager, soundText,
							this.playback, stateTracker)) {
						NaviLogger.getInstance().writeNaviLog(
								" navi soundinfo：VNSoundControler = true");
						stateTracker.active = false;
						busy = false;
						fallbackProvider.rollback(fallbackProvider
								.getSpeechType());
						return "";
					}
				}
				if (soundText != null)
					stateTracker.lastSoundCode = fallbackProvider
							.getSpeechType();
				stateTracker.lastPromptCode = priority;
			}

		} else if (2 == mode) {

			soundText = fallbackProvider.buildPrompt(playback, stateTracker);

			statusText = "__插播音类型："
					+ fallbackProvider.getSpeechTypeName();

			NaviLogger.getInstance().writeNaviLog(
					" navi soundinfo2：" + soundText + ","
							+ fallbackProvider.getSpeechType());
			if ((fallbackProvider.getSpeechType() == 97
					|| fallbackProvider.getSpeechType() == 500 || fallbackProvider
					.getSpeechType() == 391)) {
				if (!VoiceUtils.canPlayPrompt(dataManager, soundText, playback,
						stateTracker)) {
					NaviLogger.getInstance().writeNaviLog(
							" navi soundinfo2：VNSoundControler = true");
					busy = false;
					stateTracker.active = false;
					fallbackProvider
							.rollback(fallbackProvider.getSpeechType());
					return "";
				}
			}

			if (soundText != null)
				stateTracker.lastSoundCode = fallbackProvider.getSpeechType();

		} else if (3 == mode) {
			soundText = null;
		}

		else if (4 == mode) {

			soundText = NaviPathBuilder.composeVoiceText(dataManager, playback,
					stateTracker);
			if (TextUtils.isEmpty(soundText)) {
				soundText = NaviPathBuilder.getExitPrompt(dataManager, playback,
						stateTracker);
			}
			if (TextUtils.isEmpty(soundText))
				soundText = NaviPathBuilder.buildReroutePrompt(
						fallbackProvider, dataManager, playback, stateTracker);
		}

		if (TextUtils.isEmpty(soundText)) {
			stateTracker.active = false;
			busy = false;
			return "";
		}

		playback.turnIndex = priority;
		stateTracker.lastPromptCode = priority;

		{

			primaryProvider.clearPrompt();
			fallbackProvider.clearSpeech();

		}

		if (disabled) {
			stateTracker.active = false;
			busy = false;
			return "";
		}

		// Removes literal null text, collapses one level of double commas and drops one trailing
		// comma. Example: "A,null,B," becomes "A,,B,", then "A,B,", then "A,B".
		if (null != soundText) {
			soundText = soundText.replaceAll("null", "");
			soundText = soundText.replaceAll("NULL", "");
			soundText = soundText.replaceAll(",,", ",");
			if (soundText.endsWith(",")) {
				soundText = (String) soundText.subSequence(0,
						soundText.length() - 1);
			}
		}

		{

			NaviLogger.getInstance().writeNaviLog(soundText);

			NaviLogger.getInstance().writeNaviLog(" Sound N01");
			Log.e("jdoe", soundText);

			lastPlayTime = System.currentTimeMillis();

			// Estimates speaking time as 257 ms per character plus 400 ms. Ten characters give
			// 2970 ms, or 5970 ms with the extra 3000 ms for prompt 43 or speech type 208.
			durationMs = (long) (soundText.length() * 257.0F + 400.0F);
			if (playback.promptIndex == 43
					|| fallbackProvider.getSpeechType() == 208) {
				durationMs += 3000;
			}

			busy = false;
			dataManager.promptReady = true;

			stateTracker.active = false;
			return soundText;
		}

	}

	/**
	 * Sets disabled and clears the builders, the tracker and the last playback state. With
	 * isLimited true the current quiet window is kept; otherwise it is cleared.
	 */
	public void cancel(boolean isLimited) {

		busy = false;
		disabled = true;
		if (!isLimited) {
			lastPlayTime = 0;
			durationMs = 0;
		}
		if (primaryProvider != null)
			primaryProvider.clearPrompt();
		if (fallbackProvider != null)
			fallbackProvider.clearSpeech();
		if (stateTracker != null)
			stateTracker.clear();
		if (playback != null)
			playback.reset();
		if (fallbackProvider != null)
			fallbackProvider.reset();

	}

	public PromptState getStateTracker() {
		if (stateTracker == null)
			stateTracker = new PromptState();
		return stateTracker;
	}

    /**
     * Drops the builders, the tracker and the cached state, and leaves disabled set so that
     * buildSound returns empty.
     */
    public void release() {
		if (stateTracker != null) {
			stateTracker.clear();
		}

		primaryProvider = null;
		fallbackProvider = null;

		stateTracker = null;
		playback = null;
		playbackCache = null;
		pendingText = null;
		soundText = null;
		eventType = -1;
		busy = false;

		handler = null;
		worker = null;
		initialized = true;
		ready = false;

		disabled = true;

		lastPlayTime = 0;
		durationMs = 0;

	}


    public void setLevel(int iLevel) {
        fallbackProvider.setCityIndex(iLevel);
    }

	public static int instanceCount = 0;

	/** The playback state prompts are built in. */
	public PlaybackState getSettings() {
		return playback;
	}
}
