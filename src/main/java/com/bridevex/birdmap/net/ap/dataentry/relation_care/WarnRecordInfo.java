/*
 * Parcelable record with twenty fields: eighteen strings such as warnId, planId, poiName, child
 * and desc, plus the int isWarn and the boolean isRead. Strings are stored and passed on as given,
 * with no parsing of the time values. The Parcel constructor and writeToParcel visit all twenty
 * fields in one fixed order, so a new field has to go in at the same position in both, or every
 * value after it would be read into the wrong field.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

import android.os.Parcel;
import android.os.Parcelable;

public class WarnRecordInfo implements Parcelable {

    private String week;
    private String poiName;
    private String father;
    private String locTime;
    private String dis;
    private String warnName;
    private String warnTime;
    private String areaType;
    private String x;
    private String y;
    private String planId;
    private int isWarn;
    private String startTime;
    private String poiX;
    private String endTime;
    private String poiY;
    /**
     * 预警id
     */
    private String warnId;
    private String child;
    /**
     * 预警详情
     */
    private String desc;

    /**
     * Defaults to false and goes into the Parcel as one byte.
     */
    private boolean isRead;//是否已读

    /**
     * Creates a record carrying only warnId; the other strings stay null, isWarn stays 0 and
     * isRead stays false, and writeToParcel handles this because writeString accepts null.
     */
    public WarnRecordInfo(String warnId) {
        this.warnId = warnId;
    }

    /**
     * Assigns all twenty fields in parameter order; with this many String parameters next to each
     * other, swapping two arguments still compiles, so callers must follow the parameter list
     * exactly.
     */
    public WarnRecordInfo(String week, String poiName, String father, String locTime, String dis, String warnName, String warnTime, String areaType, String x, String y, String planId, int isWarn, String startTime, String poiX, String endTime, String poiY, String warnId, String child, String desc, boolean isRead) {
        this.week = week;
        this.poiName = poiName;
        this.father = father;
        this.locTime = locTime;
        this.dis = dis;
        this.warnName = warnName;
        this.warnTime = warnTime;
        this.areaType = areaType;
        this.x = x;
        this.y = y;
        this.planId = planId;
        this.isWarn = isWarn;
        this.startTime = startTime;
        this.poiX = poiX;
        this.endTime = endTime;
        this.poiY = poiY;
        this.warnId = warnId;
        this.child = child;
        this.desc = desc;
        this.isRead = isRead;
    }


    /**
     * Reads in writeToParcel's order: eleven strings, isWarn as an int in twelfth place, seven
     * more strings, then isRead as one byte. Any mismatch in type or position shifts all later
     * values.
     */
    protected WarnRecordInfo(Parcel in) {
        week = in.readString();
        poiName = in.readString();
        father = in.readString();
        locTime = in.readString();
        dis = in.readString();
        warnName = in.readString();
        warnTime = in.readString();
        areaType = in.readString();
        x = in.readString();
        y = in.readString();
        planId = in.readString();
        isWarn = in.readInt();
        startTime = in.readString();
        poiX = in.readString();
        endTime = in.readString();
        poiY = in.readString();
        warnId = in.readString();
        child = in.readString();
        desc = in.readString();
        // Only the byte 1 maps to true; 0, or any other byte, gives false.
        isRead = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(week);
        dest.writeString(poiName);
        dest.writeString(father);
        dest.writeString(locTime);
        dest.writeString(dis);
        dest.writeString(warnName);
        dest.writeString(warnTime);
        dest.writeString(areaType);
        dest.writeString(x);
        dest.writeString(y);
        dest.writeString(planId);
        // isWarn sits between planId and startTime here and in the reading constructor; moving it
        // on only one side breaks every later field.
        dest.writeInt(isWarn);
        dest.writeString(startTime);
        dest.writeString(poiX);
        dest.writeString(endTime);
        dest.writeString(poiY);
        dest.writeString(warnId);
        dest.writeString(child);
        dest.writeString(desc);
        // Encodes the boolean as one byte, 1 for true and 0 for false, matching the readByte check
        // in the Parcel constructor.
        dest.writeByte((byte) (isRead ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero, since no field is a file descriptor.
        return 0;
    }

    /**
     * Lets Parcel and Bundle readers recreate instances through the Parcel constructor; newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<WarnRecordInfo> CREATOR = new Creator<WarnRecordInfo>() {
        @Override
        public WarnRecordInfo createFromParcel(Parcel in) {
            return new WarnRecordInfo(in);
        }

        @Override
        public WarnRecordInfo[] newArray(int size) {
            return new WarnRecordInfo[size];
        }
    };

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }

    public String getLocTime() {
        return locTime;
    }

    public void setLocTime(String locTime) {
        this.locTime = locTime;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getWarnName() {
        return warnName;
    }

    public void setWarnName(String warnName) {
        this.warnName = warnName;
    }

    public String getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(String warnTime) {
        this.warnTime = warnTime;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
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

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getIsWarn() {
        return isWarn;
    }

    public void setIsWarn(int isWarn) {
        this.isWarn = isWarn;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPoiX() {
        return poiX;
    }

    public void setPoiX(String poiX) {
        this.poiX = poiX;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPoiY() {
        return poiY;
    }

    public void setPoiY(String poiY) {
        this.poiY = poiY;
    }

    public String getWarnId() {
        return warnId;
    }

    public void setWarnId(String warnId) {
        this.warnId = warnId;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Changes only this object's flag; a copy elsewhere sees the new value only after the object
     * is written to a Parcel again.
     */
    public void setRead(boolean read) {
        isRead = read;
    }
}
