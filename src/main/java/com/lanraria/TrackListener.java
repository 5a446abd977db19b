package com.lanraria;

import com.lanraria.api.TrackNaviErrorCode;
import com.lanraria.api.TrackNaviInfo;

/**
 * 循迹引擎回调监听接口
 *
 */
public interface TrackListener {
	/**
	 * 引擎初始化成功
	 */
	void onNaviInitSuccess();

	/**
	 * 引擎初始化失败
	 */
	void onNaviInitFailure(TrackNaviErrorCode errorCode);
	/**
	 * 加载循迹数据失败
	 *
	 */
	void onTrackFailure(TrackNaviErrorCode errorCode);
	/**
	 * 加载循迹数据成功
	 *
	 */
	void onTrackLoaded();
	/**
	 * 引擎导航状态
	 *
	 */
	void onNaviStatus(TrackNaviErrorCode errorCode);
	/**
	 * 语音播报类容
	 *
	 */
	void onGetNavigationText(String s);
	/**
	 * 循迹导航信息
	 *
	 */
	void onTrackNaviInfo(TrackNaviInfo trackNaviInfo);
	/**
	 * 循迹导航定位信息
	 *
	 */
	void onTrackNaviLocation(double longitude, double latitude, int speed, int direction, boolean isOnLine);
	/**
	 * 到达目的地
	 *
	 */
	void onArriveDestination();
 }
