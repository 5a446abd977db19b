package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * A comment on a road event, optionally answering another comment.
 */
public class CommentRoadLivePostContent {

    private String eventId;
    private String comment;
    private String referId;

    public CommentRoadLivePostContent(String eventId, String comment, String referId) {
        this.eventId = eventId;
        this.comment = comment;
        this.referId = referId;
    }
}
