/*
 * Holds one bus-route option as a serializable bean: description and route-type arrays, plus
 * totals for distance, walking distance, station count, time and cost, and a suggestion type. Each
 * field is read and written only through plain getters and setters, with no validation.
 */
package com.bridevex.birdmap.routeplan.model;

import java.io.Serializable;

/**
 * 怎么走 公交数据项
 */
public class BusDescItem implements Serializable {
    private String startStationName;    //起点站名
    private String[] name;    //list: 地址描述
    private int[] type;    //list：路线
    private int allDistance;    //总距离
    private int walkDistance;    //总步行距离
    private int totalStationNum;    //所有公交站总站数
    private int timeCost;    //时间消耗
    private int moneyCost;    //花费
    private int sugType;    //建议类型

    /**
     * Leaves every field at its default: null references and zero numbers.
     */
    public BusDescItem() {

    }

    /**
     * Leaves startStationName null and totalStationNum zero, so those must be set through their
     * setters. The arguments take timeCost before walkDistance, which differs from the field
     * order.
     */
    public BusDescItem(String[] name, int[] type, int allDistance, int timeCost, int walkDistance, int moneyCost, int sugType){
        this.name = name;
        this.type = type;
        this.allDistance = allDistance;
        this.timeCost = timeCost;
        this.walkDistance = walkDistance;
        this.moneyCost = moneyCost;
        this.sugType = sugType;
    }

    /**
     * Returns the stored array itself, so changes made through the result reach this item. The
     * same holds for setName and for the type array.
     */
    public String[] getName() {
        return name;
    }

    public void setName(String[] name) {
        this.name = name;
    }

    public int[] getType() {
        return type;
    }

    public void setType(int[] type) {
        this.type = type;
    }

    public int getAllDistance() {
        return allDistance;
    }

    public void setAllDistance(int allDistance) {
        this.allDistance = allDistance;
    }

    public void setWalkDistance(int walkDistance){
        this.walkDistance = walkDistance;
    }

    public int getWalkDistance(){
        return this.walkDistance;
    }

    public int getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(int timeCost) {
        this.timeCost = timeCost;
    }

    public int getMoneyCost() {
        return moneyCost;
    }

    public void setMoneyCost(int moneyCost) {
        this.moneyCost = moneyCost;
    }

    public int getSugType() {
        return sugType;
    }

    public void setSugType(int sugType) {
        this.sugType = sugType;
    }

    public int getTotalStationNum(){
        return this.totalStationNum;
    }

    public void setTotalStationNum(int totalStationNum){
        this.totalStationNum = totalStationNum;
    }

    public String getStartStationName() {return this.startStationName ;}

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }
}
