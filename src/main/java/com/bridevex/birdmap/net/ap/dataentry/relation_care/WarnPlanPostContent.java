/*
 * Pairs a relation id and a plan id, both kept as strings and set together by the constructor,
 * with a plain getter and setter for each and no validation.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class WarnPlanPostContent {
    String relationId;
    String planId;

    public WarnPlanPostContent(String relationId, String planId) {
        this.relationId = relationId;
        this.planId = planId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
