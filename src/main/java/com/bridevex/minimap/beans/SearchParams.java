/*
 * Carries the inputs of a place search and passes them between Android components as a Parcelable.
 * Those inputs are a text keyword, category filters, city and area codes, a centre point and a
 * second point, range, paging and sort settings. The Parcel constructor must read fields in the
 * same order writeToParcel writes them. getCopy gives a copy with fresh LatLng objects, whereas
 * clone copies field references, so the clone and the original share the same LatLng instances.
 */
package com.bridevex.minimap.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnofen.api.maps.model.LatLng;

/**
 * 搜索参数
 */
public class SearchParams implements Parcelable, Cloneable {

    /**
     * 关键字
     */
    private String keyword;
    /**
     * 分类
     */
    private String custom;
    /**
     * 必须的分类
     */
    private String customAnd;

    /**
     * 查询城市
     */
    private String cityCode;

    /**
     * 区域代码
     */
    private String adCode;

    /**
     * 查询中心点
     */
    private LatLng geoObj = new LatLng(0,0);

    /**
     * 查询左下点
     */
    private LatLng geoL = new LatLng(0,0);

    private int range;

    /**
     * 当前第几页
     */
    private int page;

    /**
     * 每页查询个数
     */
    private int numPerPage = 0;

    /**
     * 排序
     */
    private int sortFiels = 0;

    /**
     * 是否有市查询建议
     */
    private boolean citySuggestion = true;

    /**
     * Sets only the two points, geoL from the first argument and geoObj from the second; the text
     * fields stay null, range, page, numPerPage and sortFiels stay 0, and citySuggestion keeps its
     * default of true.
     */
    public SearchParams(LatLng poiLatLng, LatLng location) {
        geoL = poiLatLng;
        geoObj = location;
    }

    /**
     * Field initializers run first and are all overwritten here, so passing null points leaves
     * geoObj or geoL null rather than (0, 0). The parameter list puts geoObj before geoL, the
     * reverse of the two-point constructor.
     */
    public SearchParams(String keyword, String custom, String customAnd, String cityCode, String adCode, LatLng geoObj, LatLng geoL, int range, int page, int numPer, int sortFiels, boolean citySuggestion) {
        this.keyword = keyword;
        this.custom = custom;
        this.customAnd = customAnd;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.geoL = geoL;
        this.geoObj = geoObj;
        this.range = range;
        this.page = page;
        this.numPerPage = numPer;
        this.sortFiels = sortFiels;
        this.citySuggestion = citySuggestion;
    }

    protected SearchParams(Parcel in) {
        keyword = in.readString();
        custom = in.readString();
        customAnd = in.readString();
        cityCode = in.readString();
        adCode = in.readString();
        // Each point is read with the LatLng class loader so the platform can locate its Creator;
        // reading geoObj then geoL mirrors the write order in writeToParcel.
        geoObj = in.readParcelable(LatLng.class.getClassLoader());
        geoL = in.readParcelable(LatLng.class.getClassLoader());
        range = in.readInt();
        page = in.readInt();
        numPerPage = in.readInt();
        sortFiels = in.readInt();
        // One byte decides the flag: it is written as 1 or 0, and any non-zero byte reads back as
        // true.
        citySuggestion = in.readByte() != 0;
    }

    public static final Creator<SearchParams> CREATOR = new Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            return new SearchParams(in);
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeString(custom);
        dest.writeString(customAnd);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        dest.writeParcelable(geoObj, flags);
        dest.writeParcelable(geoL, flags);
        dest.writeInt(range);
        dest.writeInt(page);
        dest.writeInt(numPerPage);
        dest.writeInt(sortFiels);
        dest.writeByte((byte) (citySuggestion ? 1 : 0));
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustomAnd() {
        return customAnd;
    }

    public void setCustomAnd(String customAnd) {
        this.customAnd = customAnd;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public LatLng getGeoObj() {
        return geoObj;
    }

    public void setGeoObj(LatLng geoObj) {
        this.geoObj = geoObj;
    }

    public LatLng getGeoL() {
        return geoL;
    }

    public void setGeoL(LatLng geoL) {
        this.geoL = geoL;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public int getSortFiels() {
        return sortFiels;
    }

    public void setSortFiels(int sortFiels) {
        this.sortFiels = sortFiels;
    }

    public boolean isCitySuggestion() {
        return citySuggestion;
    }

    public void setCitySuggestion(boolean citySuggestion) {
        this.citySuggestion = citySuggestion;
    }

    /**
     * Object.clone copies each field as-is, so the clone and the original refer to the same LatLng
     * objects; reassigning a field through a setter on one leaves the other untouched.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    /**
     * Builds new LatLng objects from latitude and longitude, so the copy shares no point instance
     * with this one; a null geoObj or geoL becomes (0, 0) in the copy instead of staying null.
     * Strings are passed by reference, which is harmless since Java strings can't change.
     */
    public SearchParams getCopy() {
        return new SearchParams(keyword, custom, customAnd, cityCode, adCode, geoObj != null ? new LatLng(geoObj.latitude, geoObj.longitude) : new LatLng(0,0), geoL != null ? new LatLng(geoL.latitude, geoL.longitude) : new LatLng(0, 0), range, page, numPerPage, sortFiels, citySuggestion);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
