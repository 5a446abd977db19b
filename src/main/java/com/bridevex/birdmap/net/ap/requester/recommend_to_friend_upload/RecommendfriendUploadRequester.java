/*
 * Posts a caller-supplied text to the "recommend_to_friend_upload" function and returns the
 * reply's "status" string. getPostContent hands back the stored text and serialize returns it
 * unchanged, so the body is exactly the string given to the constructor.
 */
package com.bridevex.birdmap.net.ap.requester.recommend_to_friend_upload;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐给好友
 */

public class RecommendfriendUploadRequester extends BaseApRequester<String, String> {
    String mInfo = null;

    public RecommendfriendUploadRequester(Context context, String info) {
        super(context);
        mInfo = info;
    }

    @Override
    protected String getPostContent() {
        return mInfo;
    }

    @Override
    protected String serialize(String chanlles) throws IOException {
        return chanlles;
    }

    @Override
    protected String deserialize(JSONObject response1, String response2) throws IOException, JSONException {
        // Throws JSONException when "status" is absent.
        return response1.getString("status");
    }

    @Override
    protected String getFunction() {
        return "recommend_to_friend_upload";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }
}
