/*
 * Wraps one ArrayList of RouteLineDeleteBean items under the name naviline; the list is null until
 * set and is returned without copying.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

import java.util.ArrayList;

public class RouteLineDeleteNaviLines {

    private ArrayList<RouteLineDeleteBean> naviline;

    public ArrayList<RouteLineDeleteBean> getNaviline() {
        return naviline;
    }

    public void setNaviline(ArrayList<RouteLineDeleteBean> naviline) {
        this.naviline = naviline;
    }
}
