/*
 * Request body that switches one plan. The ids stay strings while status is an int, unlike
 * ToggleTracePostContent, which uses int ids.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

/**
 * Switches a warning plan on (1) or off (0).
 */
public class ToggleWarnPlanPostCotent {

    private String relationId;
    private String planId;
    private int status;

    public ToggleWarnPlanPostCotent(String relationId, String planId, int status) {
        this.relationId = relationId;
        this.planId = planId;
        this.status = status;
    }
}
