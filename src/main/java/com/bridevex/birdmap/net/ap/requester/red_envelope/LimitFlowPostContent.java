/*
 * Mutable holder pairing an activity id with a POI id; LimitFlowRequester returns it as its post
 * content. Both fields are set in the constructor and can be changed later through setters.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

public class LimitFlowPostContent {
    private int activityid;
    private String poiid;

    public LimitFlowPostContent(int activityid, String poiid) {
        this.activityid = activityid;
        this.poiid = poiid;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }
}
