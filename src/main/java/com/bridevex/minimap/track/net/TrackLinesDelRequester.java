/*
 * Sends a list of track ids to the deleteXjByIds function of the andmap_track service. The
 * ApTrackids given to the constructor becomes the post content and is serialized by the base
 * class; the reply carries no data back, since deserialize always yields null.
 */
package com.bridevex.minimap.track.net;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLinesDelRequester extends BaseJsonPostRequester<ApTrackids, Void> {
    ApTrackids mApTrackids = null;

    public TrackLinesDelRequester(Context context, ApTrackids apTrackLinesEntry) {
        super(context);
        mApTrackids = apTrackLinesEntry;
    }

    @Override
    protected String serialize(ApTrackids apTrackids) throws IOException {
        return super.serialize(apTrackids);
    }

    @Override
    protected ApTrackids getPostContent() {
        return mApTrackids;
    }

    @Override
    protected Void deserialize(JSONObject object, String string) throws IOException, JSONException {
        return null;
    }

    @Override
    protected String getFunction() {
        return "deleteXjByIds";
    }

    @Override
    protected String getType() {
        return "andmap_track";
    }

}
