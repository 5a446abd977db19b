/*
 * Uploads a keyword bus-line search log under function search_busline_by_keywords and type
 * andmap_upload. The constructor's string becomes the serialized body, and the reply is cut down
 * to its status field.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 关键词查询线路上传接口
 */

public class BusSearchByKeyWordsRequester extends BaseJsonResultApRequester<String,String> {

    String mData = null;

    public BusSearchByKeyWordsRequester(Context context, final String data) {
        super(context);
        mData = data;
    }

    /**
     * Ignores s and returns mData, so the same stored text is sent every time this is called.
     */
    @Override
    protected String serialize(String s) throws IOException {
        return mData;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }


    @Override
    protected String deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
        // Throws JSONException if the reply carries no status key.
        return jsonObject.getString("status");
    }

    @Override
    protected String getFunction() {
        return "search_busline_by_keywords";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }
}
