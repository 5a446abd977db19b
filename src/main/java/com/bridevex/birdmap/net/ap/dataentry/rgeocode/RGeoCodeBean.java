package com.bridevex.birdmap.net.ap.dataentry.rgeocode;

import java.util.ArrayList;

/**
 * The address of one point: desc is the address line, near the nearest landmark ("在...附近"),
 * nearlist the POIs around it, name the city; typeCode is set from the first nearby POI; scityIs
 * is "0" when the point is where the user is.
 */
public class RGeoCodeBean {

    private String desc;
    private String near;
    private String name;
    private String code;
    private String citycode;
    private String typeCode;
    private String scityIs;
    private ArrayList<RGeoCodeDetailBean> nearlist;

    public String getDesc() {
        return desc;
    }

    public String getNear() {
        return near;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getScityIs() {
        return scityIs;
    }

    public ArrayList<RGeoCodeDetailBean> getNearlist() {
        return nearlist;
    }
}
