/*
 * A list of restaurants, each with id, name, a single coordinate string and a picture id; nothing
 * sets the list here.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * The restaurants with shares in the map view.
 */
public class GetMapDishLiveResultBean {

    private List<FoodListBean> foodList;

    public List<FoodListBean> getFoodList() {
        return foodList;
    }

    public static class FoodListBean {

        private String poiId;
        private String poiName;
        /**
         * Longitude and latitude arrive as one string and are not split here.
         */
        private String poiLngLat;
        private String picId;

        public String getPoiId() {
            return poiId;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getPoiLngLat() {
            return poiLngLat;
        }

        public String getPicId() {
            return picId;
        }
    }
}
