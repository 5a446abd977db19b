/*
 * Converts an org.json object into a SimInfo by rendering it as a JSON string and letting Gson
 * bind its keys to fields of the same name.
 */
package com.bridevex.birdmap.login.util;

import com.google.gson.Gson;
import com.bridevex.birdmap.login.dataentry.SimInfo;

import org.json.JSONObject;

public class BridgeUtil {

    public static final SimInfo processSimInfo(JSONObject jsonObject) {
        Gson gson = new Gson();
        String jsonString = jsonObject.toString();
        SimInfo simInfo = gson.fromJson(jsonString, SimInfo.class);
        return simInfo;
    }

}
