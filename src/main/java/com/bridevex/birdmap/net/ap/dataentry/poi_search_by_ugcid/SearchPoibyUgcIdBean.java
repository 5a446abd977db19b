/*
 * Holds one place returned by a lookup by ugcid: coordinates, a title and an address. Coordinates
 * are kept as strings, so callers must parse them. Setters return this for chaining.
 */
package com.bridevex.birdmap.net.ap.dataentry.poi_search_by_ugcid;

public class SearchPoibyUgcIdBean {
    private String longitude;
    private String latitude;
    private String title;
    private String address;

    public String getLongitude() {
        return longitude;
    }

    public SearchPoibyUgcIdBean setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    public SearchPoibyUgcIdBean setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    /**
     * The name accessors read and write the field title.
     */
    public String getName() {
        return title;
    }

    public SearchPoibyUgcIdBean setName(String name) {
        this.title = name;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public SearchPoibyUgcIdBean setAddress(String address) {
        this.address = address;
        return this;
    }
}
