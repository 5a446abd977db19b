/*
 * Serializable holder for one track id string, read and written through its getter and setter.
 */
package com.bridevex.minimap.track.net;

import java.io.Serializable;

public class ApTrackid implements Serializable {
    private String trackid;
    public String getTrackid() {
        return trackid;
    }
    public void setTrackid(String trackid) {
        this.trackid = trackid;
    }
}
