/*
 * Pairs an int relation id with a childName string; the constructor sets both and plain accessors
 * expose them, with no checking of either value.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class UpdateChildPostContent {
    int relationId;
    String childName;

    public UpdateChildPostContent(int relationId, String childName) {
        this.relationId = relationId;
        this.childName = childName;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

}
