/*
 * Bridges the app, the Android location service and a native track-following engine. initEngine
 * must run first: it creates the native engine, registers this object as its listener and as the
 * location listener, and sets the log directory. Caller requests go through addPath, startNavi and
 * stopNavi to the engine, and the engine answers through the NativeListener callbacks, which
 * update naviStatus and are turned into TrackListener calls. Positions cross in both directions as
 * integers of 1/3,600,000 degree and are converted to and from degree doubles here.
 */
package com.lanraria;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.lanraria.api.TrackGuidePost;
import com.lanraria.api.TrackNaviErrorCode;
import com.lanraria.api.TrackNaviInfo;
import com.lanraria.api.TrackNaviMode;
import com.lanraria.api.TrackPath;
import com.lanraria.api.TrackPathStep;
import com.lanraria.api.TrackPoint;
import com.lanraria.api.TrackRequest;
import com.lanraria.loc.LocationChangedListener;
import com.lanraria.loc.LocationManagerUtil;
import com.lanraria.log.StorageTool;
import com.lanraria.log.VLogInterface;
import com.lanraria.tracknavi.GuidePost;
import com.lanraria.tracknavi.NativeListener;
import com.lanraria.tracknavi.NativeTrackNavi;
import com.lanraria.tracknavi.PathInfo;
import com.lanraria.tracknavi.PathStep;

import java.util.ArrayList;
import java.util.List;

public class TrackNavi implements LocationChangedListener, NativeListener {
	/**
	 * Lazily created shared instance; getInstance creates it on the first call.
	 */
	private static TrackNavi m_trackNavi = null;
	private NativeTrackNavi nativeTrackNavi = null;
	private LocationManagerUtil locationManager = null;
	private TrackListener listener = null;
	/**
	 * Set only by onTrackNaviStatus: 1 while guidance runs, 2 for engine status 2, 0 otherwise. A
	 * value of 1 or 2 blocks addPath and startNavi, and only 1 lets info, location and voice
	 * callbacks through.
	 */
	private int naviStatus = 0;
	private boolean started = false;

	public static TrackNavi getInstance() {
		if (m_trackNavi == null)
			m_trackNavi = new TrackNavi();
		return m_trackNavi;
	}

	/**
	 * 初始化引擎
	 * 
	 */
	public void initEngine(Context context) {
		started = true;

		nativeTrackNavi = new NativeTrackNavi();
		nativeTrackNavi.setNativeListener(this);
		locationManager = LocationManagerUtil.getInstance(context);
		locationManager.setLocationChangedListener(this);

		// 初始化LOG存储路径
		VLogInterface.getInstance().setLogDir(StorageTool.getLogPath(context));

		VLogInterface.getInstance().writeLog(
				"引擎初始化，log路径:" + StorageTool.getLogPath(context));
	}

	/**
	 * 设置循迹回调监听
	 * 
	 */
	public void setListener(TrackListener listener) {
		VLogInterface.getInstance().writeLog("设置回调监听");
		this.listener = listener;
		// Clearing the listener also clears started, so addPath, startNavi and stopNavi stay
		// inactive until initEngine runs again.
		if(listener == null)
			started = false;
	}

	/**
	 * 获取配置的循迹路径
	 * 
	 */
	public TrackPath getPath() {

		VLogInterface.getInstance().writeLog("调用getPath函数");

		// Relies on initEngine having created the native engine; a null result means no path is
		// available.
		PathInfo pathInfo = nativeTrackNavi.getNativePath();
		if (pathInfo == null) {
			VLogInterface.getInstance().writeLog("调用getPath函数-->无数据");
			Log.e("Angle", " Path NULL ");
			return null;
		}

		TrackPath path = new TrackPath();
		path.setTotalDistance(pathInfo.m_iALLDistance);
		path.setTotalTime(pathInfo.m_iALLTime);
		path.setPointCount(pathInfo.m_iSize);
		path.setStepCount(pathInfo.m_iStepSize);
		TrackPoint[] points = new TrackPoint[pathInfo.m_iSize];
		for (int i = 0; i < pathInfo.m_iSize; i++) {
			// Native coordinates are scaled integers, e.g. 419400000 / 3600000.0 = 116.5 degrees;
			// TrackPoint takes longitude first.
			points[i] = new TrackPoint(pathInfo.m_pLons[i] / 3600000.0,
					pathInfo.m_pLats[i] / 3600000.0, pathInfo.m_pPType[i]);
		}

		path.setPoints(points);
		List<TrackPathStep> steps = new ArrayList<TrackPathStep>();
		for (int i = 0; i < pathInfo.m_iStepSize; i++) {
			TrackPathStep step = new TrackPathStep();
			PathStep pathStep = pathInfo.m_pPathSteps.get(i);

			step.setDistance(pathStep.m_iDistance);
			step.setEndId(pathStep.m_iEndID);
			step.setStartId(pathStep.m_iStartID);
			step.setStepIndex(pathStep.m_iStepIndex);
			step.setTime(pathStep.m_iTime);
			step.setSoundInfo(pathStep.m_iSoundPlayInfo);
			step.setIconId(pathStep.m_iICONID);
			step.setGuidePostCount(pathStep.m_iGuidepostSize);
			// Guide posts are copied only when present, so a step with none keeps a null
			// guide-post array.
			if (pathStep.m_iGuidepostSize > 0) {
				TrackGuidePost points1[] = new TrackGuidePost[pathStep.m_iGuidepostSize];
				for (int j = 0; j < pathStep.m_iGuidepostSize; j++) {
					TrackGuidePost point = new TrackGuidePost();
					GuidePost guide = pathStep.m_pGuidePost.get(j);
					point.setDistance(guide.m_pGuidepostDistance);
					point.setIndex(guide.m_pGuidepostIndex);
					point.setLongitude(guide.m_pGuidepostX / 3600000.0);
					point.setLatitude(guide.m_pGuidepostY / 3600000.0);
					points1[j] = point;
				}
				step.setGuidePosts(points1);
			}

			steps.add(step);
		}

		path.setSteps(steps);
		return path;
	}

