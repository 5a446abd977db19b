/*
 * Holds a single int relation id, set in the constructor and readable or replaceable through
 * getRelationid and setRelationid.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class RelationBean {
    int relationId;

    public RelationBean(int relationId) {
        this.relationId = relationId;
    }

    public int getRelationid() {
        return relationId;
    }

    public void setRelationid(int relationId) {
        this.relationId = relationId;
    }
}
