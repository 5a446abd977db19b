/*
 * Request body for one page of a relation's track. All six values are set once in the constructor.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

/**
 * One page of the track of a cared-for member between two times.
 */
public class TracePostContent {

    private int relationId;
    private String startTime;
    private String endTime;
    private int pageNum;
    private int pageSize;
    private int position;

    /**
     * The times are strings and the paging values are ints. Nothing here checks that startTime
     * precedes endTime or that pageSize is positive.
     */
    public TracePostContent(int relationId, String startTime, String endTime, int pageNum, int pageSize, int position) {
        this.relationId = relationId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.position = position;
    }
}
