package com.obnofen.api.navi;

import android.content.Context;

import com.jalnovio.navi.MapNaviImpl;
import com.jalnovio.navi.NaviController;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * 控制导航的类
 * */

public final class MapNavi implements NaviController {

	/**
	 * The instance is created lazily by getInstance and is never cleared in this class, so every
	 * caller shares one wrapper for the process lifetime.
	 */
	private static MapNavi mapNavi;
	/**
	 * This is static but assigned in the constructor. It is only non-null once an instance exists,
	 * so every instance method can call it without a null check.
	 */
	private static NaviController naviImpl;

	/**
	 * The constructor is private, so the only way to reach it is the null check in getInstance.
	 * That means this assignment runs at most once per cleared mapNavi.
	 */
	private MapNavi(Context context) {
		// Only the application context is passed on, so the singleton does not hold the caller's
		// Activity or Service. A null context on the first call throws NullPointerException here.
		naviImpl = MapNaviImpl.getInstance(context.getApplicationContext());
	}

	/**
	 * 获取MapNavi实例。
	 * 
	 * @param context
	 *            上下文，内部使用其ApplicationContext。
	 */
	public static MapNavi getInstance(Context context) {
		// After the first call, the context argument is ignored. The application context from the
		// first caller stays bound to naviImpl.
		if (mapNavi == null) {
			mapNavi = new MapNavi(context);
		}
		return mapNavi;
	}

	/**
	 * 设置导航的回调接口。
	 * 
	 * @param listener
	 *            传入MapNaviListener
	 * @see MapNaviListener
	 */
	@Override
	public void addMapNaviListener(MapNaviListener listener) {
		naviImpl.addMapNaviListener(listener);
	}

	/**
	 * 移除导航的回调接口。
	 * 
	 * @param listener
	 */
	@Override
	public void removeMapNaviListener(MapNaviListener listener) {
		naviImpl.removeMapNaviListener(listener);
	}

	/**
	 * 设置是否因前方拥堵而重新计算路线。
	 * 
	 * @param isReCalculate
	 *            传入true为重算路线，传入false为不重算路线
	 */
	@Override
	public void setReCalculateRouteForTrafficJam(boolean isReCalculate) {
		naviImpl.setReCalculateRouteForTrafficJam(isReCalculate);
	}

	/**
	 * 设置导航内容播报的模式
	 * 
	 * @param mode
	 *            传入 BroadcastMode.CONCISE 为简洁播报,
	 *            传入 BroadcastMode.DETAIL 为详细播报
	 */
	@Override
	public void setBroadcastMode(int mode) {
		naviImpl.setBroadcastMode(mode);
	}

	/**
	 * 设置是否进行路况播报。
	 * 
	 * @param isBroadcast
	 *            传入true为打开，传入false为关闭
	 */
	@Override
	public void setBroadcastTraffic(boolean isBroadcast) {
		naviImpl.setBroadcastTraffic(isBroadcast);
	}

	/**
	 * 设置是否进行摄像提示语播报。
	 * 
	 * @param isBroadcast
	 *            true为打开，false为关闭
	 */
	@Override
	public void setBroadcastCamera(boolean isBroadcast) {
		naviImpl.setBroadcastCamera(isBroadcast);
	}

	/**
	 * 设置是否打开调试日志。
	 * 
	 * @param isDebug
	 *            true为打开，false为关闭
	 */
	@Override
	public void setDebug(boolean isDebug) {
		naviImpl.setDebug(isDebug);
	}

	/**
	 * 设置当前的用户信息
	 * 
	 * @param userInfo
	 *            用户信息。为null时表示用户未登录信息
	 */
	@Override
	public void setUserInfo(String userInfo) {
		naviImpl.setUserInfo(userInfo);
	}

	/**
	 * 设置当前使用的用户IMSI的信息。
	 * 
	 * @param imsi
	 *            用户IMSI信息，为空时表示不使用
	 */
	@Override
	public void setUserIMSI(String imsi) {
		naviImpl.setUserIMSI(imsi);
	}

	/**
	 * 开始进行导航
	 * 
	 * @param naviType
	 *            传入NaviType.GPS为实时导航,
	 *            传入NaviType.EMULATOR为模拟导航
	 * @return 是否导航开始成功
	 */
	@Override
	public boolean startNavi(int naviType) {
		return naviImpl.startNavi(naviType);
	}

	/**
	 * 暂停导航，暂停后的导航可以通过resumeNavi重新开始。
	 */
	@Override
	public void pauseNavi() {
		naviImpl.pauseNavi();
	}

	/**
	 * 恢复导航。
	 * */
	@Override
	public void resumeNavi() {
		naviImpl.resumeNavi();
	}

	/**
	 * 结束导航。
	 */
	@Override
	public void stopNavi() {
		naviImpl.stopNavi();
	}

