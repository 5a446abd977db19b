/*
 * Holds one nearby POI. Callers must parse the numeric-looking values before doing arithmetic, for
 * example Double.parseDouble on poiLatitude, which throws on null or non-numeric text. Every field
 * except type has a setter, so an instance can be built or edited field by field.
 */
package com.bridevex.birdmap.net.ap.dataentry.rgeocode;

/**
 * One POI near a reverse-geocoded point. Coordinates and distance are strings, as sent.
 */
public class RGeoCodeDetailBean {

    private String poiId;
    private String name;
    private String address;
    private String adcode;
    /**
     * The only field without a setter, so it keeps the value it held when the bean was filled.
     */
    private String type;
    /**
     * Because this is a string, sorting by it as text misorders values of different lengths. For
     * example, "90" sorts after "100".
     */
    private String distance;
    private String poiLatitude;
    private String poiLongitude;
    private String poiAmapType;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getType() {
        return type;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPoiLatitude() {
        return poiLatitude;
    }

    public void setPoiLatitude(String poiLatitude) {
        this.poiLatitude = poiLatitude;
    }

    public String getPoiLongitude() {
        return poiLongitude;
    }

    public void setPoiLongitude(String poiLongitude) {
        this.poiLongitude = poiLongitude;
    }

    public String getPoiAmapType() {
        return poiAmapType;
    }

    public void setPoiAmapType(String poiAmapType) {
        this.poiAmapType = poiAmapType;
    }
}
