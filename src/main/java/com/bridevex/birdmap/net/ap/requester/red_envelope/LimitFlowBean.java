package com.bridevex.birdmap.net.ap.requester.red_envelope;

/**
 * Whether the user may still open red envelopes today.
 */
public class LimitFlowBean {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
