/*
 * Bundles seven strings: a road id, a description, a picture string, an area code, a line string,
 * and the road and section names. The constructor takes all seven as String in that order, so
 * swapping two arguments still compiles and sends wrong data. Each setter replaces one field
 * afterwards with no check, and nothing here builds or validates the values.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * 分享路况POST请求实体类
 */
public class ShareRoadLivePostContent {
    private String roadid;
    private String desc;
    /**
     * One string for all pictures; any joining of several pictures into it is left to the caller.
     */
    private String picStrs;
    private String adcode;
    /**
     * Stored as given; nothing here checks its format or that it matches roadid.
     */
    private String lineString;
    private String roadName;
    private String sectionName;

    public ShareRoadLivePostContent(String roadid, String desc, String picStrs, String adcode, String lineString, String roadName, String sectionName) {
        this.roadid = roadid;
        this.desc = desc;
        this.picStrs = picStrs;
        this.adcode = adcode;
        this.lineString = lineString;
        this.roadName = roadName;
        this.sectionName = sectionName;
    }

    public String getRoadid() {
        return roadid;
    }

    public void setRoadid(String roadid) {
        this.roadid = roadid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicStrs() {
        return picStrs;
    }

    public void setPicStrs(String picStrs) {
        this.picStrs = picStrs;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getLineString() {
        return lineString;
    }

    public void setLineString(String lineString) {
        this.lineString = lineString;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
