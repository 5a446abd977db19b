/*
 * Fetches track lines for a channel and parses the reply the same way
 * TrackLinesQueryByPoiRequester does. The constructor stores the parameter, getPostContent and
 * serialize send it as Gson JSON, and getFunction and getType name the server operation.
 * deserialize walks the "result" array, copies each key that is present into a new TrackLineEntry,
 * turns the timestamps into epoch-millisecond strings and marks each entry with status "3".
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

public class TrackLinesQueryRequester extends BaseJsonPostRequester<TrackLinesQueryRequester.TeackLineQueryRequestParam, List<TrackLineEntry>> {
    /**
     * Posted as-is; whatever the caller sets on it after construction is what serialize sends.
     */
    TeackLineQueryRequestParam mRequestParam;


    public TrackLinesQueryRequester(Context context, TeackLineQueryRequestParam requestParam) {
        super(context);
        mRequestParam = requestParam;
    }


    @Override
    protected TeackLineQueryRequestParam getPostContent() {
        return mRequestParam;
    }

    @Override
    protected String serialize(TeackLineQueryRequestParam post) throws IOException {

        // Produces a body such as {"channel":"..."}. Gson leaves out a null channel.
        return new Gson().toJson(post);
    }

    @Override
    protected List<TrackLineEntry> deserialize(JSONObject headerJson, String rawData) throws IOException, JSONException {
        // Dumps the full raw reply to the info log.
        Log.i("fzm", "TrackLinesQueryRequester" + "rawData" + rawData);
        // Expects fourteen-digit year-to-second stamps, read in the device's default time zone. A
        // new formatter per call avoids sharing the non-thread-safe SimpleDateFormat.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        List<TrackLineEntry> trackLineEntryList = new ArrayList<TrackLineEntry>();
        // An empty or null reply yields an empty list. A missing "result" array or a non-object
        // element throws JSONException, and the whole call fails.
        if (!TextUtils.isEmpty(rawData)) {
            JSONObject jsonObject = new JSONObject(rawData);
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {
                // An unparseable date is caught and logged, and only that element is skipped; any
                // JSONException still propagates.
                try {
                    TrackLineEntry entry = new TrackLineEntry();
                    JSONObject jsones = jsonArray.getJSONObject(i);
                    if (jsones.has("alltime")) {
                        entry.setTotalTime(JSONUtil.getJsonStr(jsones, "alltime"));
                    }
                    if (jsones.has("created")) {
                        String date = JSONUtil.getJsonStr(jsones, "created");
                        entry.setCreatedTime(format.parse(date).getTime() + "");
                    }

                    if (jsones.has("endaddress"))
                        entry.setTrackLineEndAddress(JSONUtil.getJsonStr(jsones, "endaddress"));
                    if (jsones.has("ended")) {
                        String date = JSONUtil.getJsonStr(jsones, "ended");
                        entry.setEndTrackTime(format.parse(date).getTime() + "");
                    }
                    if (jsones.has("endname"))
                        entry.setTrackLineEndName(jsones.getString("endname"));
                    // "key" is copied into both the track line ID and the key field.
                    if (jsones.has("key")) {
                        entry.setTrackLineID(jsones.getString("key"));
                        entry.setKey(jsones.getString("key"));
                    }
                    if (jsones.has("kilometres"))
                        entry.setTotalKilometres(jsones.getString("kilometres"));
                    if (jsones.has("name"))
                        entry.setTrackLineName(jsones.getString("name"));
                    // "phone" is copied twice: here as the current phone and later as the phone.
                    if (jsones.has("phone"))
                        entry.setCurrentPhone((jsones.getString("phone")));
                    if (jsones.has("picid"))
                        entry.setHttpTrackPicID(jsones.getString("picid"));
                    if (jsones.has("rises"))
                        entry.setTrackLineEndHeight(jsones.getString("rises"));
                    if (jsones.has("startaddress"))
                        entry.setTrackLineBeginAddress(jsones.getString("startaddress"));
                    // "started" is stored through setCreatedTime and runs after the "created"
                    // branch, so it overwrites that value when both keys exist.
                    if (jsones.has("started")) {
                        String date = jsones.getString("started");
                        entry.setCreatedTime(format.parse(date).getTime() + "");
                    }
                    if (jsones.has("startname"))
                        entry.setTrackLineStartName(jsones.getString("startname"));
                    if (jsones.has("trackid"))
                        entry.setHttpTrackID((jsones.getString("trackid")));
                    if (jsones.has("triptype"))
                        entry.setTrackLineType(jsones.getString("triptype"));
                    if (jsones.has("channel"))
                        entry.setChannel(jsones.getString("channel"));
                    if (jsones.has("poiid"))
                        entry.setPoiid((jsones.getString("poiid")));
                    if (jsones.has("publicmark"))
                        entry.setPublicmark((jsones.getString("publicmark")));
                    if (jsones.has("provincename"))
                        entry.setProvincename((jsones.getString("provincename")));
                    if (jsones.has("cityname"))
                        entry.setCityname((jsones.getString("cityname")));
                    if (jsones.has("Descs"))
                        entry.setDesc((jsones.getString("Descs")));
                    if (jsones.has("phone"))
                        entry.setPhone((jsones.getString("phone")));
                    if (jsones.has("headpicid"))
                        entry.setHeadpicid((jsones.getString("headpicid")));
                    // All entries from this reply are given status "3".
                    entry.setTrackLineStatus("3");
                    trackLineEntryList.add(entry);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return trackLineEntryList;
    }

    @Override
    protected String getFunction() {
        // Operation name sent with type "andmap_track" to choose the server call.
        return "getXjList";
    }

    @Override
    protected String getType() {
        return "andmap_track";
    }

    /**
     * Request body holding only the channel to query.
     */
    public static class TeackLineQueryRequestParam {
        public String channel;
    }

}
