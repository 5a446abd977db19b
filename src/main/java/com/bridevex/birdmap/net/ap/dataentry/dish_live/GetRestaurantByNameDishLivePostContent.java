/*
 * Request body pairing a restaurant name with a city, both fixed at construction and never
 * exposed.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

/**
 * Restaurants of a city by name.
 */
public class GetRestaurantByNameDishLivePostContent {

    private String poiName;
    private String city;

    public GetRestaurantByNameDishLivePostContent(String poiName, String city) {
        this.poiName = poiName;
        this.city = city;
    }
}
