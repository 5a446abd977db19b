package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

/**
 * The activity and channel whose share text is asked.
 */
public class ShareContentData {

    private int activityid;
    private String channel;

    public ShareContentData(int activityid, String channel) {
        this.activityid = activityid;
        this.channel = channel;
    }
}
