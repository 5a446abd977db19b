/*
 * Builds a POST request asking the server for track lines tied to a list of POIs, and turns the
 * JSON reply into TrackLineEntry objects. The caller supplies the parameter object to the
 * constructor. getPostContent hands it back, serialize turns it into JSON with Gson, and
 * getFunction and getType supply the operation and type names that pick the server call.
 * deserialize reads each element of the reply's "result" array into a new entry, copying only the
 * keys that are present.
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

public class TrackLinesQueryByPoiRequester extends BaseJsonPostRequester<TrackLinesQueryByPoiRequester.TeackLineQueryRequestByPoiParam, List<TrackLineEntry>> {
    /**
     * The request body, kept exactly as passed in; getPostContent returns this same object, so
     * later changes to it by the caller show up in what is sent.
     */
    TeackLineQueryRequestByPoiParam mRequestParam;


    public TrackLinesQueryByPoiRequester(Context context, TeackLineQueryRequestByPoiParam requestParam) {
        super(context);
        mRequestParam = requestParam;
    }


    @Override
    protected TeackLineQueryRequestByPoiParam getPostContent() {
        return mRequestParam;
    }

    @Override
    protected String serialize(TeackLineQueryRequestByPoiParam post) throws IOException {

        // Gson maps public fields by name, so poiList goes out as a JSON array under "poiList".
        return new Gson().toJson(post);
    }

    @Override
    protected List<TrackLineEntry> deserialize(JSONObject headerJson, String rawData) throws IOException, JSONException {
        // Logs the whole raw reply at info level before it is parsed.
        Log.i("fzm", "TrackLinesQueryByPoiRequester" + rawData);

        // Timestamps arrive as fourteen digits (year, month, day, hour, minute, second). They are
        // parsed in the device's default time zone, and getTime() + "" stores them as epoch
        // milliseconds in a decimal string. The formatter is local because SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        List<TrackLineEntry> trackLineEntryList = new ArrayList<TrackLineEntry>();
        // A null or empty reply gives an empty list. A reply without a "result" array, or with an
        // element that is not an object, throws JSONException out of the method, and no entries
        // are returned.
        if (!TextUtils.isEmpty(rawData)) {
            JSONObject jsonObject = new JSONObject(rawData);
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Only ParseException is caught here, so one bad timestamp drops just that element
                // and the loop goes on with the next.
                try {
                    TrackLineEntry entry = new TrackLineEntry();
                    JSONObject jsones = jsonArray.getJSONObject(i);
                    // Each field is set only when its key exists, so a missing key leaves the
                    // entry's own default in place.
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
                    // The same "key" value fills both the track line ID and the key.
                    if (jsones.has("key")) {
                        entry.setTrackLineID(jsones.getString("key"));
                        entry.setKey(jsones.getString("key"));
                    }
                    if (jsones.has("kilometres"))
                        entry.setTotalKilometres(jsones.getString("kilometres"));
                    if (jsones.has("name"))
                        entry.setTrackLineName(jsones.getString("name"));
                    // "phone" is copied here as the current phone and again further down as the
                    // phone.
                    if (jsones.has("phone"))
                        entry.setCurrentPhone((jsones.getString("phone")));
                    if (jsones.has("picid"))
                        entry.setHttpTrackPicID(jsones.getString("picid"));
                    if (jsones.has("rises"))
                        entry.setTrackLineEndHeight(jsones.getString("rises"));
                    if (jsones.has("startaddress"))
                        entry.setTrackLineBeginAddress(jsones.getString("startaddress"));
                    // "started" also writes the created time. It is read after "created", so when
                    // both keys are present the started value wins.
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
                    // Every parsed entry gets status "3", whatever the reply says.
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
        // Together with getType, this name selects the server operation; this and the parameter
        // type are what set this class apart from TrackLinesQueryRequester.
        return "GetXjListByPoidId";
    }

    @Override
    protected String getType() {
        return "andmap_track";
    }

    /**
     * Parameter body posted by this requester; poiList is the only field Gson writes.
     */
    public static class TeackLineQueryRequestByPoiParam {
        public List<Poiid> poiList;

    }

}
