/*
 * Declares the navigation control surface: listener registration, drive and walk route
 * calculation, and route selection and queries. It also covers GPS and emulator navigation
 * control, traffic and guidance data, and broadcast settings. Every route calculation method
 * returns void, so its outcome can't come back as a return value and callers register
 * MapNaviListener instances instead. startNavi, selectRoute, both startGPS forms, stopGPS,
 * readTrafficInfo and readNaviInfo report their outcome as a boolean.
 */
package com.jalnovio.navi;

import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.List;

public interface NaviController {

	void addMapNaviListener(MapNaviListener listener);

	void removeMapNaviListener(MapNaviListener listener);

	/**
	 * The four drive overloads all take two leading point lists and a trailing strategy. Later
	 * overloads add a further point list, a list of point lists together with a list of strings,
	 * or both.
	 */
	void calculateDriveRoute(List<NaviLatLng> list, List<NaviLatLng> list1, int strategy);

	void calculateDriveRoute(List<NaviLatLng> list, List<NaviLatLng> list1, List<NaviLatLng> list2,
			int strategy);

	void calculateDriveRoute(List<NaviLatLng> list, List<NaviLatLng> list1, List<List<NaviLatLng>> list2,
			List<String> list3, int strategy);

	void calculateDriveRoute(List<NaviLatLng> list, List<NaviLatLng> list1, List<NaviLatLng> list2,
							 List<List<NaviLatLng>> list3, List<String> list4, int strategy);

	/**
	 * The walk overloads take either a single end point with a point list, or a list of end
	 * points. Each mulroute variant also adds a list of point lists.
	 */
	void calculateWalkRoute(NaviLatLng start, NaviLatLng end, List<NaviLatLng> list,
			int strategy);

	void calculateWalkRoute(NaviLatLng start, NaviLatLng end, List<NaviLatLng> middle, List<List<NaviLatLng>> mulroute,
							int strategy);

	void calculateWalkRoute(NaviLatLng start, List<NaviLatLng> end, int strategy);

	void calculateWalkRoute(NaviLatLng start, List<NaviLatLng> end, List<List<NaviLatLng>> mulroute,
							int strategy);

	boolean startNavi(int naviMode);

	int getEngineType();

	List<MapTrafficStatus> getTrafficStatuses(int startindex, int endindex, int engine);

	List<MapNaviGuide> getNaviGuideList();

	NaviInfo getNaviInfo();

	MapNaviPath getNaviPath();

	List<MapNaviPath> getNaviPaths();

	MapNaviPath getFasterRoadPath();

	void switchFasterRoad(boolean isFasterRoad);

	void reFreshRadarRoute(int radorType);

	/**
	 * Builds a string key from two points, a waypoint list and a route position, independent of
	 * any registered listener.
	 */
	String getNaviPathKey(NaviLatLng naviLatLng, NaviLatLng naviLatLng1, List<NaviLatLng> wayPoint, int routePos);

	boolean selectRoute(int pathID);

	void setEmulatorNaviSpeed(int speed);

	boolean startGPS();

	boolean stopGPS();

	void pauseNavi();

	void stopNavi();

	boolean readTrafficInfo();

	void refreshTrafficStatuses();

	void destroy();

	void setReCalculateRouteForTrafficJam(boolean enable);

	void setReCalculateRouteForYaw(boolean enable);

	void reCalculateRoute(int strategy);

	void resumeNavi();

	void setBroadcastMode(int naviMode);

	void setDebug(boolean enableDebug);

	int getBroadcastMode();

	boolean readNaviInfo();

	void setUserInfo(String userKey);

	void setUserIMSI(String imsi);

	/**
	 * A second startGPS form that also takes a long gpsTime and an int stopNaviDistance.
	 */
	boolean startGPS(long gpsTime, int stopNaviDistance);

	void setNaviChannel(int naviChannel);

	int getNaviChannel();

	void switchParallelRoad();

	void setBroadcastTraffic(boolean bBroadcast);

	void setBroadcastCamera(boolean bBroadcast);

	void setTimeForOneWord(int timeForOneWord);

	void setMultipleRouteNaviMode(boolean bMutipleRoute);

	void setReFasterRoute(boolean bReFasterRoute);

}
