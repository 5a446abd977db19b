/*
 * Fills a RoadVideo from a JSON object. Five keys go straight to setters, and a sixth holds a
 * packed key:value list that is rewritten as a JSON string and merged into the same object with
 * Jackson's updating reader. Keys that are absent leave the matching fields unchanged.
 */
package com.bridevex.minimap.data.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.minimap.data.poiextras.RoadVideo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadVideoParseHelper {

    /**
     * A JSONException stops at the failing key and keeps fields set before it; a null json throws
     * NullPointerException, which is not caught.
     */
    public static void parseRoadVideo(JSONObject json,RoadVideo roadVideo){
        try {
            if(json.has("ex029"))
                roadVideo.setRoadVideoPath(json.getString("ex029"));
            if(json.has("web"))
                roadVideo.setRoadVideoImgUrl(json.getString("web"));
            if(json.has("ex038"))
                roadVideo.setRoadVideoFree(json.getString("ex038"));
            if(json.has("ex030"))
                roadVideo.setRoadVideoVendor(json.getString("ex030"));
            if(json.has("ex039"))
                roadVideo.setRoadVideoAvail(json.getString("ex039"));
            if(json.has("ex032")) {
                try {
                    String violation = tansferRoadVideoData(json.getString("ex032"));
                    if(!StringUtils.isBlank(violation)) {
                        // readerForUpdating writes the generated object's properties into
                        // roadVideo itself rather than a new instance; an IOException from Jackson
                        // is swallowed, leaving the fields set above.
                        ObjectReader reader = new ObjectMapper().readerForUpdating(roadVideo);
                        reader.readValue(violation);
                    }
                }catch (IOException e){
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Turns "key:value-key:value" into a JSON object string
    private static String tansferRoadVideoData(String input) {
        // Each - becomes "," and each : becomes ":", so a:1-b:2 yields {"a":"1","b":"2"}; every
        // value comes out as a string, and a - or : inside a value also acts as a separator.
        return "{\"" + input.replaceAll("-","\\\",\\\"").replaceAll(":","\\\":\\\"") + "\"" + "}";
    }

    @Deprecated
    public static void mixOldToNew(RoadVideo oldRoadVideo,RoadVideo newRoadVideo){
        newRoadVideo.setRoadVideoPath(oldRoadVideo.getRoadVideoPath());
        newRoadVideo.setRoadVideoFree(oldRoadVideo.getRoadVideoFree());
        newRoadVideo.setRoadVideoVendor(oldRoadVideo.getRoadVideoVendor());
        newRoadVideo.setRoadVideoAvail(oldRoadVideo.getRoadVideoAvail());
        newRoadVideo.setRoadVideoImgUrl(oldRoadVideo.getRoadVideoImgUrl());
    }
}
