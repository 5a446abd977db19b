/*
 * Reads the "status" string out of a JSON object, returning an empty string when the object is
 * null or has no "status" key.
 */
package com.bridevex.birdmap.net.ap.utils.commen;

import org.json.JSONObject;

public class GetAuthorizationHelper {

    public static  String JsonToString(JSONObject jsonObject) {
        String status = "";
        if (jsonObject != null) {
            if (jsonObject.has("status")) {
                status = jsonObject.optString("status");
            }
        }
        return status;
    }
}
