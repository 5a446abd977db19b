package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

/**
 * The position asked about, each coordinate encrypted with the geo key.
 */
public class CheckCityPostContent {

    private String lng;
    private String lat;

    public CheckCityPostContent(String lng, String lat) {
        this.lng = lng;
        this.lat = lat;
    }
}
