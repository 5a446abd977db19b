/*
 * Stores the given value in roadIdArr unchanged; the constructor and setter take a parameter named
 * roadid, so one string fills the whole field.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * 取消订阅周边路况POST请求实体类
 */
public class DeleteSubscribeRoadLivePostContent {
    private String roadIdArr;

    public DeleteSubscribeRoadLivePostContent(String roadid) {
        this.roadIdArr = roadid;
    }

    public String getRoadIdArr() {
        return roadIdArr;
    }

    public void setRoadIdArr(String roadid) {
        this.roadIdArr = roadid;
    }
}
