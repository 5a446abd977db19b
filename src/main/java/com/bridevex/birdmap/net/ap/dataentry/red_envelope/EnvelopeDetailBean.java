/*
 * Read-only holder for an activity's title, explanatory text, and start and end times, all as
 * strings that are neither parsed nor checked.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

/**
 * The rules of a red-envelope activity.
 */
public class EnvelopeDetailBean {

    private String title;
    private String explain;
    private String startTime;
    private String endTime;

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
