/*
 * Carries one park record as sixteen fields, each with a getter and setter, and does no parsing or
 * validation. Coordinates, prices, distance and update time are kept as text, so callers convert
 * them themselves; only the two counts are ints. The fields are package-private, so code in this
 * package can read and write them without the accessors.
 */
package com.bridevex.birdmap.net.ap.dataentry.runtime_park;

public class RuntimeParkBean {

    /**
     * Both price fields hold raw text; no currency, unit or number format is enforced here.
     */
    String datPrice;
    String distance;
    String nightPrice;
    String parkAddress;
    String parkClass;
    String parkId;
    /**
     * Latitude and longitude stay strings, so turning them into numbers, and handling empty or
     * malformed text, is left to the caller.
     */
    String parkLat;
    String parkLon;
    String parkName;
    String parkPhotoURL;
    String parkType;
    String remark1;
    String remark2;
    /**
     * Both counts are primitive ints, so a record whose counts were never set reads 0 rather than
     * null.
     */
    int remainNum;
    /**
     * The two counts are set independently, so nothing here keeps remainNum within 0 to totalNum.
     */
    int totalNum;
    /**
     * Kept as an unparsed string; nothing here fixes its format or time zone.
     */
    String updateTime;

    public String getDatPrice() {
        return datPrice;
    }

    public void setDatPrice(String datPrice) {
        this.datPrice = datPrice;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getNightPrice() {
        return nightPrice;
    }

    public void setNightPrice(String nightPrice) {
        this.nightPrice = nightPrice;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getParkClass() {
        return parkClass;
    }

    public void setParkClass(String parkClass) {
        this.parkClass = parkClass;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkLat() {
        return parkLat;
    }

    public void setParkLat(String parkLat) {
        this.parkLat = parkLat;
    }

    public String getParkLon() {
        return parkLon;
    }

    public void setParkLon(String parkLon) {
        this.parkLon = parkLon;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkPhotoURL() {
        return parkPhotoURL;
    }

    public void setParkPhotoURL(String parkPhotoURL) {
        this.parkPhotoURL = parkPhotoURL;
    }

    public String getParkType() {
        return parkType;
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
