/*
 * Converts a POI into a flat JSONObject and back, with JsonHelper storing every value as text. The
 * POI type chooses the key for its id: type 0 writes poiid and type 1 writes aid. When reading,
 * the type is worked out from which of those keys holds a non-empty value.
 */
package com.bridevex.minimap.save.helper;

import com.bridevex.minimap.data.POI;

import org.json.JSONObject;

public class PoiItemJsonUtils {

    public static JSONObject getJsonFromPOI(POI poi) {

        if (poi == null)
            return null;

        JSONObject jsonObject = new JSONObject();

        // The "type" entry is always 0 here, the same value as ItemAction.ITEM_POI.
        JsonHelper.putJsonStr(jsonObject, "type", 0);
        JsonHelper.putJsonStr(jsonObject, "item_id", poi.getItemKeyId());

        JsonHelper.putJsonStr(jsonObject, "item_version", poi.mVersion);

            // Any type value other than 0 or 1 writes neither id key.
            if (poi.type == 0) {
                JsonHelper.putJsonStr(jsonObject, "poiid", poi.mId);
            } else if (poi.type == 1) {
                JsonHelper.putJsonStr(jsonObject, "aid", poi.mId);
            }

        JsonHelper.putJsonStr(jsonObject, "name", poi.getmName());
        JsonHelper.putJsonStr(jsonObject, "address", poi.getmAddr());
        JsonHelper.putJsonStr(jsonObject, "phone_numbers", poi.getmPhone());

        JsonHelper.putJsonStr(jsonObject, "custom_phone_numbers", poi.custom_phone);
        JsonHelper.putJsonStr(jsonObject, "custom_name", poi.custom_name);
        JsonHelper.putJsonStr(jsonObject, "custom_address", poi.custom_addr);

        JsonHelper.putJsonStr(jsonObject, "city_code", poi.mCityCode);
        JsonHelper.putJsonStr(jsonObject, "city_name", poi.mCityName);

        // The coordinates are written as decimal text and read back with getJsonInt.
        JsonHelper.putJsonStr(jsonObject, "point_x", poi.getPoint().x);
        JsonHelper.putJsonStr(jsonObject, "point_y", poi.getPoint().y);

        JsonHelper.putJsonStr(jsonObject, "comment", poi.mNote);

        return jsonObject;
    }

    public static POI getPoiFromJson(JSONObject jsonObject) {
        POI poi = null;

        if (jsonObject == null)
            return poi;

        poi = new POI();

        // The object and keys are non-null here, so these reads give "" instead of null when a key
        // is missing.
        poi.mVersion = JsonHelper.getJsonStr(jsonObject, "item_version");

        poi.mId = JsonHelper.getJsonStr(jsonObject, "poiid");
        poi.type = 0;
        // When poiid is empty, aid is tried instead. For example, {"aid":"77"} gives mId "77" and
        // type 1. If both are empty, type stays 0 and mId is "".
        if (("").equals(poi.mId)) {
            poi.mId = JsonHelper.getJsonStr(jsonObject, "aid");

            if (!("").equals(poi.mId))
                poi.type = 1;
        }

        poi.setmName(JsonHelper.getJsonStr(jsonObject, "name"),false);
        poi.setmAddr(JsonHelper.getJsonStr(jsonObject, "address"),false);

        poi.setmPhone(JsonHelper.getJsonStr(jsonObject, "phone_numbers"),false);

        poi.custom_phone = JsonHelper.getJsonStr(jsonObject, "custom_phone_numbers");
        poi.custom_name = JsonHelper.getJsonStr(jsonObject, "custom_name");
        poi.custom_addr = JsonHelper.getJsonStr(jsonObject, "custom_address");

        poi.mCityCode = JsonHelper.getJsonStr(jsonObject, "city_code");
        poi.mCityName = JsonHelper.getJsonStr(jsonObject, "city_name");

        poi.mNote = JsonHelper.getJsonStr(jsonObject, "comment");
        // A missing or "null" coordinate becomes -1, and non-numeric text becomes 0.
        poi.setPoint(JsonHelper.getJsonInt(jsonObject, "point_x"),JsonHelper.getJsonInt(jsonObject, "point_y"));

        return poi;
    }
}
