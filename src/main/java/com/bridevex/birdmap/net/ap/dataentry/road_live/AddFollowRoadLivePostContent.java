/*
 * Request body naming one road by id and display name. Both are set once and never read back,
 * since the class has no getters.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * The road to follow.
 */
public class AddFollowRoadLivePostContent {

    private String roadId;
    private String roadName;

    public AddFollowRoadLivePostContent(String roadId, String roadName) {
        this.roadId = roadId;
        this.roadName = roadName;
    }
}
