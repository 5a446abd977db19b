/*
 * Turns a POI-by-id JSON response into a single POI. A present "status" other than "success" makes
 * it return null. Otherwise it walks result.poi and returns the first entry that
 * POIParseHelper.parseAPPoiFromJson turns into a non-null POI. JSON errors at every level are
 * caught and parsing carries on as if the key were absent.
 */
package com.bridevex.birdmap.net.ap.utils.poisearch_byid;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POIParseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchByIdHelper {
    public static POI jsonToPOI(JSONObject jsonObject) {
        // Default result. An empty POI, not null, comes back when the input is null or lacks a
        // readable "result.poi" array, so callers can't take null to mean "not found".
        POI poi = new POI();
        if (null != jsonObject) {
            // A missing "status" key is accepted; only a present non-"success" value rejects. If
            // reading it throws, parsing continues as though the status were fine.
            if (jsonObject.has("status")) {
                try {
                    String statusString = jsonObject
                            .getString("status");
                    if (!statusString
                            .equals("success")) {
                        return null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (jsonObject.has("result")) {
                JSONObject resultObj = null;
                try {
                    resultObj = jsonObject
                            .getJSONObject("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != resultObj && resultObj.has("poi")) {
                    JSONArray poiArrayObj = null;
                    try {
                        poiArrayObj = resultObj
                                .getJSONArray("poi");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != poiArrayObj && poiArrayObj.length() > 0) {
                        for (int i = 0; i < poiArrayObj.length(); i++) {
                            JSONObject onePoiObj = null;

                            try {
                                onePoiObj = poiArrayObj.getJSONObject(i);
                            } catch (JSONException e) {

                                // An element that is not an object is skipped without touching
                                // poi.
                                continue;

                            }
                            // Overwrites poi on each parsed element. If every element parses to
                            // null, the method returns null rather than the empty default.
                            // Example: a one-element array whose entry the parser rejects yields
                            // null.
                            poi = POIParseHelper.parseAPPoiFromJson(onePoiObj, 1, null);
                            if (poi!=null) {
                                return poi;
                            }
                        }
                    }
                }

            }

        }
        return poi;
    }
}
