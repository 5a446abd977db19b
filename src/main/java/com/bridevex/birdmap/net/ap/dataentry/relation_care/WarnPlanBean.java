/*
 * Holds a single plan id string, which stays null until setPlanId is called.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class WarnPlanBean {

    String planId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
