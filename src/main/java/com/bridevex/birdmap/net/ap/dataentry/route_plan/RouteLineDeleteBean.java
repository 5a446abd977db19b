/*
 * Carries the id and custom name of a saved route to delete; callers fill it through setters,
 * since it has no getters.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

/**
 * A saved route to delete.
 */
public class RouteLineDeleteBean {

    private String id;
    private String customname;

    public void setId(String id) {
        this.id = id;
    }

    public void setCustomname(String customname) {
        this.customname = customname;
    }
}
