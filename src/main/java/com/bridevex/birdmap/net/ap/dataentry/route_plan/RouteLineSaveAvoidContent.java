/*
 * Holds one avoid point as longitude, latitude and name strings. Unlike the via, start and end
 * points of a saved route, these setters store plain text and the getters return it unchanged. An
 * avoid list therefore passes through RouteLineSaveContent, its bean and its HTTP copy
 * unencrypted.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

public class RouteLineSaveAvoidContent {
    private String avoidPointLon;
    private String avoidPointLat;
    private String avoidPointName;

    public String getAvoidPointLon() {
        return this.avoidPointLon;
    }

    public void setAvoidPointLon(String avoidPointLon) {
        this.avoidPointLon = avoidPointLon;
    }

    public String getAvoidPointLat() {
        return this.avoidPointLat;
    }

    public void setAvoidPointLat(String avoidPointLat) {
        this.avoidPointLat = avoidPointLat;
    }

    public String getAvoidPointName() {
        return this.avoidPointName;
    }

    public void setAvoidPointName(String avoidPointName) {
        this.avoidPointName = avoidPointName;
    }
}
