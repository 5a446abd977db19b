/*
 * Wraps the native track navigation library. The constructor loads the track library and registers
 * this object through initRequestCallback, keeping the returned handle and a flag for whether
 * setup succeeded. A caller sets a listener, which is told the setup result at once, then loads a
 * route with SetPathInfo. Navigation is then started, paused, resumed, stopped and destroyed
 * through public wrappers around private native methods. The private on... methods pass navigation
 * values, status, location and guidance text to that listener without a null check, so the
 * listener must be set before navigation begins.
 */
package com.lanraria.tracknavi;

import com.lanraria.api.TrackPoint;
import com.lanraria.api.TrackRequest;

/**
 * <h3>导航服务类</h3>
 */
public class NativeTrackNavi {
	/**
	 * Handle returned by initRequestCallback; 0 is treated as failed registration.
	 */
	private long nativeObj = 0;
	private NativeListener m_pNativeListener = null;
	private boolean m_iInit = true;
	private ThreadGetData m_oThreadGetData = null;

	public NativeTrackNavi() {
		try {
			System.loadLibrary("track");
			nativeObj = initRequestCallback(this);
			if (nativeObj == 0) {
				m_iInit = false;
			} else {
				m_iInit = true;
			}
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
			m_iInit = false;
		}
	}

	public void setNativeListener(NativeListener pNativeListener) {
		m_pNativeListener = pNativeListener;
		// Status 0 reports a nonzero native handle and 1 a failed setup; the listener passed in
		// must not be null.
		if (m_iInit) {
			m_pNativeListener.onStatus(0);
		} else {
			m_pNativeListener.onStatus(1);
		}
	}

	private void onTrackNaviInfo(int iPathList_id, int iDistance,
			int iGuidePost_id, int iLeftDistance, int iGuideType,
			int iLeftPathList, int iLeftDistanceTable, int iPathDistance,
			int iLeftTime, int iLeftPathSize, int iPathTime, int iSpeed) {

		// The twelve navigation values are forwarded unchanged and in the same order.
		m_pNativeListener.onTrackNaviInfo(iPathList_id, iDistance,
				iGuidePost_id, iLeftDistance, iGuideType, iLeftPathList,
				iLeftDistanceTable, iPathDistance, iLeftTime, iLeftPathSize,
				iPathTime, iSpeed);

	}

	private void onTrackNaviStatus(int iStatus) {
		m_pNativeListener.onTrackNaviStatus(iStatus);

	}

	private void onTrackNaviLocation(int latitude, int longitude, int direction,
			int speed, int locationPath) {

		m_pNativeListener.onTrackNaviLocation(latitude, longitude, direction,
				speed, locationPath);

	}

	private void onGetNavigationText(String text) {
		m_pNativeListener.onGetNavigationText(text);

	}

	public PathInfo getNativePath() {
		return getPath();
	}

	public void SetPathInfo(TrackRequest trackRequest) {
		// A null request returns without any status callback.
		if (trackRequest == null) {
			return;
		}
		int[] lons = new int[trackRequest.getPointCount()];
		int[] lats = new int[trackRequest.getPointCount()];
		int[] type = new int[trackRequest.getPointCount()];
		for (int i = 0; i < trackRequest.getPointCount(); i++) {
			TrackPoint point = trackRequest.getPoints()[i];
			// Degrees are scaled by 3,600,000 into integer milliseconds of arc and truncated
			// toward zero: 116.5 becomes 419,400,000, and 180 gives 648,000,000, well inside the
			// int range.
			lons[i] = (int) (point.getLongitude() * 3.6E06);
			lats[i] = (int) (point.getLatitude() * 3.6E06);

			type[i] = point.getPointType();
		}

		PathInfo pathInfo = AddPathPoint(lons, lats, type,
				trackRequest.getPointCount());
		// Status 3 reports that the native call returned no PathInfo, 2 that it returned one; the
		// listener must already be set.
		if (pathInfo == null) {
			m_pNativeListener.onStatus(3);
		} else {
			m_pNativeListener.onStatus(2);
		}
	}

	class ThreadGetData extends Thread {
		public ThreadGetData(int ethreadType, int mode) {
			if (ethreadType == 1) {
				NativeTrackNavi.this.StartNavi(mode);
			}

		}
	}

	public void TrackStartNavi(int mode) {
		m_oThreadGetData = new ThreadGetData(1, mode);
		m_oThreadGetData.start();

	}

	public void TrackStopNavi() {
		StopNavi();
	}

	public void TrackPauseNavi() {
		PauseNavi();
	}

	public void TrackResumeNavi() {
		ResumeNavi();
	}

	public void TrackSetCurrentPoint(int lat, int lng, int lrange, int drection) {
		SetCurrentPoint(lat, lng, lrange, drection);
	}

	public void TrackDestory() {
		destory();
	}

	private native boolean SetCurrentPoint(int lat, int lng, int lrange,
			int drection);

	private native boolean StartNavi(int mode);

	private native boolean StopNavi();

	private native PathInfo UpdatePathPoint(int[] lons, int[] lats, int[] type,
			int gpsnum);

	private native PathInfo AddPathPoint(int[] lons, int[] lats, int[] type,
			int gpsnum);

	private native PathInfo getPath();

	private native boolean PauseNavi();

	private native boolean ResumeNavi();

	private native void destory();

	private native long initRequestCallback(NativeTrackNavi myClass);

}
