/*
 * Sends a user authorization request whose URL parameters come wholly from the caller, with no
 * request body.
 */
package com.bridevex.birdmap.net.ap.requester.user_auth;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApGetRequester;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthRequester extends BaseApGetRequester<JSONArray> {

    /**
     * Holds the caller's map itself, not a copy, so any change the caller makes before the request
     * is built is what gets sent.
     */
    private Map<String, String> mUrlParams;

    public UserAuthRequester(Context context, Map<String, String> mUrlParams) {
        super(context);
        this.mUrlParams = mUrlParams;
    }

    @Override
    protected String getType() {
        return "user_auth";
    }

    @Override
    protected String getFunction() {
        return "request";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Returned as given, with no inherited parameters merged in.
        return mUrlParams;
    }


    @Override
    protected JSONArray deserialize(JSONObject responseJson, String responseBody) throws IOException, JSONException {
        return null;
    }

    @Override
    protected String serialize(Void body) throws IOException {
        // The Void input has nothing to encode, so null is returned as the body.
        return null;
    }
}