	/**
	 * 开启GPS。
	 * 
	 * @return 是否打开成功。
	 */
	@Override
	public boolean startGPS() {
		return naviImpl.startGPS();
	}

	/**
	 * 开启GPS。
	 * 
	 * @param minTime
	 *            定位间隔时间
	 * @param minDistance
	 *            位置变化最小距离
	 * @return 是否开启成功
	 */
	@Override
	public boolean startGPS(long minTime, int minDistance) {
		return naviImpl.startGPS(minTime, minDistance);
	}

	/**
	 * 关闭GPS。
	 * 
	 * @return 是否关闭成功
	 */
	@Override
	public boolean stopGPS() {
		return naviImpl.stopGPS();
	}

	/**
	 * 设置“一会儿”断开的时间。
	 * 
	 * @param second
	 *            设定的时间，单位为秒
	 */
	@Override
	public void setTimeForOneWord(int second) {
		naviImpl.setTimeForOneWord(second);
	}

	/**
	 * 选择计算结果中的某条路可以在地图上显示选中。
	 * 
	 * @param routeIndex
	 *            选中的路线序号,默认选中第一条。请填入大于等于0且小于当前路线数量的整数，否则选择无效。
	 */
	@Override
	public boolean selectRoute(int routeIndex) {
		return naviImpl.selectRoute(routeIndex);
	}

	/**
	 * 设置模拟导航的速度。
	 * 
	 * @param speed
	 *            模拟导航的速度 km/h单位
	 */
	@Override
	public void setEmulatorNaviSpeed(int speed) {
		naviImpl.setEmulatorNaviSpeed(speed);
	}
	
	/**
	 * This forwards the multiple-route flag unchanged.
	 */
	@Override
	public void setMultipleRouteNaviMode(boolean isMultipleRouteNaviMode) {
		naviImpl.setMultipleRouteNaviMode(isMultipleRouteNaviMode);
	}

	/**
	 * 驾车方式计算导航路线。
	 * 
	 * @param sList
	 *            起点经纬度列表
	 * @param eList
	 *            终点经纬度列表
	 * @param strategy
	 *            规划策略，见PathPlanningStrategy
	 */
	@Override
	public void calculateDriveRoute(List<NaviLatLng> sList,
			List<NaviLatLng> eList, int strategy) {
		naviImpl.calculateDriveRoute(sList, eList, strategy);
	}

	/**
	 * 驾车方式计算导航路线。
	 * 
	 * @param sList
	 *            起点经纬度列表
	 * @param endPoints
	 *            终点经纬度列表
	 * @param wayPoints
	 *            途经点的经纬度列表
	 * @param parkIds
	 *            在编辑终点编辑停车场时的停车场位置使用，不需编辑停车场可忽略该参数
	 * @param directionsType
	 *            驾车的偏好
	 * 
	 */
	@Override
	public void calculateDriveRoute(List<NaviLatLng> sList,
			List<NaviLatLng> endPoints, List<List<NaviLatLng>> wayPoints,
			List<String> parkIds, int directionsType) {
		naviImpl.calculateDriveRoute(sList, endPoints, wayPoints, parkIds,
				directionsType);
	}

	/**
	 * 驾车方式计算导航路线。
	 * 
	 * @param sList
	 *            起点经纬度列表
	 * @param eList
	 *            终点经纬度列表
	 * @param wayPoint
	 *            途经点的经纬度
	 * @param strategy
	 *            规划策略，见PathPlanningStrategy
	 */
	@Override
	public void calculateDriveRoute(List<NaviLatLng> sList,
			List<NaviLatLng> eList, List<NaviLatLng> wayPoint, int strategy) {
		naviImpl.calculateDriveRoute(sList, eList, wayPoint, strategy);
	}

	/**
	 * 驾车方式计算导航路线。
	 * 
	 * @param sList
	 *            起点经纬度列表
	 * @param endPoints
	 *            终点经纬度列表
	 * @param wayPoint
	 *            途经点的经纬度
	 * @param wayPoints
	 *            途经点的经纬度列表
	 * @param parkIds
	 *            在编辑终点编辑停车场时的停车场位置使用，不需编辑停车场可忽略该参数
	 * @param directionsType
	 *            驾车的偏好
	 * 
	 */
	@Override
	public void calculateDriveRoute(List<NaviLatLng> sList,
			List<NaviLatLng> endPoints, List<NaviLatLng> wayPoint,
			List<List<NaviLatLng>> wayPoints, List<String> parkIds,
			int directionsType) {
		naviImpl.calculateDriveRoute(sList, endPoints, wayPoint, wayPoints,
				parkIds, directionsType);
	}

