/*
 * Wraps a list of RouteLineSaveContent under the name naviline; the list is stored and returned by
 * reference and is null until set.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

import java.util.ArrayList;

public class RouteLineSaveNaviLines {
    private ArrayList<RouteLineSaveContent> naviline;

    public ArrayList<RouteLineSaveContent> getNaviline() {
        return this.naviline;
    }

    public void setNaviline(ArrayList<RouteLineSaveContent> naviline) {
        this.naviline = naviline;
    }
}