	/**
	 * 添加设置的循迹路径
	 * 
	 */
	public void addPath(TrackRequest request) {

		VLogInterface.getInstance().writeLog("添加循迹路径");

		// Without a listener the request is dropped silently, since there is nowhere to report
		// errors.
		if (listener == null) {
			return;
		}
		if (!started) {
			listener.onNaviInitFailure(TrackNaviErrorCode.INIT_FAILURE);
			return;
		}
		// A new path is refused while guidance runs or the engine is in state 2, and the refusal
		// is reported as a start failure.
		if (naviStatus == 1 || naviStatus == 2) {
			listener.onNaviStatus(TrackNaviErrorCode.NAVI_START_FAILURE);
			return;
		}
		// The engine reports load outcomes through onStatus, status 0 as loaded and 1 as failure.
		nativeTrackNavi.SetPathInfo(request);
	}

	/**
	 * 停止循迹
	 * 
	 */
	public void stopNavi() {

		VLogInterface.getInstance().writeLog("停止导航");

		if (listener == null)
			return;
		if (!started)
			return;
		nativeTrackNavi.TrackStopNavi();
	}

	/**
	 * 开始循迹
	 * 
	 */
	public void startNavi(TrackNaviMode mode) {

		VLogInterface.getInstance().writeLog("开始导航:" + mode);

		if (listener == null)
			return;
		if (!started)
			return;
		if (naviStatus == 1 || naviStatus == 2) {
			listener.onNaviStatus(TrackNaviErrorCode.NAVI_START_FAILURE);
			return;
		}
		locationManager.setCurrentLocation(null);
		// GPS setup runs only in GPS mode when location updates are not yet requested: GPS must be
		// enabled, and if no current position is known a location request must succeed; otherwise
		// NAVI_GPS_INIT_ERROR is reported and the engine is not started.
		if (mode == TrackNaviMode.TRACK_MODE_GPSNAVI
				&& !locationManager.isRequested) {
			if (!checkGps()) {
				listener.onNaviStatus(TrackNaviErrorCode.NAVI_GPS_INIT_ERROR);
				return;
			}
			if (locationManager.getCurrentLocation() == null
					&& !requestCurrentLocation()) {
				listener.onNaviStatus(TrackNaviErrorCode.NAVI_GPS_INIT_ERROR);
				return;
			}
		}
		// The mode becomes the engine's numeric code, 1 for GPS and 2 for simulation; only a null
		// mode reaches the failure branch.
		if (mode == TrackNaviMode.TRACK_MODE_GPSNAVI)
			nativeTrackNavi.TrackStartNavi(1);
		else if (mode == TrackNaviMode.TRACK_MODE_SIMNAVI)
			nativeTrackNavi.TrackStartNavi(2);
		else {
			listener.onNaviStatus(TrackNaviErrorCode.NAVI_START_FAILURE);
		}
	}

	/**
	 * 返回组件运行时gps是否打开
	 * 
	 */
	private boolean checkGps() {
		if (locationManager == null)
			return false;
		// Reports GPS as off on API levels below 3 as well as when no location manager exists.
		if (Build.VERSION.SDK_INT >= 3) {
			return locationManager.checkGPS();
		}
		return false;
	}

	/**
	 * 请求当前GPS位置
	 * 
	 */
	private boolean requestCurrentLocation() {
		if (locationManager == null)
			return false;

		return locationManager.requestLocation(0, 0);
	}

