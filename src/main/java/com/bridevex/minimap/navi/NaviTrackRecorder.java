/*
 * Turns live navigation updates into per-road track segments and hands them to
 * NaviTrackFileManager when navigation stops. put() keeps only the latest coordinate and road
 * name. A Timer samples that value every two seconds and adds it to the current segment. When the
 * road name changes, the segment is closed and a new one begins. stop() cancels the timer, may
 * close the last segment, and passes a copy of the closed segments to be saved. upload() is
 * refused while recording, and init() must supply the Context before save or upload use it.
 */
package com.bridevex.minimap.navi;

import android.content.Context;
import android.text.TextUtils;

import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NaviTrackRecorder {
	private static final String LOG_TAG = NaviTrackRecorder.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private static NaviTrackRecorder mInstance = new NaviTrackRecorder();

	/**
	 * Closed segments waiting to be saved. Its monitor is held by every timer tick and by stop(),
	 * so a tick cannot run during the final flush.
	 */
	private List<NaviTrack> mResultTracks = new ArrayList<NaviTrack>();
	private Context mContext;
	private NaviItem mNaviItem = new NaviItem();
	/**
	 * Set by put() and cleared by process(), so each stored sample is added at most once even if
	 * several ticks pass without new input.
	 */
	private boolean mNaviItemAvail;

	private NaviTrack mCurrentTrack;

	private Timer mRecordTimer;
	private static final int REPEAT_TIME_SPAN = 2000;

	private volatile boolean mIsRecording;

	public static NaviTrackRecorder instance() {
		return mInstance;
	}

	private NaviTrackRecorder() {

	}

	public void init(Context context) {
		logger.debug("init");
		this.mContext = context;
	}

	public void start() {
		if (mIsRecording) {
			return;
		}
		logger.debug("start");

		if (mRecordTimer != null) {
			mRecordTimer.cancel();
			mRecordTimer.purge();
		}

		// The first tick may run before the recording flag below is set; process() then just
		// returns, and the next tick two seconds later samples normally.
		mRecordTimer = new Timer();
		mRecordTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 只在录制状态下进行
				synchronized (mResultTracks) {
					process();
				}
			}
		}, 0, REPEAT_TIME_SPAN);
		mIsRecording = true;
	}

	public void stop() {
		if (!mIsRecording) {
			return;
		}
		logger.debug("interruptTimer");

		if (mRecordTimer != null) {
			mRecordTimer.cancel();
			mRecordTimer.purge();
			mRecordTimer = null;
		}

		// Clearing the flag inside the lock makes any tick waiting on the lock return without
		// touching the state being reset.
		synchronized (mResultTracks) {
			mIsRecording = false;
			forceProcess();
			save();
			mCurrentTrack = null;
			mNaviItemAvail = false;
		}
	}

	public void upload() {
		if (!mIsRecording) {
			logger.debug("upload");
			NaviTrackFileManager.instance().upload(mContext);
		} else {
			logger.debug("upload failed while recording");
		}
	}

	public void put(NaviInfo naviInfo) {
		if (!mIsRecording) {
			logger.debug("put: !mIsRecording");
			return;
		}
		if (naviInfo == null) {
			logger.debug("put: naviInfo == null");
			return;
		}

		NaviLatLng coord = naviInfo.getCoord();
		if (coord == null) {
			logger.debug("put: coord == null");
			return;
		}

		String roadName = naviInfo.getCurrentRoadName();
		if (TextUtils.isEmpty(roadName)) {
			logger.debug("put: roadName isEmpty");
			roadName = "无名道路";
		}

		// Only the latest put() survives between ticks; earlier samples from the same two-second
		// window are overwritten.
		synchronized (mNaviItem) {
			mNaviItem.coord = coord;
			mNaviItem.roadName = roadName;
			mNaviItemAvail = true;
		}
	}

	private void process() {
		if (!mIsRecording) {
			logger.debug("process: !mIsRecording");
			return;
		}

		synchronized (mNaviItem) {
			if (!mNaviItemAvail) {
				return;
			}

			if (mCurrentTrack == null) {
				// 初始化
				mCurrentTrack = new NaviTrack();
				mCurrentTrack.beginTime = System.currentTimeMillis();
				mCurrentTrack.roadName = mNaviItem.roadName;
				mCurrentTrack.coords.add(mNaviItem.coord);
			} else {
				// E.g. a segment on road A holding 3 points sees road B. A gets its end time and
				// is queued, and a new B segment starts with this point.
				if (!mCurrentTrack.roadName.equals(mNaviItem.roadName)) {
					// 换路
					mCurrentTrack.endTime = System.currentTimeMillis();
					mResultTracks.add(mCurrentTrack);

					// 初始化
					mCurrentTrack = new NaviTrack();
					mCurrentTrack.beginTime = System.currentTimeMillis();
					mCurrentTrack.roadName = mNaviItem.roadName;
				}

				mCurrentTrack.coords.add(mNaviItem.coord);
			}

			mNaviItemAvail = false;

			logger.debug("process: roadName=" + mNaviItem.roadName + ";coord="
					+ mNaviItem.coord);
		}
	}

	private void forceProcess() {

		// Only for the billing bind type is the still-open segment closed and queued; otherwise it
		// is dropped when stop() clears it.
		if (CMLoginManager.instance().getRequestInfo().getBindType() != RequestInfo.BindType.billing) {
			logger.debug("forceProcess : type != BindType.billing");
			return;
		}

		if (mCurrentTrack != null) {
			mCurrentTrack.endTime = System.currentTimeMillis();
			mResultTracks.add(mCurrentTrack);

			logger.debug("forceProcess: done");
		}
	}

	/**
	 * The list is cleared even when the check fails, so a batch with one bad coordinate is
	 * discarded rather than kept for the next stop.
	 */
	private void save() {
		// 保存mResultTracks 到文件

		if (!mResultTracks.isEmpty()) {
			if (checkTracksCoords()) {
				NaviTrackFileManager.instance().save(mContext, new ArrayList<NaviTrack>(mResultTracks));
				logger.debug("save");
			}
			mResultTracks.clear();
		}
	}

	// 检查坐标是否合法
	private Boolean checkTracksCoords() {
		// Any latitude or longitude at or below zero, e.g. (116.5, 0.0), rejects the whole batch.
		int nTracksSize = mResultTracks.size();
		for (int iTracks = 0; iTracks < nTracksSize; iTracks++) {
			int nSize = mResultTracks.get(iTracks).coords.size();
			for (int i = 0; i < nSize; i++) {
				if (mResultTracks.get(iTracks).coords.get(i).getLatitude() <= 0.0
						|| mResultTracks.get(iTracks).coords.get(i).getLongitude() <= 0.0) {
					return false;
				}
			}
		}
		return true;
	}

	static class NaviItem {
		public String roadName;
		public NaviLatLng coord;

		private NaviItem() {
		}
	}

	/**
	 * Times come from System.currentTimeMillis(); endTime stays 0 until the segment is closed.
	 */
	public static class NaviTrack {
		public long beginTime;
		public long endTime;
		public String roadName = "";
		public List<NaviLatLng> coords = new ArrayList<>();
	}

}
