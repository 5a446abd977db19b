package com.bridevex.birdmap.net.ap.dataentry.relation_care;

/**
 * Whether relation care is open to the user (status) and where the user came from (src).
 */
public class CheckBean {

    private boolean status;
    private String src;

    public boolean isStatus() {
        return status;
    }

    public String getSrc() {
        return src;
    }
}
