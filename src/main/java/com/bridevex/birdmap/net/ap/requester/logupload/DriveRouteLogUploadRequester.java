/*
 * Uploads a driving route planning log under function drive_route_calc and type andmap_upload. The
 * serialized body is the constructor's string, and the result is the status field of the JSON
 * reply.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路径规划请求数据收集
 */

public class DriveRouteLogUploadRequester extends BaseJsonResultApRequester<String, String> {

    String mData = null;

    public DriveRouteLogUploadRequester(Context context, final String data) {
        super(context);
        mData = data;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }


    /**
     * Throws JSONException when status is absent from the reply.
     */
    @Override
    protected String deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
        return jsonObject.getString("status");
    }

    /**
     * Returns mData regardless of s, so only the constructor's data is sent.
     */
    @Override
    protected String serialize(String s) throws IOException {
        return mData;
    }

    @Override
    protected String getFunction() {
        return "drive_route_calc";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }

}