	/**
	 * 引擎状态
	 * 
	 */
	@Override
	public void onStatus(int status) {

		VLogInterface.getInstance().writeLog("引擎状态:" + status);

		if (listener == null) {
			return;
		}
		// Engine status codes: 0 path loaded, 1 path load failure, 2 init success, 3 init failure;
		// any other value is only logged.
		if (status == 1) {
			listener.onTrackFailure(TrackNaviErrorCode.LOADER_FAILURE);
		} else if (status == 0) {
			listener.onTrackLoaded();
		} else if (status == 2) {

			listener.onNaviInitSuccess();
		} else if (status == 3) {

			listener.onNaviInitFailure(TrackNaviErrorCode.INIT_FAILURE);
		}

	}

	/**
	 * 循迹导航信息
	 * 
	 */
	@Override
	public void onTrackNaviInfo(int direction, int segmentIndex,
			int speed, int roadId, int guidePostDistance,
			int laneInfo, int cameraType, int limitSpeed, int nextTurnDistance,
			int iconId, int remainingTime, int remainingDistance) {
		if (listener == null)
			return;
		// Guidance info is forwarded only while naviStatus is 1, regrouped into a TrackNaviInfo
		// object.
		if (naviStatus != 1)
			return;
		TrackNaviInfo naviInfo = new TrackNaviInfo();
		naviInfo.setIconId(iconId);
		naviInfo.setNextTurnDistance(nextTurnDistance);
		naviInfo.setRoadId(roadId);
		naviInfo.setLaneInfo(laneInfo);
		naviInfo.setCameraType(cameraType);
		naviInfo.setLimitSpeed(limitSpeed);
		naviInfo.setSpeed(speed);
		naviInfo.setGuidePostDistance(guidePostDistance);
		naviInfo.setSegmentIndex(segmentIndex);
		naviInfo.setDirection(direction);
		naviInfo.setRemainingTime(remainingTime);
		naviInfo.setRemainingDistance(remainingDistance);
		listener.onTrackNaviInfo(naviInfo);
	}

	/**
	 * 循迹导航状态
	 * 
	 */
	@Override
	public void onTrackNaviStatus(int status) {

		VLogInterface.getInstance().writeLog("导航状态切换:" + status);

		// With no listener the status is not recorded either, so naviStatus keeps its old value.
		if (listener == null) {
			return;
		}
		// Engine codes 0 and 10 mean guidance runs (10 also reports NAVI_RENAME), 2 is kept as
		// state 2, 1 means arrival and 5 a data failure, both resetting to 0; other codes change
		// nothing.
		if (status == 0) {
			naviStatus = 1;
		} else if (status == 2) {
			naviStatus = 2;
		} else if (status == 1) {
			naviStatus = 0;
			listener.onArriveDestination();
		} else if (status == 10) {
			naviStatus = 1;
			listener.onNaviStatus(TrackNaviErrorCode.NAVI_RENAME);
		} else if (status == 5) {
			naviStatus = 0;
			listener.onNaviStatus(TrackNaviErrorCode.NAVI_DATA_FAILE);
		}
	}

	/**
	 * 循迹定位导航信息
	 * 
	 */
	@Override
	public void onTrackNaviLocation(int longitude, int latitude, int speed,
			int direction, int onRoad) {
		// Every position is written to the bind log with the current state, before any filtering.
		VLogInterface.getInstance().writeBindLog(naviStatus+","+longitude/3600000.0+","+latitude/3600000.0+","+speed+","+onRoad);

		if (listener == null)
			return;
		if (naviStatus != 1)
			return;
		// Positions with a longitude or latitude at or below zero are dropped; onRoad equal to 1
		// becomes isOnLine true.
		if (longitude <= 0 || latitude <= 0)
			return;
		listener.onTrackNaviLocation(longitude / 3600000.0,
				latitude / 3600000.0, speed, direction, onRoad == 1);
	}

	@Override
	public void onGetNavigationText(String s) {

		VLogInterface.getInstance().writeLog("语音:" + s);

		if (listener == null)
			return;
		if (naviStatus != 1)
			return;
		if (s == null)
			return;
		listener.onGetNavigationText(s);
	}

	@Override
	public void onLocationUpdated(Location location) {
		if (location == null)
			return;
		double lon = location.getLongitude();
		double lat = location.getLatitude();
		float speed = location.getSpeed();
		float bearing = location.getBearing();
		location.getAccuracy();
		location.getAltitude();
		location.getTime();
		// Degrees to engine units, e.g. 116.5 becomes 419400000; the int casts truncate, so a
		// speed of 12.9 is sent as 12.
		int iLon = (int) (lon * 3600000);
		int iLat = (int) (lat * 3600000);
		nativeTrackNavi.TrackSetCurrentPoint(iLon, iLat, (int) speed,
				(int) bearing);
	}

	/**
	 * Provider and GPS-loss changes are not acted on here.
	 */
	@Override
	public void onProviderStateChanged(boolean state) {
	}

	@Override
	public void onGpsLoseChanged(boolean gpsLose) {
	}
}
