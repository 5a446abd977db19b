/*
 * Plain holder for one poiid string, with only a getter and setter.
 */
package com.bridevex.minimap.track.net;

/**
 {
 "poiid": "123456234"
 }
 */
public class Poiid {
    private String poiid;

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }
}
