/*
 * Holds one scenic-area crowding record as plain String fields with getters and setters, plus a
 * list of SimpleHotScenicBean entries. It implements Serializable, so the whole object, list
 * included, can go through Java serialization as long as the list elements are serializable too.
 * No field is parsed or checked here, and every field stays null until set.
 */
package com.bridevex.birdmap.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HotScenicBean implements Serializable{
    private String status;
    private String remark;
    private String serviceName;
    private String dealTime;//处理时间
    private String scenicAreaName;//景区名称
    /**
     * Kept as one raw string. Nothing in this class splits or converts it.
     */
    private String xys;
    /**
     * Counts, density and capacity are held as text, so callers must parse them and handle null or
     * non-numeric values themselves.
     */
    private String amount;//当前人数
    private String density;//密度
    private String maxAmount;//最大容量
    private String congestedState;//拥堵状态
    private String numbFactor;//拥堵指数
    private String poiID;

    /**
     * Declared as ArrayList rather than List, so the field's own type is serializable. It is null
     * until set.
     */
    private ArrayList<SimpleHotScenicBean> scenicPointManageInfos;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public String getScenicAreaName() {
        return scenicAreaName;
    }

    public void setScenicAreaName(String scenicAreaName) {
        this.scenicAreaName = scenicAreaName;
    }

    public String getXys() {
        return xys;
    }

    public void setXys(String xys) {
        this.xys = xys;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getCongestedState() {
        return congestedState;
    }

    public void setCongestedState(String congestedState) {
        this.congestedState = congestedState;
    }

    public String getNumbFactor() {
        return numbFactor;
    }

    public void setNumbFactor(String numbFactor) {
        this.numbFactor = numbFactor;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public ArrayList<SimpleHotScenicBean> getScenicPointManageInfos() {
        return scenicPointManageInfos;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setScenicPointManageInfos(ArrayList<SimpleHotScenicBean> scenicPointManageInfos) {
        this.scenicPointManageInfos = scenicPointManageInfos;
    }
}
