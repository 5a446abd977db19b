/*
 * Gathers one snapshot of guidance as plain fields: each setter stores its value unchanged and
 * each getter returns it. There are no checks, no copies and no links between fields, so nothing
 * here computes one value from another. Whatever fills the object has to keep the values
 * consistent. Numeric fields default to 0 and references to null, so a reader cannot tell an unset
 * field from a real zero.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * Guidance state of a running navigation as the app sees it: position, the current step and link, the remaining distances (m) and times (s), the next road and the cameras and traffic light ahead.
 */
public class NaviInfo {
	private int naviType;
	private int iconType;
	private String currentRoadName;
	private String nextRoadName;
	private NaviLatLng coord;
	private int direction;
	/**
	 * curStep, curLink and curPoint are plain ints with no bounds check against any route. All
	 * three start at 0, which is also a valid first index.
	 */
	private int curStep;
	private int curLink;
	private int curPoint;
	/**
	 * curStepDistance and curStepRetainDistance are set independently. Nothing here stops the
	 * remaining distance of a step from exceeding the step's whole length.
	 */
	private int curStepDistance;
	private int curStepRetainDistance;
	private int curStepRetainTime;
	/**
	 * The path totals are not derived from the step values. For example, setting
	 * curStepRetainDistance to 300 leaves pathRetainDistance unchanged until it is set itself.
	 */
	private int pathRetainDistance;
	private int pathRetainTime;
	private int limitSpeed;
	private int serviceAreaDistance;
	private NaviLatLng cameraCoord;
	private int cameraType;
	private int cameraDistance;
	/**
	 * The list is kept by reference and is null until set. cameraCoord, cameraType and
	 * cameraDistance describe a camera separately, and nothing here keeps them in step with this
	 * list.
	 */
	private List<MapCameraPointInfo> cameraPointInfoList;
	/**
	 * trafficLightCoord and the distance after it are set separately, so a null coordinate can sit
	 * beside a nonzero distance.
	 */
	private NaviLatLng trafficLightCoord;
	private int trafficLingtDistance;

	public int getNaviType() {
		return naviType;
	}

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public String getCurrentRoadName() {
		return currentRoadName;
	}

	public void setCurrentRoadName(String currentRoadName) {
		this.currentRoadName = currentRoadName;
	}

	public String getNextRoadName() {
		return nextRoadName;
	}

	public void setNextRoadName(String nextRoadName) {
		this.nextRoadName = nextRoadName;
	}

	public NaviLatLng getCoord() {
		return coord;
	}

	public void setCoord(NaviLatLng coord) {
		this.coord = coord;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getCurStep() {
		return curStep;
	}

	public void setCurStep(int curStep) {
		this.curStep = curStep;
	}

	public int getCurLink() {
		return curLink;
	}

	public void setCurLink(int curLink) {
		this.curLink = curLink;
	}

	public int getCurPoint() {
		return curPoint;
	}

	public void setCurPoint(int curPoint) {
		this.curPoint = curPoint;
	}

	public int getCurStepDistance() {
		return curStepDistance;
	}

	public void setCurStepDistance(int curStepDistance) {
		this.curStepDistance = curStepDistance;
	}

	public int getCurStepRetainDistance() {
		return curStepRetainDistance;
	}

	public void setCurStepRetainDistance(int curStepRetainDistance) {
		this.curStepRetainDistance = curStepRetainDistance;
	}

	public int getCurStepRetainTime() {
		return curStepRetainTime;
	}

	public void setCurStepRetainTime(int curStepRetainTime) {
		this.curStepRetainTime = curStepRetainTime;
	}

	public int getPathRetainDistance() {
		return pathRetainDistance;
	}

	public void setPathRetainDistance(int pathRetainDistance) {
		this.pathRetainDistance = pathRetainDistance;
	}

	public int getPathRetainTime() {
		return pathRetainTime;
	}

	public void setPathRetainTime(int pathRetainTime) {
		this.pathRetainTime = pathRetainTime;
	}

	public int getLimitSpeed() {
		return limitSpeed;
	}

	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public int getServiceAreaDistance() {
		return serviceAreaDistance;
	}

	public void setServiceAreaDistance(int serviceAreaDistance) {
		this.serviceAreaDistance = serviceAreaDistance;
	}

	public NaviLatLng getCameraCoord() {
		return cameraCoord;
	}

	public void setCameraCoord(NaviLatLng cameraCoord) {
		this.cameraCoord = cameraCoord;
	}

	public int getCameraType() {
		return cameraType;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	public int getCameraDistance() {
		return cameraDistance;
	}

	public void setCameraDistance(int cameraDistance) {
		this.cameraDistance = cameraDistance;
	}

	public List<MapCameraPointInfo> getCameraPointInfoList() {
		return cameraPointInfoList;
	}

	public void setCameraPointInfoList(List<MapCameraPointInfo> cameraPointInfoList) {
		this.cameraPointInfoList = cameraPointInfoList;
	}

	public NaviLatLng getTrafficLightCoord() {
		return trafficLightCoord;
	}

	public void setTrafficLightCoord(NaviLatLng trafficLightCoord) {
		this.trafficLightCoord = trafficLightCoord;
	}

	public int getTrafficLingtDistance() {
		return trafficLingtDistance;
	}

	public void setTrafficLingtDistance(int trafficLingtDistance) {
		this.trafficLingtDistance = trafficLingtDistance;
	}
}
