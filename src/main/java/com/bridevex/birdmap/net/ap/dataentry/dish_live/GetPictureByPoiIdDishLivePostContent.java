package com.bridevex.birdmap.net.ap.dataentry.dish_live;

/**
 * One page of the pictures of a restaurant.
 */
public class GetPictureByPoiIdDishLivePostContent {

    private String poiId;
    private int toPage;
    private int pageSize;

    public GetPictureByPoiIdDishLivePostContent(String poiId, int toPage, int pageSize) {
        this.poiId = poiId;
        this.toPage = toPage;
        this.pageSize = pageSize;
    }
}
