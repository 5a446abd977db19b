/*
 * Holds three string values passed in together at construction, each readable and replaceable
 * afterwards through plain getters and setters; no field is checked or converted, so null or
 * malformed text passes through unchanged.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

public class RoutePlanPostContent {

    private String locLatLng;
    private String mapLatLng;
    private String mapAdcode;

    /**
     * Arguments are stored in the order given, and all three are strings, so swapping two of them
     * at a call site still compiles.
     */
    public RoutePlanPostContent(String locLatLng, String mapLatLng, String mapAdcode) {
        this.locLatLng = locLatLng;
        this.mapLatLng = mapLatLng;
        this.mapAdcode = mapAdcode;
    }

    public String getLocLatLng() {
        return locLatLng;
    }

    public void setLocLatLng(String locLatLng) {
        this.locLatLng = locLatLng;
    }

    public String getMapLatLng() {
        return mapLatLng;
    }

    public void setMapLatLng(String mapLatLng) {
        this.mapLatLng = mapLatLng;
    }

    public String getMapAdcode() {
        return mapAdcode;
    }

    public void setMapAdcode(String mapAdcode) {
        this.mapAdcode = mapAdcode;
    }
}
