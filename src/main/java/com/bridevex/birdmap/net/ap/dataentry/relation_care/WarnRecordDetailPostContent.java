/*
 * Pairs an int relation id with a string warn id, both set by the constructor; getRelationid and
 * setRelationid cover the int, and getWarnId and setWarnId cover the string.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class WarnRecordDetailPostContent {
    private int relationId;
    private String warnId;

    public WarnRecordDetailPostContent(int relationId, String warnId) {
        this.relationId = relationId;
        this.warnId = warnId;
    }

    public int getRelationid() {
        return relationId;
    }

    public void setRelationid(int relationId) {
        this.relationId = relationId;
    }

    public String getWarnId() {
        return warnId;
    }

    public void setWarnId(String warnId) {
        this.warnId = warnId;
    }
}
