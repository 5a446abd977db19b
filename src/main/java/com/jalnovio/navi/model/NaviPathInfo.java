package com.jalnovio.navi.model;

import java.util.List;

/**
 * 导航路径
 */
public final class NaviPathInfo {

    //路径id
    private int pathID;
    //文字提示信息
    private String promptInfo;
    //路径的主要道路名称
    private List<String> mainRoads;
    //路径高速长度
    private int tollLength;
    //路程总时长
    private int allTime;
    //路径中心点
    private GemoPoint centerForPath;
    //整条路径坐标
    private List<GemoPoint> coordList;
    //途经点坐标
    private List<GemoPoint> wayPoint;
    //途经点索引值
    private int[] wayPointIndex;
    //起点
    private GemoPoint startPoint;
    //终点
    private GemoPoint endPoint;
    //路径线所有导航段
    private List<NaviStepInfo> steps;
    //路径线导航段数
    private int stepsCount;
    //路径策略
    private int strategy;
    //收费
    private int tollCost;
    //打车预估费用
    private int taxiCost;
    //路径总长
    private int allLength;
    //路径红绿灯总数
    private int trafficLightCount;
    //路径电子眼总数
    private int cameraCount;
    //路径线开启的路径策略
    private int naviStrategy;


    /**
     * 获取路径id
     *
     * @return
     */
    public int getPathID() {
        return pathID;
    }

    /**
     * 设置路径id
     *
     * @param pathID
     */
    public void setPathID(int pathID) {
        this.pathID = pathID;
    }

    /**
     * 获取文字提示信息
     *
     * @return
     */
    public String getPromptInfo() {
        return promptInfo;
    }

    /**
     * 设置文字提示信息
     *
     * @param promptInfo
     */
    public void setPromptInfo(String promptInfo) {
        this.promptInfo = promptInfo;
    }

    /**
     * 获取路径用的主要道路名
     *
     * @return
     */
    public List<String> getMainRoads() {
        return mainRoads;
    }

    /**
     * 设置路径用的主要道路名
     *
     * @param ml_mainRoads
     */
    public void setMainRoads(List<String> ml_mainRoads) {
        mainRoads = ml_mainRoads;
    }

    /**
     * 获取道路上的收费长度
     *
     * @return
     */
    public int getTollLength() {
        return tollLength;
    }

    /**
     * 设置道路上的收费长度
     *
     * @param tollLength
     */
    public void setTollLength(int tollLength) {
        this.tollLength = tollLength;
    }

    /**
     * 设置路径总时长
     *
     * @param allTime
     */
    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    /**
     * 设置路径中心点
     *
     * @param centerForPath
     */
    public void setCenterForPath(GemoPoint centerForPath) {
        this.centerForPath = centerForPath;
    }

    /**
     * 设置路径坐标数组
     *
     * @param array
     */
    public void setCoordList(List<GemoPoint> array) {
        coordList = array;
    }

    /**
     * 设置途经点数组
     *
     * @param array
     */
    public void setWayPoint(List<GemoPoint> array) {
        wayPoint = array;
    }

    /**
     * 设置途经点在路径坐标中的索引值数组
     *
     * @param array
     */
    public void setWayPointIndex(int[] array) {
        wayPointIndex = array;
    }

    /**
     * 设置路线起点
     *
     * @param startPoint
     */
    public void setStartPoint(GemoPoint startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * 设置路线终点
     *
     * @param endPoint
     */
    public void setEndPoint(GemoPoint endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * 设置路线所有导航段
     *
     * @param array
     */
    public void setSteps(List<NaviStepInfo> array) {
        steps = array;
    }

    /**
     * 设置导航段数
     *
     * @param count
     */
    public void setStepsCount(int count) {
        stepsCount = count;
    }

    /**
     * 设置收费
     *
     * @param tollCost
     */
    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    /**
     * 设置打车预估费用大小
     *
     * @param taxiCost
     */
    public void setTaxiCost(int taxiCost) {
        this.taxiCost = taxiCost;
    }

    /**
     * 设置路线长度
     *
     * @param allLength
     */
    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    /**
     * 设置路径总红绿灯个数
     *
     * @param trafficLightCount
     */
    public void setTrafficLightCount(int trafficLightCount) {
        this.trafficLightCount = trafficLightCount;
    }

    /**
     * 设置路径总电子眼个数
     *
     * @param cameraCount
     */
    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    /**
     * 设置路径策略
     *
     * @param strategy
     */
    public void setNaviStrategy(int strategy) {
        naviStrategy = strategy;
    }

    /**
     * 获取路线长度
     *
     * @return
     */
    public int getAllLength() {
        return allLength;
    }

    /**
     * 获取路程总时长
     *
     * @return
     */
    public int getAllTime() {
        return allTime;
    }

    /**
     * 获取路径中心点
     *
     * @return
     */
    public GemoPoint getCenterForPath() {
        return centerForPath;
    }

    /**
     * 获取路径坐标数组
     *
     * @return
     */
    public List<GemoPoint> getCoordList() {
        return coordList;
    }

    /**
     * 获取途经点数组
     *
     * @return
     */
    public List<GemoPoint> getWayPoint() {
        return wayPoint;
    }

    /**
     * 获取途经点在路径坐标中的索引值数组
     *
     * @return
     */
    public int[] getWayPointIndex() {
        return wayPointIndex;
    }

    /**
     * 获取路线起点
     *
     * @return
     */
    public GemoPoint getStartPoint() {
        return startPoint;
    }

    /**
     * 获取路线终点
     *
     * @return
     */
    public GemoPoint getEndPoint() {
        return endPoint;
    }

    /**
     * 获取路线所有导航段
     *
     * @return
     */
    public List<NaviStepInfo> getSteps() {
        return steps;
    }

    /**
     * 获取路线导航段数
     *
     * @return
     */
    public int getStepsCount() {
        return stepsCount;
    }

    /**
     * 获取路径上的红绿灯总数
     *
     * @return
     */
    public int getTrafficLightCount() {
        return trafficLightCount;
    }

    /**
     * 获取路径上的电子眼总数
     *
     * @return
     */
    public int getCameraCount() {
        return cameraCount;
    }

    /**
     * 获取收费
     *
     * @return
     */
    public int getTollCost() {
        return tollCost;
    }

    /**
     * 获取打车预估费用大小
     *
     * @return
     */
    public int getTaxiCost() {
        return taxiCost;
    }

    /**
     * 设置路径策略
     *
     * @param strategy
     */
    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    /**
     * 获取路径策略
     *
     * @return
     */
    public int getStrategy() {
        return strategy;
    }

    /**
     * 获取路径策略
     *
     * @return
     */
    public int getNaviStrategy() {
        return naviStrategy;
    }
}
