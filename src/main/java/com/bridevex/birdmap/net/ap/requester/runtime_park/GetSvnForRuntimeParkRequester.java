/*
 * Fetches the svn value from the get_svninfo function of the commen type. The query parameters
 * come from the caller unchanged, and deserialize reduces the reply to a single string.
 */
package com.bridevex.birdmap.net.ap.requester.runtime_park;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApGetRequester;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSvnForRuntimeParkRequester extends BaseApGetRequester<String> {

    /**
     * Stored by reference, not copied, and getUrlParam returns this same map, so the caller's map
     * alone decides every query parameter.
     */
    Map<String, String> mUrlParams = null;

    public GetSvnForRuntimeParkRequester(Context context, Map<String, String> urlParams) {
        super(context);
        mUrlParams = urlParams;
    }

    // Reads "svn" from the "result" object; returns "" when it is missing or malformed
    @Override
    protected String deserialize(JSONObject response, String str) throws IOException, JSONException {
        String svn = "";
        boolean hasResult = response.has("result");
        if (hasResult) {
            // A JSONException from reading result or svn is swallowed here and keeps the empty
            // default. One case is result holding an array, which makes getJSONObject throw.
            try {
                JSONObject result = response.getJSONObject("result");
                if (result.has("svn")) {
                    svn = result.getString("svn");
                }
            } catch (JSONException e) {
            }
        }
        return svn;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        return mUrlParams;
    }

    @Override
    protected String getFunction() {
        return "get_svninfo";
    }

    @Override
    protected String getType() {
        return "commen";
    }
}
