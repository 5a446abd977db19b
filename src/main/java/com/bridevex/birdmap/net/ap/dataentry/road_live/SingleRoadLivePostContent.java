/*
 * Holds one road id string; the field's null initializer runs before the constructor body, so the
 * value passed to the constructor is the one that remains.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * 获取图片POST请求实体类
 */
public class SingleRoadLivePostContent {
    public SingleRoadLivePostContent(String roadid) {
        this.roadid = roadid;
    }

    private String roadid = null;

    public String getRoadid() {
        return roadid;
    }

    public void setRoadid(String roadid) {
        this.roadid = roadid;
    }
}
