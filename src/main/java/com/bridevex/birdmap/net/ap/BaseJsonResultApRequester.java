/*
 * Base for requesters whose response is JSON: deserialize picks which part of the response object
 * to parse, and deserializeResult turns that text into an instance of the class from getResultType
 * with Gson.
 */
package com.bridevex.birdmap.net.ap;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>description:返回参数为json格式的请求者</p>
 */

public abstract class BaseJsonResultApRequester<To, Ti> extends BaseApRequester<To, Ti> {
    public BaseJsonResultApRequester(Context context) {
        super(context);
    }

    @Override
    protected Ti deserialize(JSONObject resultJson,String responseText) throws IOException,
            JSONException {
        // Lookup order: the result key ("result" unless overridden) wins; otherwise an object
        // containing "trackid" is parsed whole; otherwise the result is null. For example
        // {"trackid":"x","a":1} has no result key and is parsed as the full object.
        String resultKey = getResultKey();
        if (resultJson.has(resultKey)) {
            return deserializeResult(resultJson.getString(resultKey));
        } else if (resultJson.has("trackid")) {
            return deserializeResult(resultJson.toString());
        } else {
            return null;
        }
    }

    protected Ti deserializeResult(String resultJson) throws IOException, JSONException {

        // A null or Void result type yields null without parsing the text.
        Class type = getResultType();
        if (type == null) {
            return null;
        }
        if (type == Void.class) {
            return null;
        }
        return (Ti) new Gson().fromJson(resultJson, type);
    }

    public String getResultKey() {
        return "result";
    }

    @NonNull
    public abstract Class getResultType();

}
