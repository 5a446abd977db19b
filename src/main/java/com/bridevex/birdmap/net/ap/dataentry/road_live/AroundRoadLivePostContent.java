/*
 * Holds one location string, named as a longitude-latitude pair, which the constructor stores
 * unchecked and the setter can later replace.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * 获取周边路况POST请求实体类
 */
public class AroundRoadLivePostContent {
    private String locLnglat;

    public AroundRoadLivePostContent(String lnglat) {
        this.locLnglat = lnglat;
    }

    public String getLocLnglat() {
        return locLnglat;
    }

    public void setLocLnglat(String locLnglat) {
        this.locLnglat = locLnglat;
    }
}
