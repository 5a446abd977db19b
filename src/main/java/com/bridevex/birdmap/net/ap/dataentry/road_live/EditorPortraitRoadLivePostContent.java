package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * The new portrait, as Base64 picture data.
 */
public class EditorPortraitRoadLivePostContent {

    private String pic;

    public EditorPortraitRoadLivePostContent(String pic) {
        this.pic = pic;
    }
}
