package com.bridevex.birdmap.net.ap.dataentry.user_action;

/**
 * The position of the asked user (type 2: found; lon/lat encrypted) or why not (resmsg).
 */
public class WhereAreYoutResultBean {

    private int type;
    private String lon;
    private String lat;
    private String resmsg;

    public int getType() {
        return type;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getResmsg() {
        return resmsg;
    }
}
