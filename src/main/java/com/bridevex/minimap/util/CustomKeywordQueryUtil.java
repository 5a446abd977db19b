/*
 * Chooses the keyword to send with a POI search: the user's own keyword when there is one,
 * otherwise a preset keyword for the kind of custom search, otherwise an empty string.
 */
package com.bridevex.minimap.util;

import com.bridevex.minimap.constants.PoiSearchCustom;

/**
 * The search keyword that goes with a custom POI search (parking, scenery ...) when the user gave none.
 */
public class CustomKeywordQueryUtil {

    public static String getKeywordByCustom(String keyword, String custom) {
        // A non-empty keyword always wins, even when a custom value is also given.
        if (keyword != null && keyword.length() > 0) {
            return keyword;
        }
        // A null custom means no category is known, so the search gets an empty keyword rather
        // than null.
        if (custom == null) {
            return "";
        }
        // The prefixes are tested in this order and the first match wins. A custom value that
        // starts with the PARKING prefix and has no keyword yields KEYWORD_PARKING.
        if (custom.startsWith(PoiSearchCustom.SCENERY)) {
            return PoiSearchCustom.CUSTOM_KEYWORD.KEYWORD_SCENERY;
        } else if (custom.startsWith(PoiSearchCustom.PARKING)) {
            return PoiSearchCustom.CUSTOM_KEYWORD.KEYWORD_PARKING;
        } else if (custom.startsWith(PoiSearchCustom.HOTEL)) {
            return PoiSearchCustom.CUSTOM_KEYWORD.KEYWORD_HOTEL;
        } else if (custom.startsWith(PoiSearchCustom.VIEWGUIDE)) {
            return PoiSearchCustom.CUSTOM_KEYWORD.KEYWORD_VIEWGUIDE;
        } else if (custom.startsWith(PoiSearchCustom.CAR_WASH)) {
            return PoiSearchCustom.CUSTOM_KEYWORD.KEYWORD_CAR_WASH;
        }
        // An unknown custom value also gives an empty string.
        return "";
    }
}
