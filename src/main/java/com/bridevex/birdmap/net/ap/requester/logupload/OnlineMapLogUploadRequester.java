/*
 * Uploads an online map viewing log under function online_map_download and type andmap_upload. The
 * serialized body is the string passed to the constructor, and the reply is reduced to its status
 * field.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看在线地图日志收集发送接口
 */

public class OnlineMapLogUploadRequester extends BaseJsonResultApRequester<String, String> {

    String mData = null;

    public OnlineMapLogUploadRequester(Context context, final String data) {
        super(context);
        mData = data;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }


    /**
     * Throws JSONException when status is missing from the reply.
     */
    @Override
    protected String deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
        return jsonObject.getString("status");
    }

    /**
     * Ignores s and returns the stored mData.
     */
    @Override
    protected String serialize(String s) throws IOException {
        return mData;
    }

    @Override
    protected String getFunction() {
        return "online_map_download";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }

}
