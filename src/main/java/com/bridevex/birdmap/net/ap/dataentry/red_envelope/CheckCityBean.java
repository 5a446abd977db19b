/*
 * Holds a reply that lists activities, each with an integer id and an integer distance. The outer
 * bean only wraps the list.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

import java.util.List;

public class CheckCityBean {

    /**
     * Null until set, and the getter returns the same list reference, not a copy.
     */
    private List<CheckCityListBean> activityList;

    public List<CheckCityListBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<CheckCityListBean> activityList) {
        this.activityList = activityList;
    }

    /**
     * Static nested, so it can be created without an outer CheckCityBean instance. Both ints
     * default to 0 when unset.
     */
    public static class CheckCityListBean {
        private int activityid;
        private int distance;

        public int getActivityid() {
            return activityid;
        }

        public void setActivityid(int activityid) {
            this.activityid = activityid;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }
    }
}
