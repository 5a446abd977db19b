/*
 * Parses a JSON array result into a list, converting each element with Gson to the class returned
 * by getResultType.
 */
package com.bridevex.birdmap.net.ap;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class BaseJsonArrayResultAprequester<To, Ti> extends
        BaseJsonResultApRequester<To, List<Ti>> {

    public BaseJsonArrayResultAprequester(Context context) {
        super(context);
    }

    @Override
    protected List<Ti> deserializeResult(String resultJson)
            throws IOException, JSONException {
        JsonParser parser = new JsonParser();
        // Result text that is not a JSON array makes getAsJsonArray throw; an empty array yields
        // an empty list.
        JsonArray array = parser.parse(resultJson).getAsJsonArray();
        List<Ti> resultListRoot = new ArrayList<Ti>();
        Gson gson = new Gson();
        for (JsonElement element : array) {
            // Each element is parsed to the element class, so a result like [{...},{...}] becomes
            // a list of two items.
            Ti resultRoot = (Ti) gson.fromJson(element, getResultType());
            resultListRoot.add(resultRoot);
        }
        return resultListRoot;
    }
}
