/*
 * Posts share info to the poi_share_upload function of andmap_upload and returns the reply's
 * status string. The info given at construction is returned as the post content, and serialize
 * passes its content through unchanged.
 */
package com.bridevex.birdmap.net.ap.requester.location_share_upload;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareUploadRequester extends BaseApRequester<String, String> {

    String mInfo = null;

    public LocationShareUploadRequester(Context context, String info) {
        super(context);
        mInfo = info;
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }

    @Override
    protected String getFunction() {
        return "poi_share_upload";
    }

    @Override
    protected String getPostContent() {
        return mInfo;
    }

    @Override
    protected String serialize(String content) throws IOException {
        return content;
    }

    @Override
    protected String deserialize(JSONObject data, String pid) throws IOException, JSONException {
        // getString throws JSONException when status is absent, so a reply without it fails
        // instead of giving a default value.
        String status = data.getString("status");
        return status;
    }
}
