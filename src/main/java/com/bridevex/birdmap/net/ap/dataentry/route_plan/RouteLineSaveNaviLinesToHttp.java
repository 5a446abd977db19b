/*
 * Same wrapper shape as RouteLineSaveNaviLines, but for RouteLineSaveContentToHttp items, whose
 * start and end fields carry already encrypted text.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

import java.util.ArrayList;

public class RouteLineSaveNaviLinesToHttp {
    private ArrayList<RouteLineSaveContentToHttp> naviline;

    public ArrayList<RouteLineSaveContentToHttp> getNaviline() {
        return this.naviline;
    }

    public void setNaviline(ArrayList<RouteLineSaveContentToHttp> naviline) {
        this.naviline = naviline;
    }
}
