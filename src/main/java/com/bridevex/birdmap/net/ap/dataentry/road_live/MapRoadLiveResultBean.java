/*
 * Holds the road sections shown on the map. Each section names its road and two further roads as
 * strings.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

import java.util.List;

/**
 * The road sections with events in the map view.
 */
public class MapRoadLiveResultBean {

    private List<SectionListBean> sectionList;

    /**
     * Read-only: each of the three names comes back unchanged through its getter, with no setters
     * to change it.
     */
    public static class SectionListBean {

        private String roadName;
        private String froadName;
        private String troadName;

        public String getRoadName() {
            return roadName;
        }

        public String getFroadName() {
            return froadName;
        }

        public String getTroadName() {
            return troadName;
        }
    }
}
