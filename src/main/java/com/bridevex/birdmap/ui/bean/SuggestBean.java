/*
 * Carries one search suggestion: the word, its kind from WORD_TYPE, and place details such as
 * address, city, province, country, a POI id and two point types. Most setters return this so
 * calls can be chained. The exceptions are setWord, setWordType and setPoiType, which return void
 * and so cannot sit mid-chain. A new instance starts with type history, match index and length of
 * -1, and every other field null.
 */
package com.bridevex.birdmap.ui.bean;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;

public class SuggestBean {
    private String address;
    private String cityCode;
    private String countryName;
    private String identification;
    private String cityName;
    private String provinceName;
    /**
     * Two independent positions from different map libraries: setting one never fills the other.
     */
    private   GeoPoint mLocationPt;
    private  LatLng   mLocation;
    /**
     * Both stay -1 until set, so a caller must check for -1 before using them as a range.
     */
    private  int      matchIndex = -1;
    private  int      matchLength = -1;


    private String word;
    private SuggestBean.WORD_TYPE wordType;

    private String poiType;

    public enum WORD_TYPE{
        history,webword,webpoi,history_poi;
    }

    /**
     * Only the word type gets a value here, set to history.
     */
    public SuggestBean(){
        this.wordType = WORD_TYPE.history;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public SuggestBean.WORD_TYPE getWordType() {
        return wordType;
    }

    public void setWordType(SuggestBean.WORD_TYPE wordType) {
        this.wordType = wordType;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns this, so calls like new SuggestBean().setAddress(a).setCityCode(c) build one object.
     */
    public SuggestBean setAddress(String address) {
        this.address = address;
        return  this ;
    }

    public String getCityCode() {
        return cityCode;
    }

    public SuggestBean setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return  this;
    }

    public String getCountryName() {
        return countryName;
    }

    public SuggestBean setCountryName(String countryName) {
        this.countryName = countryName;
        return this ;
    }

    public String getCityName() {
        return cityName;
    }

    public SuggestBean setCityName(String cityName) {
        this.cityName = cityName;
        return  this ;

    }

    public String getProvinceName() {
        return provinceName;
    }

    public SuggestBean setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        return this;

    }

    public GeoPoint getLocationPt() {
        return mLocationPt;
    }

    /**
     * Stores the caller's GeoPoint reference, not a copy.
     */
    public SuggestBean setLocationPt(GeoPoint locationPt) {
        this.mLocationPt = locationPt;
        return this;
    }

    public String getPoiID() {
        return poiID;
    }

    public SuggestBean setPoiID(String poiID) {
        this.poiID = poiID;
        return this;
    }

    /**
     * Declared between its accessors, and null until setPoiID is called.
     */
    private String poiID;

    public String getIdentification() {
        return identification;
    }

    public SuggestBean setIdentification(String identification) {
        this.identification = identification;
        return this;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public SuggestBean setLocation(LatLng location) {
        this.mLocation = location;
        return  this;
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    public SuggestBean setMatchIndex(int matchIndex) {
        this.matchIndex = matchIndex;
        return this;
    }

    public int getMatchLength() {
        return matchLength;
    }

    public SuggestBean setMatchLength(int matchLength) {
        this.matchLength = matchLength;
        return this;
    }

    public String getPoiType() {
        return poiType;
    }

    /**
     * Returns void, unlike the place setters, so it must be called on its own.
     */
    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }
}
