/*
 * Wraps a single integer activity id, set at construction and changeable later.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

public class CheckUserFlowCityData {

    private int activityid;

    public CheckUserFlowCityData(int activityid) {
        this.activityid = activityid;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }
}
