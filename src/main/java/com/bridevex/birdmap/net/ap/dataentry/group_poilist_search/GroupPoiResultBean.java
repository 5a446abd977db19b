/*
 * Carries one search result: a state code with a message, POI and Bus arrays with their total and
 * current counts, paging numbers, city, area and bus codes, an in-city flag, city suggestions and
 * word suggestions. Defaults are set at construction: pages 1, counts 0, codes empty, mInCity -1
 * and arrays null. The setters store array references and the getters return the same arrays, so
 * edits through a returned array show in the bean.
 */
package com.bridevex.birdmap.net.ap.dataentry.group_poilist_search;

import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;

/**
 * mState defaults to 0, which equals RESULT_SUCCESS, so a bean whose state was never set reads as
 * a success.
 */
public class GroupPoiResultBean {
    /**
     * 请求成功
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * 请求失败
     */
    public static final int RESULT_UNKNOWN_FAILED = 1;
    /**
     * 请求状态
     */
    private int mState;
    /**
     * 提示
     */
    private String mMsg;
    /**
     * 实际的搜索结果,poi列表
     */
    private POI[] mPoiResults = null;
    /**
     * 总页码
     */
    private int mTotalPage = 1;
    /**
     * Poi总条数
     */
    private int mPoiTotalSize = 0;
    /**
     * 当前Poi数据请求的条数
     */
    private int mPoiCurSize = 0;
    /**
     * 当前的页码
     */
    private int mCurPage = 1;
    /**
     * 公交搜索的信息
     */
    private Bus[] mBusResults = null;
    /**
     * 公交搜索总条数
     */
    private int mBusTotalSize = 0;
    /**
     * 当前公交数据请回的条数
     */
    private int mBusSize = 0;
    /**
     * 城市Code
     */
    private String mCityCode = "";
    /**
     * 区域代码
     */
    private String mAdCode = "";
    /**
     * 公交code
     */
    private String mBusCode = "";
    /**
     * 是否在城市内.默认值为-1;
     */
    private int mInCity = -1;
    /**
     * 城市数据
     */
    private CitySuggestion[] mCitySuggestion = null;
    /**
     * 搜索关键字对应的搜索结果所拥有的类别
     */
    private String[] mWordSuggest = null;

    /**
     * Returns the raw int. Only 0 and 1 have named constants, and setState accepts any other value
     * as well.
     */
    public int getState() {
        return mState;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String mMsg) {
        this.mMsg = mMsg;
    }

    /**
     * Returns null when no POIs were set, so null-check before iterating.
     */
    public POI[] getPoiResults() {
        return mPoiResults;
    }

    public void setPoiResults(POI[] mPoiResults) {
        this.mPoiResults = mPoiResults;
    }

    /**
     * Defaults to 1, not 0, so an unfilled bean still reports one page. Nothing ties this value to
     * mPoiTotalSize or mCurPage.
     */
    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int mTotalPage) {
        this.mTotalPage = mTotalPage;
    }

    public int getPoiTotalSize() {
        return mPoiTotalSize;
    }

    public void setPoiTotalSize(int mPoiTotalSize) {
        this.mPoiTotalSize = mPoiTotalSize;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    /**
     * This is a stored count, separate from the POI array's length, and nothing keeps the two
     * equal. Bound loops by the array length.
     */
    public int getPoiCurSize() {
        return mPoiCurSize;
    }

    public void setPoiCurSize(int mPoiCurSize) {
        this.mPoiCurSize = mPoiCurSize;
    }

    public Bus[] getBusResults() {
        return mBusResults;
    }

    public void setBusResults(Bus[] mBusResults) {
        this.mBusResults = mBusResults;
    }

    public int getBusTotalSize() {
        return mBusTotalSize;
    }

    public void setBusTotalSize(int mBusTotalSize) {
        this.mBusTotalSize = mBusTotalSize;
    }

    public int getBusSize() {
        return mBusSize;
    }

    public void setBusSize(int mBusSize) {
        this.mBusSize = mBusSize;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String mCityCode) {
        this.mCityCode = mCityCode;
    }

    public String getAdCode() {
        return mAdCode;
    }

    /**
     * Unlike the other setters, this one returns this so calls can be chained, e.g.
     * bean.setAdCode(code).setCityCode(city).
     */
    public GroupPoiResultBean setAdCode(String mAdCode) {
        this.mAdCode = mAdCode;
        return this;
    }

    public String getBusCode() {
        return mBusCode;
    }

    public void setBusCode(String mBusCode) {
        this.mBusCode = mBusCode;
    }

    /**
     * Returns -1 when the value was never set. The setter accepts any int, and no other value has
     * a name here.
     */
    public int getInCity() {
        return mInCity;
    }

    public void setInCity(int mInCity) {
        this.mInCity = mInCity;
    }

    public CitySuggestion[] getCitySuggestion() {
        return mCitySuggestion;
    }

    public void setCitySuggestion(CitySuggestion[] mCitySuggestion) {
        this.mCitySuggestion = mCitySuggestion;
    }

    public String[] getWordSuggest() {
        return mWordSuggest;
    }

    public void setWordSuggest(String[] mWordSuggest) {
        this.mWordSuggest = mWordSuggest;
    }
}
