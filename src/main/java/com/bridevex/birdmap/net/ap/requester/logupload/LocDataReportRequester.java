/*
 * Uploads a user operation log under function user_operate_upload and type andmap_upload. The
 * JSONObject given to the constructor is the post content, serialize turns a JSONObject into JSON
 * text, and the reply is reduced to its status field.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户操作日志收集发送接口
 */

public class LocDataReportRequester extends BaseApRequester<JSONObject, String> {


    JSONObject mJSONObject = null;

    public LocDataReportRequester(Context context, JSONObject jsonObject) {
        super(context);
        mJSONObject = jsonObject;
    }

    /**
     * Returns the same object the constructor received, not a copy made here.
     */
    @Override
    protected JSONObject getPostContent() {
        return mJSONObject;
    }


    @Override
    protected String deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
        // Throws JSONException when the reply has no status key.
        return jsonObject.getString("status");
    }

    /**
     * JSONObject.toString yields compact JSON text, for example {"a":1}, without added whitespace.
     */
    @Override
    protected String serialize(JSONObject jsonObject) throws IOException {
        return jsonObject.toString();
    }


    @Override
    protected String getFunction() {
        return "user_operate_upload";
    }


    @Override
    protected String getType() {
        return "andmap_upload";
    }
}
