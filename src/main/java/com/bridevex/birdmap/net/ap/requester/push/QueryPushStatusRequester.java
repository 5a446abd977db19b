/*
 * Asks the server whether push is enabled for one device, identified by its IMEI. getPostContent
 * builds a JSON object holding only that IMEI, and serialize turns it into the body text with
 * toString. deserialize then reads the "ispush" string from the reply's "result" object. The class
 * only fills in hooks of its generic base class.
 */
package com.bridevex.birdmap.net.ap.requester.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPushStatusRequester extends BasePostJsonResultJsonApRequester<JSONObject, String> {
    /**
     * Starts as the empty string, but the constructor always replaces it. With org.json, putting a
     * null value removes the key, so a null imei gives an empty body "{}".
     */
    public String mImei = "";

    public QueryPushStatusRequester(Context context, String imei) {
        super(context);
        this.mImei = imei;
    }

    @Override
    protected String deserialize(JSONObject response1, String response2) throws IOException, JSONException {
        // getJSONObject and getString throw JSONException when "result" or "ispush" is missing.
        // getString also accepts a number or boolean and returns its text form.
        JSONObject subJson = response1.getJSONObject("result");
        return subJson.getString("ispush");
    }

    @Override
    protected String serialize(JSONObject content) throws IOException {
        return content.toString();
    }

    @Override
    protected JSONObject getPostContent() {
        JSONObject content = new JSONObject();
        try {
            content.put("imei", mImei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return JSONObject.class;
    }

    @Override
    protected String getFunction() {
        return "search_ispush";
    }

    @Override
    protected String getType() {
        return "andmap_pushbird";
    }
}
