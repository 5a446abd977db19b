/*
 * Bridges a native navigation engine to the Android UI. Native methods drive routing, GPS and
 * emulator navigation, and callback methods turn engine events into Messages on one Handler. A
 * single shared instance holds that handler and the last init result. setNaviListener installs the
 * handler and at once posts 19 if init has succeeded, or 21 otherwise. Most callbacks post a fixed
 * what code with any payload in obj. Several listener methods post nothing at all.
 */
package com.jalnovio.navi;

import android.os.Handler;
import android.util.Log;

import com.jalnovio.navi.geo.ServiceArea;
import com.jalnovio.navi.model.CrossInfo;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.model.LaneInfo;
import com.jalnovio.navi.model.NaviGuideInfo;
import com.jalnovio.navi.model.NaviInfo;
import com.jalnovio.navi.model.NaviLocationInfo;
import com.jalnovio.navi.model.NaviPathInfo;
import com.jalnovio.navi.model.NaviRequestParameter;
import com.jalnovio.navi.model.TrafficDataInfo;

import java.util.ArrayList;
import java.util.List;

public final class TBT implements NaviListener {
	private static TBT instance;

	/**
	 * Lazily creates the instance on first call; the private constructor keeps every caller on
	 * this one object.
	 */
	public static TBT getInstance() {
		if (instance == null) {
			instance = new TBT();
		}
		return instance;
	}

	private TBT() {

	}

	/**
	 * Every forwarding callback dereferences this, so setNaviListener must run before any callback
	 * that posts a message.
	 */
	private Handler handler;
	/**
	 * Starts false and changes only through the two init callbacks.
	 */
	private boolean isInitSuccess;

	/**
	 * Init state is sent only once, here. A handler set before onInitNaviSuccess fires gets 21 and
	 * no later 19, because onInitNaviSuccess only sets the flag.
	 */
	public void setNaviListener(Handler h) {
		this.handler = h;
		if (isInitSuccess) {
			handler.sendMessage(handler.obtainMessage(19));

		} else {
			handler.sendMessage(handler.obtainMessage(21));
		}
	}

	public void onStartNavi(int naviType) {
		// obtainMessage(what, obj) boxes the int into msg.obj as an Integer, not arg1. The same
		// holds for the route count, error code and waypoint id below.
		handler.sendMessage(handler.obtainMessage(22, naviType));
	}

	@Override
	public void onInitNaviSuccess() {
		// Only records the result. The handler learns it on the next setNaviListener call.
		isInitSuccess = true;
		Log.e("callback", "onInitNaviSuccess");
	}

	@Override
	public void onInitNaviFailure() {
		isInitSuccess = false;
		Log.e("callback", "onInitNaviFailure");
	}

	public void onEndEmulatorNavi() {
		handler.sendMessage(handler.obtainMessage(23));

	}

	public void onReCalculateRouteForTrafficJam() {
		handler.sendMessage(handler.obtainMessage(24));

	}

	public void onReCalculateRouteForYaw() {
		handler.sendMessage(handler.obtainMessage(25));

	}

	public void onCalculateRouteSuccess() {
		handler.sendMessage(handler.obtainMessage(26));

	}

	public void onCalculateMultipleRoutesSuccess(int routeCount) {
		handler.sendMessage(handler.obtainMessage(27, routeCount));

	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		handler.sendMessage(handler.obtainMessage(28, errorInfo));
	}

	/**
	 * Encodes both values as one string; type 1 with text "Turn left" posts "1-Turn left" under
	 * code 29.
	 */
	public void onGetNavigationText(int type, String text) {
		StringBuffer strins =new  StringBuffer();
		strins.append(type).append("-").append(text);
		handler.sendMessage(handler.obtainMessage(29, strins.toString()));
	}

	@Override
	public void onGetRadarFindPathTipsText(int type, String text) {

	}

	/**
	 * Packs the three values into a GemoPoint: the first argument goes to DX, dY to DY and the
	 * heading to m_Bearing. It is then posted under code 38.
	 */
	public void onCarPointUpdate(double nAngelP, double dY, int nHeading) {
		GemoPoint g =new GemoPoint();
		g.DX=nAngelP;g.DY=dY;g.m_Bearing=nHeading;
		handler.sendMessage(handler.obtainMessage(38, g));
	}

	public void onNaviInfoUpdate(NaviInfo naviInfo) {
		handler.sendMessage(handler.obtainMessage(30, naviInfo));
	}

	public void onTrafficStatusUpdate() {
		handler.sendMessage(handler.obtainMessage(31));
	}

	public void onArrivedWayPoint(int wayID) {
		handler.sendMessage(handler.obtainMessage(32,wayID));
	}

	public void onArriveDestination() {
		handler.sendMessage(handler.obtainMessage(33));
	}