	/**
	 * 步行方式计算导航路线，使用默认偏好（0）。
	 * 
	 * @param start
	 *            起始点
	 * @param wayPoints
	 *            途经点列表
	 */
	public void calculateWalkRoute(NaviLatLng start, List<NaviLatLng> wayPoints) {
		// This is the same as the three-argument overload with preference 0.
		naviImpl.calculateWalkRoute(start, wayPoints, 0);
	}

	/**
	 * 步行方式计算导航路线，使用默认偏好（0）。
	 * 
	 * @param start
	 *            起始点
	 * @param wayPoints
	 *            途经点列表
	 * @param parkIds
	 *            在编辑终点编辑停车场时的停车场位置使用，不需编辑停车场可忽略该参数
	 */
	public void calculateWalkRoute(NaviLatLng start,
			List<NaviLatLng> wayPoints, List<List<NaviLatLng>> parkIds) {
		// parkIds is forwarded in the slot the four-argument overload names endPoint, with
		// preference 0.
		naviImpl.calculateWalkRoute(start, wayPoints, parkIds, 0);
	}

	/**
	 * 步行方式计算导航路线，使用默认偏好（0）。
	 * 
	 * @param start
	 *            起始点
	 * @param end
	 *            终点
	 * @param wayPoints
	 *            途经点列表
	 */
	public void calculateWalkRoute(NaviLatLng start, NaviLatLng end,
			List<NaviLatLng> wayPoints) {
		// This is the same as the four-argument overload with preference 0.
		naviImpl.calculateWalkRoute(start, end, wayPoints, 0);
	}

	/**
	 * 步行方式计算导航路线，使用默认偏好（0）。
	 * 
	 * @param start
	 *            起始点
	 * @param end
	 *            终点
	 * @param wayPoint
	 *            途经点
	 * @param parkIds
	 *            在编辑终点编辑停车场时的停车场位置使用，不需编辑停车场可忽略该参数
	 */
	public void calculateWalkRoute(NaviLatLng start, NaviLatLng end,
			List<NaviLatLng> wayPoint, List<List<NaviLatLng>> parkIds) {
		// parkIds is forwarded in the slot the five-argument overload names endPoint, with
		// preference 0.
		naviImpl.calculateWalkRoute(start, end, wayPoint, parkIds, 0);
	}

	/**
	 * 步行方式计算导航路线。
	 * 
	 * @param start
	 *            起点
	 * @param wayPoint
	 *            途经点
	 * @param directionsType
	 *            步行的偏好
	 * 
	 * 
	 */
	@Override
	public void calculateWalkRoute(NaviLatLng start,
			List<NaviLatLng> wayPoint, int directionsType) {
		naviImpl.calculateWalkRoute(start, wayPoint, directionsType);
	}

	/**
	 * 步行方式计算导航路线。
	 * 
	 * @param start
	 *            起点
	 * @param wayPoint
	 *            途经点
	 * @param endPoint
	 *            终点
	 * @param directionsType
	 *            步行的偏好
	 * 
	 * 
	 */
	@Override
	public void calculateWalkRoute(NaviLatLng start,
			List<NaviLatLng> wayPoint, List<List<NaviLatLng>> endPoint,
			int directionsType) {
		naviImpl.calculateWalkRoute(start, wayPoint, endPoint, directionsType);
	}

	/**
	 * 步行方式计算导航路线。
	 * 
	 * @param start
	 *            起点
	 * @param end
	 *            终点
	 * @param wayPoint
	 *            途经点
	 * @param directionsType
	 *            步行的偏好
	 * 
	 * 
	 */
	@Override
	public void calculateWalkRoute(NaviLatLng start, NaviLatLng end,
			List<NaviLatLng> wayPoint, int directionsType) {
		naviImpl.calculateWalkRoute(start, end, wayPoint, directionsType);
	}

	/**
	 * 步行方式计算导航路线。
	 * 
	 * @param start
	 *            起点
	 * @param end
	 *            终点
	 * @param wayPoint
	 *            途经点
	 * @param endPoint
	 *            终点列表
	 * @param directionsType
	 *            步行的偏好
	 * 
	 * 
	 */
	@Override
	public void calculateWalkRoute(NaviLatLng start, NaviLatLng end,
			List<NaviLatLng> wayPoint, List<List<NaviLatLng>> endPoint,
			int directionsType) {
		naviImpl.calculateWalkRoute(start, end, wayPoint, endPoint,
				directionsType);
	}

	/**
	 * 返回当前的路径规划引擎类型
	 * 
	 * @return EngineType.TBT 或 EngineType.WTBT
	 */
	@Override
	public int getEngineType() {
		return naviImpl.getEngineType();
	}

	/**
	 * 返回导航引导段信息
	 * 
	 * @return List<MapNaviGuide>导航引导段数据对象
	 * @see MapNaviGuide
	 */
	@Override
	public List<MapNaviGuide> getNaviGuideList() {
		return naviImpl.getNaviGuideList();
	}

