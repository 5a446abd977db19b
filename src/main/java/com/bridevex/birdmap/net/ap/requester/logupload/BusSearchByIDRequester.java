/*
 * Uploads a bus-line-by-id search log as a POST under function search_busline_by_id and type
 * andmap_upload. The constructor's string is the POST content, and only the reply's status field
 * is kept as the String result.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交车根据id查询公交线路收集发送接口
 */

public class BusSearchByIDRequester extends BasePostJsonResultJsonApRequester<String, String> {

    String mData = null;

    public BusSearchByIDRequester(Context context, final String data) {
        super(context);
        mData = data;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String getPostContent() {
        // Hands back the stored string unchanged as the post body. If null was passed to the
        // constructor, null is returned here.
        return mData;
    }


    @Override
    protected String deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
        // Throws JSONException when the reply has no status key.
        return jsonObject.getString("status");
    }

    @Override
    protected String getFunction() {
        return "search_busline_by_id";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }

    /**
     * Returns its argument unchanged rather than the stored mData.
     */
    @Override
    protected String serialize(String s) throws IOException {
        return s;
    }
}
