package com.obnofen.api.navi;

import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;

/**
 * 导航的回调接口。
 * 
 * @see MapNavi#addMapNaviListener(MapNaviListener)
 * @see MapNavi#removeMapNaviListener(MapNaviListener)
 */
public interface MapNaviListener {
	/**
	 * 开始导航回调。
	 * 
	 * @param type @{@link com.obnofen.api.navi.enums.NaviType}
	 */
	void onStartNavi(int type);

	/**
	 * 到达目的地回调函数。
	 */
	void onArriveDestination();

	/**
	 * 到达途经点。
	 * 
	 * @param wayID 途经点的编号，标号从0开始，依次累加。
	 */
	void onArrivedWayPoint(int wayID);

	/**
	 * 语音播报回调。
	 * 
	 * @param code
	 *            @{@link com.obnofen.api.navi.enums.NaviTTSType}
	 * @param text
	 *            语音播报的文本
	 */
	void onGetNavigationText(int code, String text);

	/**
	 * 更快路线回调。
	 * 
	 * @param isFasterRoad
	 */
	void fasterroad(boolean isFasterRoad);

	/**
	 * 最新位置回调。
	 * 
	 * @param location
	 */
	void onLocationChange(MapNaviLocation location);

	/**
	 * 停止模拟导航的回调函数。
	 */
	void onEndEmulatorNavi();

	/**
	 * 导航信息更新的回调函数。
	 * 
	 * @param naviinfo
	 */
	void onNaviInfoUpdate(NaviInfo naviinfo);

	/**
	 * 路径规划初始化完成的回调函数。
	 */
	void onInitNaviSuccess();

	/**
	 * 路径规划初始化失败的回调函数。
	 */
	void onInitNaviFailure();

	/**
	 * TrafficStatusUpdate的回调函数。
	 */
	void onTrafficStatusUpdate();
	
	/**
	 * 路线计算成功的回调函数。
	 */
	void onCalculateRouteSuccess();

	/**
	 * 多路线计算成功的回调函数。
	 */
	void onCalculateMultipleRoutesSuccess(int strategy);

	/**
	 * 去到平行路的回调函数。
	 * 
	 * @param state
	 */
	void notifyParallelRoad(int state);

	/**
	 * 路线计算失败的回调函数。
	 * 
	 * @param errorInfo
	 *            错误码；
	 *            eg:
	 *            10005
	 */
	void onCalculateRouteFailure(int errorInfo);

	/**
	 * 偏航后重新计算路线的回调函数。
	 */
	void onReCalculateRouteForYaw();

	/**
	 * 拥堵后重新计算路线的回调函数。
	 */
	void onReCalculateRouteForTrafficJam();

	/**
	 * 显示放大图回调函数。
	 * 
	 * @param cross
	 *            {@link MapNaviCross}
	 */
	void showCross(MapNaviCross cross);

	/**
	 * 隐藏放大图的回调函数。
	 */
	void hideCross();

	/**
	 * 显示车道信息的回调函数。
	 * 
	 * @param laneInfoList
	 *            {@link MapLaneInfo}
	 */
	void showLaneInfo(MapLaneInfo[] laneInfoList);

	/**
	 * 隐藏车道信息的回调函数。
	 */
	void hideLaneInfo();

	/**
	 * 道路匹配状态回调。
	 *
	 * @param type {@link com.obnofen.api.navi.enums.RoadMatchStatus}
	 */
	void roadMatchStatus(int type);

	/**
	 * 模拟导航选路回调。
	 */
	void refreshMapNaviPath(int[] indexs);
	/**
	 * 剩余时间，距离
	 * */
	void onSectionSpeedUpdate(int windowSpeed, int unit , int remain_time);
	/**
	 * Like every method in this interface, this has no body. Each implementation must define it,
	 * and adding a method here forces all implementations to change.
	 */
	void onSectionSpeedStart(int error, int speed);
	/**
	 * This pairs with onSectionSpeedStart. The first argument is named errno here but error there.
	 */
	void onSectionSpeedEnd(int errno, int speed);

	/**
	 * pathIndex identifies which path the text belongs to.
	 */
	void onGetRadarFindPathTipsText(int pathIndex, String text);

	/**
	 * This takes indexes in the same int[] form as refreshMapNaviPath.
	 */
	void hideMapNaviPath(int[] indexs);

	/**
	 * This delivers the service areas as one array per update.
	 */
	void onServiceAreaUpdate(MapServiceAreaInfo[] serviceAreaInfos);
}