	/**
	 * 获取导航信息。
	 * 
	 * @return NaviInfo实时导航信息
	 */
	@Override
	public NaviInfo getNaviInfo() {
		return naviImpl.getNaviInfo();
	}

	/**
	 * 获取导航路线
	 * 
	 * @return NaviPath已经算好的导航路径
	 */
	@Override
	public MapNaviPath getNaviPath() {
		return naviImpl.getNaviPath();
	}

	/**
	 * 获取导航路线
	 *
	 * @return 所有算好的规划路线。
	 */
	@Override
	public List<MapNaviPath> getNaviPaths() {
		return naviImpl.getNaviPaths();
	}

	/**
	 * 获取备选路线
	 * 
	 * @return NaviPath已经算好的导航路径
	 */
	@Override
	public MapNaviPath getFasterRoadPath() {
		return naviImpl.getFasterRoadPath();
	}

	/**
	 * 获取路径上的路况信息列表
	 */
	@Override
	public List<MapTrafficStatus> getTrafficStatuses(int begin, int end, int interval) {
		// begin, end and interval are passed through without any range check here.
		return naviImpl.getTrafficStatuses(begin,end,interval);
	}
	
	/**
	 * 存在未更新完成的数据时可以手动调用刷新导航数据。
	 */
	@Override
	public void refreshTrafficStatuses() {
		// This only triggers a refresh, and nothing is returned here. Fresh values are read
		// afterwards through getTrafficStatuses.
		naviImpl.refreshTrafficStatuses();		
	}

	/**
	 * 读取实时导航信息。
	 * 
	 * @return 是否读取成功
	 */
	@Override
	public boolean readNaviInfo() {
		return naviImpl.readNaviInfo();
	}

	/**
	 * 读取路况信息。
	 */
	@Override
	public boolean readTrafficInfo() {
		return naviImpl.readTrafficInfo();
	}

	/**
	 * 重新计算路线。
	 * 
	 * @param directionsType
	 *            驾车的偏好
	 */
	@Override
	public void reCalculateRoute(int directionsType) {
		naviImpl.reCalculateRoute(directionsType);
	}

	/**
	 * segIndex is forwarded unchanged.
	 */
	@Override
	public void reFreshRadarRoute(int segIndex) {
		naviImpl.reFreshRadarRoute(segIndex);
	}

	/**
	 * 设置是否偏航重新计算路线。
	 * 
	 * @param isReCalculate
	 *            true为开启，false为不开启，默认开启。
	 */
	@Override
	public void setReCalculateRouteForYaw(boolean isReCalculate) {
		naviImpl.setReCalculateRouteForYaw(isReCalculate);
	}

	/**
	 * 设置是否选择备用路线。
	 * 
	 * @param change
	 *            true为选择，false为不选择。
	 */
	@Override
	public void setReFasterRoute(boolean change) {
		naviImpl.setReFasterRoute(change);
	}

	/**
	 * 切换到平行路。
	 */
	@Override
	public void switchParallelRoad() {
		naviImpl.switchParallelRoad();
	}

	/**
	 * 切换备用路线
	 */
	@Override
	public void switchFasterRoad(boolean b) {
		naviImpl.switchFasterRoad(b);
	}

	/**
	 * 获得当前SDK版本号
	 * 
	 * @return 版本号
	 */
	public static String getVersion() {
		// This is static and reads from MapNaviImpl directly, so it works before getInstance has
		// ever been called.
		return MapNaviImpl.getVersion();
	}

	/**
	 * 销毁MapNavi类，在离导航界面时需要严格执行。
	 * */
	@Override
	public void destroy() {
		// Only naviImpl is told to destroy. The static fields keep their values, so a later
		// getInstance returns this same wrapper around the same naviImpl.
		naviImpl.destroy();
	}

	/**
	 * 设置当前联网通道。
	 * @param channel {@link com.obnofen.api.navi.enums.NaviChannel}
	 */
	@Override
	public void setNaviChannel(int channel) {
		naviImpl.setNaviChannel(channel);
	}

	/**
	 * 获取当前播报模式。
	 */
	@Override
	public int getBroadcastMode() {
		return naviImpl.getBroadcastMode();
	}

	/**
	 * 获取当前联网通道。
	 */
	@Override
	public int getNaviChannel() {
		return naviImpl.getNaviChannel();
	}

	/**
	 * The key is computed from start, end, wayPoints and strategy. Two requests with equal
	 * arguments are forwarded identically.
	 */
	@Override
	public String getNaviPathKey(NaviLatLng start, NaviLatLng end,
			List<NaviLatLng> wayPoints, int strategy) {
		return naviImpl.getNaviPathKey(start, end, wayPoints, strategy);
	}
}
