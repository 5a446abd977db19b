/*
 * Shared base for the runtime park requests. Subclasses supply the function name and query
 * parameters, while this class fixes the andmap_transfer type and turns the response's result
 * array into RuntimeParkBean objects through Gson.
 */
package com.bridevex.birdmap.net.ap.requester.runtime_park;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridevex.birdmap.net.ap.BaseApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.runtime_park.RuntimeParkBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RuntimeParkRequester extends BaseApGetRequester<List<RuntimeParkBean>> {

    public RuntimeParkRequester(Context context) {
        super(context);
    }

    @Override
    protected List<RuntimeParkBean>
    deserialize(JSONObject response, String str) throws IOException, JSONException {
        // With no result key the caller gets an empty list, not null. A result that is present but
        // is not an array makes getJSONArray throw JSONException to the caller.
        if (response.has("result")) {
            JSONArray arr = response.getJSONArray("result");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // RuntimeParkBean objects rather than untyped maps.
            Type type = new TypeToken<List<RuntimeParkBean>>() {
            }.getType();
            return gson.fromJson(arr.toString(), type);
        }
        return new ArrayList<>();
    }

    @Override
    protected String serialize(Void aVoid) throws IOException {
        return null;
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }
}
