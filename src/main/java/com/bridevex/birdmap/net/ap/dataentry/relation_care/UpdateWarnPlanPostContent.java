/*
 * Request body for changing a warning plan. It has the same fields as AddWarnPlanPostContent, in
 * the same order, plus planId at the end.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

/**
 * A changed warning region; planId names the plan.
 */
public class UpdateWarnPlanPostContent {

    private String relationId;
    private String startTime;
    private String endTime;
    private String week;
    private String planName;
    private String placeName;
    private String lng;
    private String lat;
    private int distance;
    private String planId;

    /**
     * planId is the last argument, after distance. Most arguments are strings, so the compiler
     * will not catch two of them passed in the wrong order, such as lng and lat.
     */
    public UpdateWarnPlanPostContent(String relationId, String startTime, String endTime, String week, String planName, String placeName, String lng, String lat, int distance, String planId) {
        this.relationId = relationId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.week = week;
        this.planName = planName;
        this.placeName = placeName;
        this.lng = lng;
        this.lat = lat;
        this.distance = distance;
        this.planId = planId;
    }
}
