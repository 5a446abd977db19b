package com.bridevex.birdmap.net.ap.requester.road_live;

/**
 * The push token bound to the user.
 */
public class BindPushTokenContent {

    private String token;

    public BindPushTokenContent(String token) {
        this.token = token;
    }
}
