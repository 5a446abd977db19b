/*
 * Wraps a single RouteLineSearchBean, not a list, under the same naviline name that the save and
 * delete wrappers use for their lists.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

public class RouteLineSearchLines {
    private RouteLineSearchBean naviline;

    public RouteLineSearchBean getNaviline() {
        return this.naviline;
    }

    public void setNaviline(RouteLineSearchBean naviline) {
        this.naviline = naviline;
    }
}
