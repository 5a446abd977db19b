/*
 * Holds the one id passed to the constructor; getPicid and setPicid read and write that same
 * eventId field, so both names refer to one value.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * 点赞POST请求实体类
 */
public class ThumbUpRoadLivePostContent {
    private String eventId;

    public ThumbUpRoadLivePostContent(String eventId) {
        this.eventId = eventId;
    }

    public String getPicid() {
        return eventId;
    }

    public void setPicid(String picid) {
        this.eventId = picid;
    }
}
