/*
 * Holds the reply to a new road-live share: the activity text, the sharer's name and portrait id,
 * the picture ids and the time, all as strings read through getters.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * The road-live share just made.
 */
public class ShareRoadLiveResultBean {

    private String activity;
    private String userName;
    private String portraitId;
    private String picIds;
    private String time;

    public String getActivity() {
        return activity;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortraitId() {
        return portraitId;
    }

    public String getPicIds() {
        return picIds;
    }

    public String getTime() {
        return time;
    }
}
