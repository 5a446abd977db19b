/*
 * Request body with a restaurant id and name, fixed by the constructor, with no getters or
 * setters.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

/**
 * The restaurant to follow.
 */
public class FollowDishLivePostContent {

    private String poiId;
    private String poiName;

    public FollowDishLivePostContent(String poiId, String poiName) {
        this.poiId = poiId;
        this.poiName = poiName;
    }
}
