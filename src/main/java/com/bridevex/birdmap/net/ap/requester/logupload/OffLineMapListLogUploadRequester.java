/*
 * Uploads a log for downloading the offline map city list under function offline_maplist_download
 * and type andmap_upload. The constructor's string becomes the serialized body, and the result is
 * the reply's status field.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载离线地图城市列表日志收集发送接口
 */

public class OffLineMapListLogUploadRequester extends BaseJsonResultApRequester<String, String> {

    String mData = null;

    public OffLineMapListLogUploadRequester(Context context, final String data) {
        super(context);
        mData = data;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }


    /**
     * Throws JSONException if the reply lacks a status key.
     */
    @Override
    protected String deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
        return jsonObject.getString("status");
    }

    /**
     * Returns mData whatever s holds, so the body comes only from the constructor.
     */
    @Override
    protected String serialize(String s) throws IOException {
        return mData;
    }

    @Override
    protected String getFunction() {
        return "offline_maplist_download";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }

}
