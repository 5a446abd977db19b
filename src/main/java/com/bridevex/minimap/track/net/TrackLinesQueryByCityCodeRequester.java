/*
 * Queries tracks for a city code through the GetXjListByCode function of the andmap_track service
 * and builds a list of TrackLineEntry rows from the reply. The nested param holding the city code
 * is converted to JSON with Gson and posted. deserialize reads the "result" array from the raw
 * reply string, copies each recognised field of every element into a new TrackLineEntry, converts
 * time fields from yyyyMMddHHmmss text to epoch-millisecond strings, and marks every kept entry
 * with status "3".
 */
package com.bridevex.minimap.track.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;
import com.bridevex.birdmap.util.JSONUtil;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackLinesQueryByCityCodeRequester extends BaseJsonPostRequester<TrackLinesQueryByCityCodeRequester.TrackLinesQueryByCityCodeParam,List<TrackLineEntry>> {


    /**
     * Set once in the constructor and returned by getPostContent as the request body.
     */
    TrackLinesQueryByCityCodeParam mRequestParam;

    public TrackLinesQueryByCityCodeRequester(Context context,TrackLinesQueryByCityCodeParam trackLinesQueryByCityCodeParam) {
        super(context);
        mRequestParam = trackLinesQueryByCityCodeParam;
    }

    @Override
    protected TrackLinesQueryByCityCodeRequester.TrackLinesQueryByCityCodeParam getPostContent() {
        return mRequestParam;
    }

    @Override
    protected String serialize(TrackLinesQueryByCityCodeParam areaEntry) throws IOException {
        Gson gson = new Gson();
        return gson.toJson(areaEntry);

    }

    @Override
    protected List<TrackLineEntry> deserialize(JSONObject object, String string) throws IOException, JSONException {
        Log.i("fzm","TrackLinesQueryByCityCodeRequester" + string);
        // Parses in the device's default time zone; "created", "ended" and "started" values must
        // match this 14-digit pattern or the whole element is dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        List<TrackLineEntry> trackLineEntries = new ArrayList<>();
        // An empty or null reply yields an empty list rather than an error.
        if (!TextUtils.isEmpty(string)) {
            JSONObject all = new JSONObject(string);
            // Throws JSONException if the reply has no "result" array, failing the whole call
            // instead of returning an empty list.
            JSONArray jsonArray = all.getJSONArray(TrackLinesDataEntry.AP_RESULT_OBJ);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Only ParseException is caught per element, so a bad date skips just that
                // element; a JSONException, for example from an element that is not an object,
                // escapes the loop and fails the whole call.
                try{
                    TrackLineEntry trackLineEntry = new TrackLineEntry();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each field is copied only when its key is present, so absent keys leave the
                    // entry's own defaults untouched.
                    if (jsonObject.has("alltime")) {
                        trackLineEntry.setTotalTime(JSONUtil.getJsonStr(jsonObject, "alltime"));
                    }
                    if (jsonObject.has("created")) {
                        // Date.getTime gives milliseconds since the epoch, and appending "" turns
                        // that long into the String the setter takes, matching the millisecond
                        // form used when uploading.
                        trackLineEntry.setCreatedTime(simpleDateFormat.parse(JSONUtil.getJsonStr(jsonObject,"created")).getTime() + "");
                    }
                    if (jsonObject.has("endaddress")) {
                        trackLineEntry.setTrackLineEndAddress(JSONUtil.getJsonStr(jsonObject,"endaddress"));
                    }
                    if (jsonObject.has("ended")) {
                        trackLineEntry.setEndTrackTime(simpleDateFormat.parse(JSONUtil.getJsonStr(jsonObject,"ended")).getTime() + "");
                    }
                    if (jsonObject.has("endname")) {
                        trackLineEntry.setTrackLineEndName(jsonObject.getString("endname"));
                    }
                    if (jsonObject.has("key")) {
                        trackLineEntry.setTrackLineID(jsonObject.getString("key"));
                        trackLineEntry.setKey(jsonObject.getString("key"));
                    }
                    if (jsonObject.has("kilometres")) {
                        trackLineEntry.setTotalKilometres(jsonObject.getString("kilometres"));
                    }
                    if (jsonObject.has("name")) {
                        trackLineEntry.setTrackLineName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("phone")) {
                        trackLineEntry.setCurrentPhone(jsonObject.getString("phone"));
                    }
                    if (jsonObject.has("picid")) {
                        trackLineEntry.setHttpTrackPicID(jsonObject.getString("picid"));
                    }
                    if (jsonObject.has("rises")) {
                        trackLineEntry.setTrackLineEndHeight(jsonObject.getString("rises"));
                    }
                    if (jsonObject.has("startaddress")) {
                        trackLineEntry.setTrackLineBeginAddress(jsonObject.getString("startaddress"));
                    }
                    if (jsonObject.has("started")) {
                        trackLineEntry.setCreatedTime(simpleDateFormat.parse(jsonObject.getString("started")).getTime() + "");
                    }
                    if (jsonObject.has("startname")) {
                        trackLineEntry.setTrackLineStartName(jsonObject.getString("startname"));
                    }
                    if (jsonObject.has("trackid")) {
                        trackLineEntry.setHttpTrackID(jsonObject.getString("trackid"));
                    }
                    if (jsonObject.has("triptype")) {
                        trackLineEntry.setTrackLineType(jsonObject.getString("triptype"));
                    }
                    if (jsonObject.has("channel")) {
                        trackLineEntry.setChannel(jsonObject.getString("channel"));
                    }
                    if (jsonObject.has("poiid")) {
                        trackLineEntry.setPoiid(jsonObject.getString("poiid"));
                    }
                    if (jsonObject.has("publicmark")) {
                        trackLineEntry.setPublicmark(jsonObject.getString("publicmark"));
                    }
                    if (jsonObject.has("provincename")) {
                        trackLineEntry.setProvincename(jsonObject.getString("provincename"));
                    }
                    if (jsonObject.has("cityname")) {
                        trackLineEntry.setCityname(jsonObject.getString("cityname"));
                    }
                    if (jsonObject.has("Descs")) {
                        trackLineEntry.setDesc(jsonObject.getString("Descs"));
                    }
                    if (jsonObject.has("phone")) {
                        trackLineEntry.setPhone(jsonObject.getString("phone"));
                    }
                    if (jsonObject.has("headpicid")) {
                        trackLineEntry.setHeadpicid(jsonObject.getString("headpicid"));
                    }

                    // Every element that got this far without a ParseException is given status
                    // "3"; elements that failed never reach the list.
                    trackLineEntry.setTrackLineStatus("3");
                    trackLineEntries.add(trackLineEntry);
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list keeps the reply's order, minus any elements dropped for unparseable dates.
        return trackLineEntries;
    }

    @Override
    protected String getFunction() {
        // Uses the shared constants, unlike the requesters in this package that hard-code their
        // function and type names.
        return TrackLinesDataEntry.AP_GETXLIST_CITYCODE;
    }

    @Override
    protected String getType() {
        return TrackLinesDataEntry.AP_TRACK_TYPE;
    }


    /**
     * Request body for this query; its single public citycode field is the only value Gson
     * serializes.
     */
    public static class TrackLinesQueryByCityCodeParam {
        public String citycode;
    }

}
