/*
 * Request body for a red-envelope POI search. All five values are fixed in the constructor,
 * because the class has no getters or setters.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

/**
 * Red-envelope POIs of an activity around a point.
 */
public class SearchFlowPostContent {

    private int activityid;
    private String lng;
    private String lat;
    private int count;
    private int range;

    /**
     * Longitude comes before latitude here. Swapping the two strings would search around a
     * different point.
     */
    public SearchFlowPostContent(int activityid, String lng, String lat, int count, int range) {
        this.activityid = activityid;
        this.lng = lng;
        this.lat = lat;
        this.count = count;
        this.range = range;
    }
}
