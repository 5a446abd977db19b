/*
 * Serializable wrapper around a list of ApTrackid values, which TrackLinesDelRequester posts to
 * delete several tracks in one call.
 */
package com.bridevex.minimap.track.net;

import java.io.Serializable;
import java.util.List;

public class ApTrackids implements Serializable{
    private List<ApTrackid> trackids;

    public List<ApTrackid> getTrackids() {
        return trackids;
    }

    public void setTrackids(List<ApTrackid> trackids) {
        this.trackids = trackids;
    }
}
