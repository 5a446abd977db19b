/*
 * Plain bean for one POI query result: each of its fifteen String fields has a getter and setter,
 * and the class carries no logic. Jackson can fill it from JSON through the setters, and
 * Serializable lets whole instances be passed or stored as Java objects.
 */
package com.bridevex.birdmap.net.ap.dataentry.location_search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped rather than failing deserialization, so the server may add
 * keys without breaking parsing; absent keys leave their fields null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PoiQueryBean implements Serializable {

    /**
     * Every field is a String, poiHits and searchFrequence included, so any numeric use needs
     * parsing by the caller, who must cope with null or non-numeric text.
     */
    private String countryName;
    private String poiHits;
    private String new_stype;
    private String provinceName;
    private String cityName;
    private String cityCode;
    private String searchFrequence;
    private String new_atype;
    private String xys;
    private String address;
    private String identification;
    private String poiID;
    private String wordName;
    private String new_otype;
    private String typecode;


    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPoiHits() {
        return poiHits;
    }

    public void setPoiHits(String poiHits) {
        this.poiHits = poiHits;
    }

    /**
     * Accessor names keep the underscore, so Jackson's derived property name stays new_stype and
     * matches the JSON key; renaming these or the new_atype and new_otype accessors to camel case
     * would change the key and leave the field null.
     */
    public String getNew_stype() {
        return new_stype;
    }

    public void setNew_stype(String new_stype) {
        this.new_stype = new_stype;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getSearchFrequence() {
        return searchFrequence;
    }

    public void setSearchFrequence(String searchFrequence) {
        this.searchFrequence = searchFrequence;
    }

    public String getNew_atype() {
        return new_atype;
    }

    public void setNew_atype(String new_atype) {
        this.new_atype = new_atype;
    }

    /**
     * xys is stored exactly as received; nothing here splits, parses or checks it.
     */
    public String getXys() {
        return xys;
    }

    public void setXys(String xys) {
        this.xys = xys;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public String getNew_otype() {
        return new_otype;
    }

    public void setNew_otype(String new_otype) {
        this.new_otype = new_otype;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }
}
