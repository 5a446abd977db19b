package com.bridevex.birdmap.net.ap.dataentry.violation_sec;

/**
 * The payment that was completed.
 */
public class ComplatePayViolationPostContent {

    private String payId;

    public ComplatePayViolationPostContent(String payId) {
        this.payId = payId;
    }
}
