package com.lanraria.api;

/**
 * Plain holder that TrackNavi fills from the engine's onTrackNaviInfo arguments. A new instance is
 * made per callback, and only while navigating. Values are passed through unconverted, so their
 * units are the engine's own.
 */
public class TrackNaviInfo {

	// 距离某个点的距离
	private int remainingDistance;
	// 用时
	private int remainingTime;
	// 方向
	private int direction;
	// 距离下一个点的距离
	private int segmentIndex;

	// 当前车速
	private int speed = 0;
	// 距离出口距离
	private int guidePostDistance = 0;
	// 当前所在道路id
	private int roadId = 0;
	// 当前道路车道信息
	private int laneInfo = 0;
	// 距离下一个相机距离
	private int cameraType = 0;
	// 距离下一个转弯距离
	private int nextTurnDistance = 0;
	// 当前道路限速
	private int limitSpeed = 0;
	// 转弯icon索引
	private int iconId = 0;

	/**
	 * GPS模式信息 距离某个点的距离 的get set
	 * 
	 */
	@SuppressWarnings("unused")
	public int getRemainingDistance() {
		return remainingDistance;
	}

	public void setRemainingDistance(int remainingDistance) {
		this.remainingDistance = remainingDistance;
	}

	/**
	 * GPS模式信息 用时 的get set
	 * 
	 */
	public int getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	/**
	 * GPS模式信息 方向 的set
	 * 
	 */
	@SuppressWarnings("unused")
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * GPS模式下当前状态 距离下一个点的距离 的get set
	 * 
	 */
	public int getSegmentIndex() {
		return segmentIndex;
	}

	/**
	 * Receives the engine's segmentIndex argument as is.
	 */
	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	/**
	 * 当前车速seg的get set
	 * 
	 */
	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * 距离出口距离 的set
	 * 
	 */
	@SuppressWarnings("unused")
	public void setGuidePostDistance(int guidePostDistance) {
		this.guidePostDistance = guidePostDistance;
	}

	/**
	 * 当前所在道路id 的get set
	 * 
	 */
	public int getRoadId() {
		return roadId;
	}

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	/**
	 * 当前道路车道信息 的get set
	 * 
	 */
	public int getLaneInfo() {
		return laneInfo;
	}

	public void setLaneInfo(int laneInfo) {
		this.laneInfo = laneInfo;
	}

	/**
	 * 距离下一个相机距离 的get set
	 * 
	 */
	public int getCameraType() {
		return cameraType;
	}

	/**
	 * Receives the engine's cameraType argument as is.
	 */
	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	/**
	 * 距离下一个转弯距离 的set
	 * 
	 */
	@SuppressWarnings("unused")
	public void setNextTurnDistance(int nextTurnDistance) {
		this.nextTurnDistance = nextTurnDistance;
	}

	/**
	 * 当前道路限速 的get set
	 * 
	 */
	public int getLimitSpeed() {
		return limitSpeed;
	}

	/**
	 * Receives the engine's limitSpeed argument as is, with no unit conversion.
	 */
	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	/**
	 * 转弯icon索引 的get set
	 * 
	 */
	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}
