/*
 * Pairs a location string with an int range, both set by the constructor and changeable through
 * setters; range is stored as given, so zero or negative values pass through unchecked.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * 获取用户周边路况POST请求实体类
 */
public class RoundRoadEventPostContent {
    private String lnglat;
    private int range;

    public RoundRoadEventPostContent(String lnglat, int range) {
        this.lnglat = lnglat;
        this.range = range;
    }

    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
