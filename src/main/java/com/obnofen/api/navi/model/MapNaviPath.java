/*
 * Holds the figures and geometry of one computed route as plain mutable fields: totals such as
 * length, time, toll and taxi cost, counts of steps, traffic lights and cameras, a center point,
 * the coordinate list, way points, start and end, and the list of MapNaviStep entries. Nothing is
 * validated or derived. Each setter stores its argument and each getter returns the stored value,
 * so lists and the int array are shared by reference with whoever set them. Callers must keep
 * related fields, such as the step count and the steps list, consistent themselves.
 */
package com.obnofen.api.navi.model;

import java.util.List;

public final class MapNaviPath {
    private int pathID;
    private int allLength;
    private int stepsCount;
    private int allTime;
    private int tollCost;
    private int taxiCost;
    /**
     * Separate from naviStrategy further down: setStrategy and setNaviStrategy write different
     * fields, and each getter reads only its own.
     */
    private int strategy;
    private List<String> mainRoads;
    private int tollLength;
    private int trafficLightCount;
    private int cameraCount;
    private NaviLatLng centerForPath;
    private List<NaviLatLng> coordList;
    private List<NaviLatLng> wayPoint;
    private String promptInfo;
    /**
     * The caller's array itself is kept, so later writes to that array change what
     * getWayPointIndex returns.
     */
    private int[] wayPointIndex;
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    private List<MapNaviStep> steps;

    public MapNaviPath() {
    }

    public void setPathID(int pathID) {
        this.pathID = pathID;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public void setCenterForPath(NaviLatLng centerForPath) {
        this.centerForPath = centerForPath;
    }

    /**
     * The list is kept as given, not copied, and a null argument is stored as null.
     */
    public void setCoordList(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public void setWayPoint(List<NaviLatLng> wayPoint) {
        this.wayPoint = wayPoint;
    }

    public void setWayPointIndex(int[] wayPointIndex) {
        this.wayPointIndex = wayPointIndex;
    }

    public void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(NaviLatLng endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Does not touch stepsCount; getStepsCount keeps whatever setStepsCount last stored, even if
     * that differs from this list's size.
     */
    public void setSteps(List<MapNaviStep> steps) {
        this.steps = steps;
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public void setTaxiCost(int taxiCost) {
        this.taxiCost = taxiCost;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public void setTrafficLightCount(int trafficLightCount) {
        this.trafficLightCount = trafficLightCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    /**
     * Writes naviStrategy, which is declared below among the getters; it stays 0 until this is
     * called.
     */
    public void setNaviStrategy(int naviStrategy) {
        this.naviStrategy = naviStrategy;
    }

    public int getPathID() {
        return this.pathID;
    }

    public int getAllLength() {
        return this.allLength;
    }

    public int getAllTime() {
        return this.allTime;
    }

    public NaviLatLng getCenterForPath() {
        return this.centerForPath;
    }

    public List<NaviLatLng> getCoordList() {
        return this.coordList;
    }

    public List<NaviLatLng> getWayPoint() {
        return this.wayPoint;
    }

    public int[] getWayPointIndex() {
        return this.wayPointIndex;
    }

    public NaviLatLng getStartPoint() {
        return this.startPoint;
    }

    public NaviLatLng getEndPoint() {
        return this.endPoint;
    }

    public List<MapNaviStep> getSteps() {
        return this.steps;
    }

    public int getStepsCount() {
        return this.stepsCount;
    }

    public int getTrafficLightCount() {
        return this.trafficLightCount;
    }

    public int getCameraCount() {
        return this.cameraCount;
    }

    public int getTollCost() {
        return this.tollCost;
    }

    public int getTaxiCost() {
        return this.taxiCost;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getStrategy() {
        return this.strategy;
    }

    private int naviStrategy;

    public int getNaviStrategy() {
        return this.naviStrategy;
    }

    public void setPromptInfo(String promptInfo) {
        this.promptInfo = promptInfo;
    }

    public void setMainRoads(List<String> mainRoads) {
        this.mainRoads = mainRoads;
    }

    public void setTollLength(int tollLength) {
        this.tollLength = tollLength;
    }

    public String getPromptInfo() {
        return this.promptInfo;
    }

    public List<String> getMainRoads() {
        return this.mainRoads;
    }

    public int getTollLength() {
        return this.tollLength;
    }
}
