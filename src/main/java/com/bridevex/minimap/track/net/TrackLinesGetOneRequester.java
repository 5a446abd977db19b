/*
 * Fetches a single track by id from the getOneXj function of the andmap_track service and turns
 * the reply into an ApTrackLinesEntry. The posted ApTrackid is serialized by the base class.
 * deserialize re-parses the raw reply string, maps its "result" object with Gson, and converts the
 * time fields from yyyyMMddHHmmss text back to epoch milliseconds, the reverse of what
 * TrackLinesAddOneRequester sends.
 */
package com.bridevex.minimap.track.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLinesGetOneRequester extends BaseJsonPostRequester<ApTrackid, ApTrackLinesEntry> {
    ApTrackid mApTrackid = null;
    public TrackLinesGetOneRequester(Context context,ApTrackid apTrackid) {
        super(context);
        mApTrackid = apTrackid;
    }

    @Override
    protected String serialize(ApTrackid apTrackid) throws IOException {
        return super.serialize(apTrackid);
    }

    @Override
    protected ApTrackLinesEntry deserialize(JSONObject object, String string) throws IOException, JSONException {
        Log.i("fzm","rawData:" + string);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        JSONObject all = new JSONObject(string);
        // Returned as is, with every field unset, when the reply has no "result" key, so callers
        // receive an empty entry rather than null.
        ApTrackLinesEntry apTrackLinesEntry = new ApTrackLinesEntry();

        if (all.has(TrackLinesDataEntry.AP_RESULT_OBJ)) {
            JSONObject jsonObject = all.getJSONObject(TrackLinesDataEntry.AP_RESULT_OBJ);
            Gson gson = new Gson();
            apTrackLinesEntry = gson.fromJson(jsonObject.toString(),ApTrackLinesEntry.class);
            // Conversion runs created, ended, then started; a ParseException on one skips the
            // rest, leaving those fields in yyyyMMddHHmmss form, and the partly converted entry is
            // still returned.
            try{
                apTrackLinesEntry.setCreated(simpleDateFormat.parse(apTrackLinesEntry.getCreated()) .getTime() + "");
                apTrackLinesEntry.setEnded(simpleDateFormat.parse(apTrackLinesEntry.getEnded()) .getTime() + "");
                apTrackLinesEntry.setStarted(simpleDateFormat.parse(apTrackLinesEntry.getStarted()) .getTime() + "");
            }catch (ParseException e){
                e.printStackTrace();
            }

        }

        return apTrackLinesEntry;
    }

    @Override
    protected ApTrackid getPostContent() {
        return mApTrackid;
    }

    @Override
    protected String getFunction() {
        return "getOneXj";
    }

    @Override
    protected String getType() {
        return "andmap_track";
    }
}
