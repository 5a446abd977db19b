/*
 * Builds a share link for one POI through get_ugcid_by_poi of the andmap_transfer type. serialize
 * puts the POI into a one-element poiList array with its encrypted longitude and latitude, title
 * and address. The parent handles the call, and deserializeResult turns the reply into one URL
 * string.
 */
package com.bridevex.birdmap.net.ap.requester.share;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.ds.SharePoi;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.util.JSONUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosShareRequester extends BaseJsonResultApRequester<SharePoi, String> {

    SharePoi mSharePoi = null;

    public PosShareRequester(Context context, SharePoi sp) {
        super(context);
        mSharePoi = sp;
    }

    @Override
    protected SharePoi getPostContent() {
        return mSharePoi;
    }

    // Coordinates are converted from pixels and sent encrypted
    @Override
    protected String serialize(SharePoi poi) throws IOException {
        JSONObject reqJson = new JSONObject();
        JSONArray poiList = new JSONArray();
        JSONObject eachPoi = new JSONObject();
        try {
            // lon and lat are cut to int before pixelsToLng and pixelsToLat, so any fraction is
            // dropped. Each resulting number is turned into text and encrypted on its own with the
            // same key.
            eachPoi.put("longitude", AESUtil.encrypt(String.valueOf(NaviUtilTools.pixelsToLng(poi.lon.intValue())), "<AES_COORD_KEY>"));
            eachPoi.put("latitude", AESUtil.encrypt(String.valueOf(NaviUtilTools.pixelsToLat(poi.lat.intValue())), "<AES_COORD_KEY>"));
            eachPoi.put("title", poi.name);
            eachPoi.put("address", poi.addr);

            poiList.put(eachPoi);

            reqJson.put("poiList", poiList);

        } catch (JSONException e) {
            // On a JSONException the trace is printed, and whatever reqJson holds at that point is
            // still returned as text.
            e.printStackTrace();
        }

        return reqJson.toString();
    }

    @Override
    protected String deserializeResult(String response) throws IOException, JSONException {
        JSONObject respJson = new JSONObject(response);
        String url = JSONUtil.getJsonStr(respJson, "url");
        String ugcid = JSONUtil.getJsonStr(respJson, "ugcid");
        // The link is url followed directly by ugcid with no separator. For example, url
        // abc/share/ and ugcid 42 give abc/share/42.
        return url+ugcid;
    }

    @Override
    @NonNull
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String getFunction() {
        return "get_ugcid_by_poi";
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }
}
