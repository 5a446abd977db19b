package com.bridevex.birdmap.net.ap.dataentry.commen;

/**
 * A county of a city.
 */
public class CountyBean {

    private String name;
    private String adcode;
}
