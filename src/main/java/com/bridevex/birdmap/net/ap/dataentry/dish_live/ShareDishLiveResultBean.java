/*
 * The stored share: activity, author name, portrait id, picture ids and time. All are Strings with
 * getters only and no setters.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

/**
 * The dish-live share just made.
 */
public class ShareDishLiveResultBean {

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
