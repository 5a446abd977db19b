package com.bridevex.minimap.track.net;

import java.io.Serializable;

/**
 * Request body naming a user by phone number (msisdn) for the track service.
 */
public class ApTrackUser implements Serializable {
    private String msisdn;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
