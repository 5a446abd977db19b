/*
 * Holds one warn record both as it is received and as it is shown after decoding. The string
 * fields x, y, desc, poiX, poiY and dis arrive encrypted, and WarnRecordDetailRequester decrypts
 * them into lat, lng, address, centerLat and centerLng, and back into dis. The other fields are
 * plain values filled through setters or one of the two constructors. Nothing in the class links
 * the encrypted fields to the decoded ones, so they agree only after the requester has run.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

public class WarnRecordDetail {

    private String planId;
    private String warnId;
    /**
     * Encrypted longitude text, which the requester decodes into lng.
     */
    private String x;
    /**
     * Encrypted latitude text, decoded into lat.
     */
    private String y;
    /**
     * Encrypted address text; spaces are removed before it is decoded into address.
     */
    private String desc;
    private String address;
    /**
     * lat and lng stay 0.0 until they are set, so a record that was never decoded reads as the
     * point 0,0.
     */
    private double lat;
    private double lng;

    private String locTime;  //报警时间

    private String warnTime ;//报警命中的时间
    private String poiName; //报警点的名字
    private String warnName;  //报警对应的报警计划信息
    private  boolean isWarn;  //判断一个方案是否报警

    /**
     * Starts as encrypted text and is overwritten in place with its decrypted value, so what it
     * holds depends on whether decoding has run.
     */
    private String dis;
    private String child;

    /**
     * centerLat and centerLng are decoded from poiY and poiX respectively.
     */
    private double centerLat;
    private double centerLng;

    private String areaType;
    /**
     * Encrypted longitude and latitude of the warn point, from which centerLng and centerLat are
     * decoded.
     */
    private String poiX;
    private String poiY;


    private String week;
    private String startTime;
    private String endTime;
    private String father;


    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }

    /**
     * Returns encrypted or decrypted text, depending on whether WarnRecordDetailRequester has
     * already processed this object.
     */
    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getPoiX() {
        return poiX;
    }

    public void setPoiX(String poiX) {
        this.poiX = poiX;
    }

    public String getPoiY() {
        return poiY;
    }

    public void setPoiY(String poiY) {
        this.poiY = poiY;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Leaves every field at its default until setters fill it: null for strings, 0.0 for doubles
     * and false for isWarn.
     */
    public WarnRecordDetail() {
    }

    /**
     * Sets the core record without dis, the centre point, week, start time or end time, which stay
     * at their defaults. Neither constructor sets child, areaType, poiX, poiY or father.
     */
    public WarnRecordDetail(String planId, String warnId, String x, String y, String desc, double lat, double lng, String address, String locTime, String warnTime, String poiName, String warnName, boolean isWarn) {
        this.planId = planId;
        this.warnId = warnId;
        this.x = x;
        this.y = y;
        this.desc = desc;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.locTime = locTime;
        this.warnTime = warnTime;
        this.poiName = poiName;
        this.warnName = warnName;
        this.isWarn = isWarn;
    }

    /**
     * Extends the shorter constructor with dis, centerLat, centerLng, week, startTime and endTime,
     * taken in that order after isWarn.
     */
    public WarnRecordDetail(String planId, String warnId, String x, String y, String desc, double lat, double lng,
                            String address, String locTime, String warnTime, String poiName, String warnName,
                            boolean isWarn, String dis,double centerLat,
                            double centerLng, String week, String startTime, String endTime) {
        this.planId = planId;
        this.warnId = warnId;
        this.x = x;
        this.y = y;
        this.desc = desc;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.locTime = locTime;
        this.warnTime = warnTime;
        this.poiName = poiName;
        this.warnName = warnName;
        this.isWarn = isWarn;
        this.dis = dis;
        this.centerLat = centerLat;
        this.centerLng = centerLng;
        this.week = week;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getWarnId() {
        return warnId;
    }

    public void setWarnId(String warnId) {
        this.warnId = warnId;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocTime() {
        return locTime;
    }

    public void setLocTime(String locTime) {
        this.locTime = locTime;
    }

    public String getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(String warnTime) {
        this.warnTime = warnTime;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getWarnName() {
        return warnName;
    }

    public void setWarnName(String warnName) {
        this.warnName = warnName;
    }

    /**
     * Boolean bean naming makes these accessors expose the property as warn, not isWarn.
     */
    public boolean isWarn() {
        return isWarn;
    }

    public void setWarn(boolean warn) {
        isWarn = warn;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(double centerLat) {
        this.centerLat = centerLat;
    }

    public double getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(double centerLng) {
        this.centerLng = centerLng;
    }
}
