package com.jalnovio.navi;

import com.jalnovio.navi.geo.ServiceArea;
import com.jalnovio.navi.model.CrossInfo;
import com.jalnovio.navi.model.LaneInfo;
import com.jalnovio.navi.model.NaviInfo;

import java.util.ArrayList;

/**
 * Callbacks from the navigation engine. TBT turns most of them into Handler messages and leaves
 * several empty.
 */
public interface NaviListener {
	/**
	 * 启动导航后回调函数
	 */
	void onStartNavi(int type);

	/**
	 * 导航播报信息回调函数
	 */
	void onGetNavigationText(int type, String text);

	/**
	 * 导航播报信息回调函数
	 */
	void onGetRadarFindPathTipsText(int type, String text);

	/**
	 * TBT leaves this callback empty, so nothing reaches the handler.
	 */
	void notifyParallelRoad(int nSHowType);

	/**
	 * 驾车导航状态监听回调方法
	 */
	void onArriveDestination();

	/**
	 * 绘制高速下的路口大图回调函数
	 */
	void showCross(CrossInfo crossInfo);


	/**
	 * 隐藏路口大图回调函数
	 */
	void hideCross();

	/**
	 * 	显示车道信息回调函数
	 */
	void showLaneInfo(LaneInfo[] laneInfos);

	/**
	 * 隐藏车道信息回调函数
	 */
	void hideLaneInfo();

	/**
	 * 算路成功回调函数
	 */
	void onCalculateRouteSuccess();

	/**
	 * 算路失败回调函数
	 */
	void onCalculateRouteFailure(int errorCode);

	/**
	 * 导航播报信息回调函数，各种诱导
	 */
	void onNaviInfoUpdate(NaviInfo naviInfo);

	/**
	 * 偏航重新算路回调函数
	 */
	void onReCalculateRouteForYaw();

	/**
	 * 拥堵重新算路回调函数
	 */
	void onReCalculateRouteForTrafficJam();

	/**
	 * 多条路线算路成功回调函数
	 */
	void onCalculateMultipleRoutesSuccess(int routeCount);

	/**
	 * 模拟导航停止回调函数
	 */
	void onEndEmulatorNavi();

	/**
	 * 更快路线回调函数
	 */
	void fasterroad(boolean info);

	/**
	 * TBT only records the failure. The state is reported when setNaviListener is called.
	 */
	void onInitNaviFailure();

	/**
	 * TBT only records the success. It sends no message here.
	 */
	void onInitNaviSuccess();

	/**
	 * 交通更新回调函数
	 */
	void onTrafficStatusUpdate();

	/**
	 *
	 * 路径计算结果
	 * @param routeIds 路径列表
	 */
	public void refreshMapNaviPath(int[] routeIds);

	/**
	 * 	路径隐藏回调
	 * @param routeIds
	 */
	public void hideMapNaviPath(int[] routeIds);

	/**
	 * TBT forwards wayId boxed in msg.obj under code 32.
	 */
	void onArrivedWayPoint(int wayId);

	/**
	 * 匹配方式
	 * @param nType 匹配类型
	 */
	void roadMatchStatus(int nType);

	/**
	 * 区间测速开始
	 * @param nSectionId 区间测速id
	 * @param nAverageSpeed 平均速度
	 */
	public void onSectionSpeedStart(int nSectionId, int nAverageSpeed);

	/**
	 * 区间测速结束
	 * @param nSectionId
	 * @param nAverageSpeed 平均速度
	 */
	public void onSectionSpeedEnd(int nSectionId, int nAverageSpeed);

	/**
	 * 区间测速提示
	 * @param nSectionId 区间测速id
	 * @param nAverageSpeed 平均速度
	 */
	public void onSectionSpeedUpdate(int nSectionId, int nAverageSpeed, int nSpeedLimit);

	/**
	 * 收费站、服务区等回调
	 */
	void onServiceAreaUpdate(ArrayList<ServiceArea> serviceAreas);
}
