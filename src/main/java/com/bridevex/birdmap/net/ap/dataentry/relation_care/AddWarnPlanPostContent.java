/*
 * Request body for creating a warning plan for one relation. Every value is fixed by the
 * constructor, and nothing in this class reads it back.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

/**
 * A new warning region: times, week days, place and radius in metres.
 */
public class AddWarnPlanPostContent {

    private String relationId;
    private String startTime;
    private String endTime;
    private String week;
    private String planName;
    private String placeName;
    private String lng;
    private String lat;
    private int distance;

    /**
     * lng comes before lat, and distance is the only int. There is no planId, unlike
     * UpdateWarnPlanPostContent. Most parameters are strings, so the compiler won't catch two of
     * them swapped.
     */
    public AddWarnPlanPostContent(String relationId, String startTime, String endTime, String week, String planName, String placeName, String lng, String lat, int distance) {
        this.relationId = relationId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.week = week;
        this.planName = planName;
        this.placeName = placeName;
        this.lng = lng;
        this.lat = lat;
        this.distance = distance;
    }
}