	@Override
	public void showLaneInfo(LaneInfo[] laneInfos) {
		handler.sendMessage(handler.obtainMessage(34,laneInfos));
	}

	@Override
	public void hideLaneInfo() {
		handler.sendMessage(handler.obtainMessage(35));
	}

	/**
	 * Joins the three values with hyphens, so type 2 with roads "A" and "B" posts "2-A-B" under
	 * code 36.
	 */
	public void showCross(int type,String nextRoadName,String afterRoadName) {
		StringBuffer strins =new  StringBuffer();
		strins.append(type).append("-").append(nextRoadName).append("-")
				.append(afterRoadName);
		handler.sendMessage(handler.obtainMessage(36, strins.toString()));
	}

	/**
	 * The CrossInfo form posts nothing; only the three-argument form above sends code 36.
	 */
	@Override
	public void showCross(CrossInfo amapNaviCross) {

	}

	@Override
	public void hideCross() {
		handler.sendMessage(handler.obtainMessage(37));
	}

	/**
	 * Wraps the length and both arrays in a TrafficDataInfo and posts it under code 40.
	 */
	public void onUpdateTrafficDataInfo(int len, int[] tmc, int[] loc) {
		TrafficDataInfo tdi =new TrafficDataInfo();
		tdi.setLen(len);tdi.setLoc(loc);tdi.setTmc(tmc);
		handler.sendMessage(handler.obtainMessage(40, tdi));
	}

	/**
	 * All five arguments are discarded, so receivers of code 39 learn only that a result arrived.
	 */
	public void onUpdateTrafficReFun(int nRet, int radarMode, int nQueryUniqId,
			int congestTm, int radarAvoid) {
		handler.sendMessage(handler.obtainMessage(39));
	}

	public void onLocationChange(NaviLocationInfo locationInfo) {

	}

	/**
	 * Declared native, so each call needs the backing library loaded into the process or it throws
	 * UnsatisfiedLinkError.
	 */
	public native void init(String strFaseApp, String strVer, String strSer);

	public native int setBroadcastMode(int nCmd);

	public native void destroy();

	public native float getDataVersion();

	public native int setEmulatorNaviSpeed(int speed);

	public native int startEmulatorNavi();

	public native int setGpsPoint(int nMode, int nSatellite, float lon,
			float lat, float nAngel);

	public native int startGPSNavi();

	public native int pauseNavi();

	public native int resumeNavi();

	public native int stopNavi();

	public native int getEngineType();

	public native String getEngintVersion();

	public native int gisToolSetGetLonLatDist(int max, int min, int max1,
			int min1);

	public native void FindPathOffline(NaviRequestParameter pathPara);

	public native boolean getCurRouteIsTunnel();

	public native void startTunnelEmulatorNavi();

	public native boolean readNaviInfo();

	public native void setTrafficRePathData(byte[] data, int size);

	public native void updateTrafficData(byte[] data,int size);

	public native NaviPathInfo getNaviPath(int pathID);

	public native int getNaviPathType(int pathID);

	public native int getCMCCErrorCode(int errorCode);

	public native boolean selectRouteId(int pathID);

	public native List<TrafficDataInfo> getTrafficStatuses(int startindex, int endindex);

	public native NaviInfo getNaviInfo();

	public native List<NaviGuideInfo> getNaviGuideList(int pathID);

	public native int setTimeForOneWord(int single, int multiple);

	public native void reCalculateRoute(int pathID);

	public native void setReCalculateRouteForTrafficJam(boolean open);

	public native void setReCalculateRouteForYaw(boolean open);

	public native int setNaviSetting(int i, int bResetRoute, int selectPathID, int nBestAngle);

	public void fasterroad(boolean info) {

	}

	public native boolean readTrafficInfo();

	public native int refreshTrafficStatuses();

	/**
	 * This and the overrides that follow have empty bodies, so route refresh, parallel-road,
	 * road-match, section-speed, path-hide and service-area events never reach the handler.
	 */
	@Override
	public void refreshMapNaviPath(int[] routeIds) {

	}


	public native void calculateDriveRouteData(NaviRequestParameter reqPara, byte[] data, int length);

	@Override
	public void notifyParallelRoad(int status) {
	}

	@Override
	public void roadMatchStatus(int matchStatus) {
	}

	@Override
	public void onSectionSpeedUpdate(int sectionId, int averageSpeed, int sectionLength) {

	}

	@Override
	public void onSectionSpeedStart(int sectionId, int speed) {
	}

	@Override
	public void onSectionSpeedEnd(int sectionId, int speed) {
	}

	@Override
	public void hideMapNaviPath(int[] routeCode) {
	}


	@Override
	public void onServiceAreaUpdate(ArrayList<ServiceArea> serviceAreas) {
	}

	public native void setGpsLose(boolean b);
}
