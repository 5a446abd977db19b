/*
 * Requests completion of one POI by its id. getPostContent builds a JSON object holding the id and
 * a type value, and serialize turns that object into the text body. The JSON reply is converted to
 * a POI by PoiSearchByIdHelper. getFunction and getType supply the function and type strings that
 * the base requester sends with the body.
 */
package com.bridevex.birdmap.net.ap.requester.complete_poi_search_by_id;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.utils.poisearch_byid.PoiSearchByIdHelper;
import com.bridevex.minimap.data.POI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletedPoiSearchByIdRequester extends BasePostJsonResultJsonApRequester<JSONObject, POI> {

    String mPoiId;
    String mNewType;

    public CompletedPoiSearchByIdRequester(Context context, String poiId, String newtype) {
        super(context);
        mPoiId = poiId;
        mNewType = newtype;
    }

    @Override
    protected String serialize(JSONObject data) throws IOException {
        return data.toString();
    }

    @Override
    protected JSONObject getPostContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mPoiId);
            // A null type is sent as an empty string, so the "poi_newtype" key is always present
            // in the body.
            jsonObject.put("poi_newtype", mNewType == null ? "" : mNewType);
        } catch (JSONException e) {
            // If put throws, the error is only printed and the partly filled object is still
            // returned and sent.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return JSONObject.class;
    }

    @Override
    protected POI deserialize(JSONObject baseResponseBean, String result) throws IOException, JSONException {
        // Only the parsed object is used; the raw result text is ignored.
        return PoiSearchByIdHelper.jsonToPOI(baseResponseBean);
    }

    @Override
    protected String getFunction() {
        return "complete_poi";
    }

    @Override
    protected String getType() {
        return "andmap_search";
    }
}
