/*
 * Request body naming the relation, the plan and the time span whose warnings are wanted, all as
 * strings fixed at construction.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

/**
 * The warnings of a plan between two times.
 */
public class QueryWarnRecordPostContent {

    private String relationId;
    private String planId;
    private String startTime;
    private String endTime;

    /**
     * The order is relation, plan, start, end. Swapping the two times would ask for an inverted
     * span, and nothing here checks for it.
     */
    public QueryWarnRecordPostContent(String relationId, String planId, String startTime, String endTime) {
        this.relationId = relationId;
        this.planId = planId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
