package com.bridevex.birdmap.net.ap.dataentry.route_plan;

/**
 * One route page.
 */
public class UrlListBean {

    private String url;
}
