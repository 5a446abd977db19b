/*
 * Holds the POIs found around a point. Each entry has an id and a numeric latitude and longitude.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

import java.util.List;

/**
 * The red-envelope POIs around a point.
 */
public class SearchFlowBean {

    private List<PoiListBean> poiList;

    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    public static class PoiListBean {

        private String poiid;
        /**
         * Coordinates come back here as doubles, while SearchFlowPostContent sends them as
         * strings.
         */
        private double lat;
        private double lng;

        public String getPoiid() {
            return poiid;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
