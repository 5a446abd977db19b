/*
 * A list of followed restaurants, each with an id and a name. Only the id has a getter.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * The restaurants the user follows.
 */
public class GetUserFollowDishLiveResultBean {

    private List<PoiListBean> poiList;

    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    public static class PoiListBean {

        private String poiId;
        private String poiName;

        public String getPoiId() {
            return poiId;
        }
    }
}
