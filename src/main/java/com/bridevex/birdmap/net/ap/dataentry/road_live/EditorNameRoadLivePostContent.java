/*
 * Request body carrying just the name string, set once in the constructor.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * The new nickname.
 */
public class EditorNameRoadLivePostContent {

    private String name;

    public EditorNameRoadLivePostContent(String name) {
        this.name = name;
    }
}
