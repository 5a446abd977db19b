/*
 * Requests hotword suggestions from the andmap_app_config service. The isLocal flag given at
 * construction picks the nearby or the search variant. No body is sent. The user location and the
 * map center, when present, go as URL parameters encoded by ApRequestHelper with the same constant
 * key. The reply's result object is converted into an array of HotWordBean entries.
 */
package com.bridevex.birdmap.net.ap.requester.hotword;

import android.content.Context;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.net.ap.BaseApRequester;
import com.bridevex.birdmap.net.utils.ApRequestHelper;
import com.bridevex.birdmap.net.utils.HotwordHelper;
import com.bridevex.birdmap.ui.bean.HotWordBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotwordRequester extends BaseApRequester<Void, HotWordBean[]> {

    private boolean mIsLocal = false;

    private GeoPoint mLocPoint = null;
    private GeoPoint mMapCenterPoint = null;

    public HotwordRequester(Context context, GeoPoint locPoint, GeoPoint mapCenterPoint, boolean isLocal) {
        super(context);
        mLocPoint = locPoint;
        mMapCenterPoint = mapCenterPoint;
        mIsLocal = isLocal;
    }

    @Override
    protected String getType() {
        return "andmap_app_config";
    }

    @Override
    protected String getFunction() {
        // A true flag selects get_nearby_hotwords and false selects get_search_hotwords, and the
        // flag cannot change after construction.
        return mIsLocal ? "get_nearby_hotwords" : "get_search_hotwords";
    }

    @Override
    protected String serialize(Void content) throws IOException {
        return null;
    }

    @Override
    protected HotWordBean[] deserialize(JSONObject data, String pid) throws IOException, JSONException {
        // A reply without a result key yields null rather than an empty array, so callers must
        // handle null.
        return data.has("result") ? HotwordHelper.jsonToHotWordBean(data.getJSONObject("result")) : null;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> param = new HashMap<>();
        // Each point is optional, and a null point leaves out its parameter, so the returned map
        // may be empty.
        if (mLocPoint != null) {
            param.put("geol", ApRequestHelper.geoPointToParams("GEO_PARAM_KEY_PLACEHOLDER", mLocPoint));
        }

        if (mMapCenterPoint != null) {
            param.put("geomc", ApRequestHelper.geoPointToParams("GEO_PARAM_KEY_PLACEHOLDER", mMapCenterPoint));
        }

        return param;
    }
}
