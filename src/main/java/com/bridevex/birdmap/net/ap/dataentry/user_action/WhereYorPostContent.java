/*
 * Carries two strings set in the constructor. msisdn has a getter and setter, but
 * verification_code has neither, so outside this class it can only be read through reflection.
 */
package com.bridevex.birdmap.net.ap.dataentry.user_action;

public class WhereYorPostContent {

    private String msisdn;
    private String verification_code;

    public WhereYorPostContent(String msisdn, String verification_code) {
        this.msisdn = msisdn;
        this.verification_code = verification_code;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
