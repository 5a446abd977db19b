/*
 * Three string keys for stored selected-city and city-code values, including a no-location one.
 */
package com.bridevex.minimap.travel;

public class TravelPreference {
    public static final String SELECTED_CITY = "travelselectcity";
    public static final String SELECTEDCITYCODE = "selected_citycode";
    public static final String SELECTCITY_NO_LOCATION = "selected_citycode_no_location";
}
