/*
 * Holds the state of a place-search result list and moves it between Android components as a
 * Parcelable. That state covers which kind of search produced it, the page position, a reference
 * point, a result count and two region codes. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so any added field must go into both at the same position.
 * Setters return the instance so calls can be chained.
 */
package com.bridevex.minimap.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.autonavi.minimap.map.GeoPoint;

public class PoiResultBean implements Parcelable {

    /**
     * Values for the from field; only FROM_MY_PLACE is tested inside this class, by isMyPlace, and
     * setFrom accepts any byte without checking it against this list.
     */
    public static final byte FROM_DEFAULT         = 0x00;
    public static final byte FROM_ONEBOX_SEARCH         = 0x01;
    public static final byte FROM_WEB_SEARCH         = 0x02;
    public static final byte FROM_AROUND_SEARCH         = 0x03;
    public static final byte FROM_POIREUSLT_SEARCH         = 0x04;
    public static final byte FROM_MY_PLACE         = 0x05;
    public static final byte FROM_LOCALLIFT_WEB         = 0x06;
    public static final byte FROM_STATION_SEARCH         = 0x07;
    public static final byte FROM_BUS_SEARCH         = 0x08;
    public static final byte FROM_DETAIL = 0x09;

    private String aroundName = "";
    private byte from = FROM_DEFAULT;

    private boolean isAutoMixPlace = true;

    private int curPage = 1;
    private int totalPage = 1;

    /**
     * Starts as a non-null (0, 0) point; the Parcel constructor fills this same instance with set
     * rather than replacing it, and writeToParcel reads its x and y directly, so it must not be
     * null when the bean is parcelled.
     */
    private GeoPoint roundPoint = new GeoPoint(0, 0);

    private boolean isChoosePoint = false;

    private int mPoiTotalSize;

    /**
     * Both codes stay null until set; Parcel strings carry null through, so a null value survives
     * a round trip.
     */
    private String mCityCode;
    private String mAdCode;

    public PoiResultBean() {

    }

    protected PoiResultBean(Parcel in) {
        aroundName = in.readString();
        from = in.readByte();
        isAutoMixPlace = in.readByte() != 0;
        curPage = in.readInt();
        totalPage = in.readInt();
        // The two ints are x then y, matching the order written in writeToParcel.
        roundPoint.set(in.readInt(), in.readInt());
        isChoosePoint = in.readByte() != 0;
        mPoiTotalSize = in.readInt();
        mCityCode = in.readString();
        mAdCode = in.readString();
    }

    public static final Creator<PoiResultBean> CREATOR = new Creator<PoiResultBean>() {
        @Override
        public PoiResultBean createFromParcel(Parcel in) {
            return new PoiResultBean(in);
        }

        @Override
        public PoiResultBean[] newArray(int size) {
            return new PoiResultBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aroundName);
        dest.writeByte(from);
        // Booleans travel as one byte, 1 for true and 0 for false; on reading, any non-zero byte
        // becomes true.
        dest.writeByte((byte) (isAutoMixPlace ? 1 : 0));
        dest.writeInt(curPage);
        dest.writeInt(totalPage);
        dest.writeInt(roundPoint.x);
        dest.writeInt(roundPoint.y);
        dest.writeByte((byte) (isChoosePoint ? 1 : 0));
        dest.writeInt(mPoiTotalSize);
        dest.writeString(mCityCode);
        dest.writeString(mAdCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAroundName() {
        return aroundName;
    }

    public PoiResultBean setAroundName(String aroundName) {
        this.aroundName = aroundName;
        return this;
    }

    /**
     * Derived from from rather than stored, so setFrom(FROM_MY_PLACE) also makes this true and
     * setFrom with any other value makes it false.
     */
    public boolean isMyPlace() {
        return from == FROM_MY_PLACE;
    }

    /**
     * Only a true argument changes anything: true sets from to FROM_MY_PLACE, while false leaves
     * from unchanged, so isMyPlace stays true if it already was.
     */
    public PoiResultBean setIsMyPlace(boolean isMyPlace) {
        if(isMyPlace) {
            this.from = FROM_MY_PLACE;
        }
        return this;
    }

    public boolean isAutoMixPlace() {
        return isAutoMixPlace;
    }

    public PoiResultBean setIsAutoMixPlace(boolean isAutoMixPlace) {
        this.isAutoMixPlace = isAutoMixPlace;
        return this;
    }

    public int getCurPage() {
        return curPage;
    }

    public PoiResultBean setCurPage(int curPage) {
        this.curPage = curPage;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public PoiResultBean setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public GeoPoint getRoundPoint() {
        return roundPoint;
    }

    public PoiResultBean setRoundPoint(GeoPoint roundPoint) {
        this.roundPoint = roundPoint;
        return this;
    }

    public boolean isChoosePoint() {
        return isChoosePoint;
    }

    public PoiResultBean setChoosePoint(boolean isChoosePoint) {
        this.isChoosePoint = isChoosePoint;
        return this;
    }

    public byte getFrom() {
        return from;
    }

    public PoiResultBean setFrom(byte from) {
        this.from = from;
        return this;
    }

    public PoiResultBean setPoiTotalSize(int poiTotalSize) {
        mPoiTotalSize = poiTotalSize;
        return this;
    }

    public int getPoiTotalSize() {
        return mPoiTotalSize;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public PoiResultBean setCityCode(String cityCode) {
        mCityCode = cityCode;
        return this;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public PoiResultBean setAdCode(String adCode) {
        mAdCode = adCode;
        return this;
    }


}
