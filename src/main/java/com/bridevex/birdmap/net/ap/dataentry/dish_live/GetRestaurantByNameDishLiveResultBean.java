/*
 * A list of found restaurants with id, name and a coordinate string, exposed only through getters.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * The restaurants found by name.
 */
public class GetRestaurantByNameDishLiveResultBean {

    private List<PoiListBean> poiList;

    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    public static class PoiListBean {

        private String poiId;
        private String poiName;
        /**
         * One string holding both coordinates, left unparsed here.
         */
        private String poiLngLat;

        public String getPoiId() {
            return poiId;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getPoiLngLat() {
            return poiLngLat;
        }
    }
}
