/*
 * Holds an integer activity id and a poiid string, both set by the constructor.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

public class OpenFlowPostContent {

    private int activityid;
    private String poiid;

    /**
     * No checks are made, so a null poiid or an id of 0 is stored as given.
     */
    public OpenFlowPostContent(int activityid, String poiid) {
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
