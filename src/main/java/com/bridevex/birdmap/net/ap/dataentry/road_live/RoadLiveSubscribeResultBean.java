/*
 * Holds the list of roads the user follows, each with a road id and a road name that can only be
 * read through getters. getRoadlist returns the held list itself.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

import java.util.List;

/**
 * The roads the user follows.
 */
public class RoadLiveSubscribeResultBean {

    private List<RoadlistBean> roadlist;

    public List<RoadlistBean> getRoadlist() {
        return roadlist;
    }

    public static class RoadlistBean {

        private String roadid;
        private String roadname;

        public String getRoadid() {
            return roadid;
        }

        public String getRoadname() {
            return roadname;
        }
    }
}
