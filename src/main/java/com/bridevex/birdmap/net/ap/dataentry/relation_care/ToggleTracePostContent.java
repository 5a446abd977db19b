package com.bridevex.birdmap.net.ap.dataentry.relation_care;

/**
 * Switches the track recording of a member on (1) or off (0).
 */
public class ToggleTracePostContent {

    private int relationId;
    private int status;

    public ToggleTracePostContent(int relationId, int status) {
        this.relationId = relationId;
        this.status = status;
    }
}
