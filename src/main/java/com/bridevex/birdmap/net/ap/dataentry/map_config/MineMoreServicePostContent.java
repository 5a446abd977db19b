package com.bridevex.birdmap.net.ap.dataentry.map_config;

/**
 * The region (adcode) whose extra services are listed.
 */
public class MineMoreServicePostContent {

    private String adcode;

    public MineMoreServicePostContent(String adcode) {
        this.adcode = adcode;
    }
}
