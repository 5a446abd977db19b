/*
 * Pairs a picid string with a planId string, both set by the constructor; the accessors getPlanid
 * and setPlanid read and write the planId field as it is.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class BindPhotoPostContent {
    private String picid;
    private String planId;

    public BindPhotoPostContent(String picid, String planId) {
        this.picid = picid;
        this.planId = planId;
    }

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public String getPlanid() {
        return planId;
    }

    public void setPlanid(String planId) {
        this.planId = planId;
    }
}
