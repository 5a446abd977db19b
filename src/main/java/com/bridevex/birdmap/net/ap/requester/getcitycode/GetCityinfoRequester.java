/*
 * Reverse geocodes a Location into city and district data. serialize encrypts the longitude and
 * latitude and wraps them as {"lonlatList":[{"longitude":…,"latitude":…}]}. The request goes to
 * "andmap_transfer"/"rgeocode", and Gson maps the reply to RGeoCodeResultBean. setLocation swaps
 * the location that getPostContent hands out.
 */
package com.bridevex.birdmap.net.ap.requester.getcitycode;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApRequester;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过经纬度获取城市区划信息
 */

public class GetCityinfoRequester extends BaseApRequester<Location,RGeoCodeResultBean> {
    private static final String LONLATLIST = "lonlatList";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    Location mLocation = null;
    public GetCityinfoRequester(Context context, Location location) {
        super(context);
        this.mLocation = location;
    }

    @Override
    protected Location getPostContent() {
        return mLocation;
    }

    @Override
    protected String serialize(Location bean) throws IOException {
        JSONObject jsonlonlat = new JSONObject();
        JSONArray jsonarr = new JSONArray();
        JSONObject jsonobj = new JSONObject();
        try {
            // Each coordinate is turned into text before encryption; for example, 116.4 becomes
            // "116.4". Both values use the same key.
            jsonlonlat.put(LONGITUDE, AESUtil.encrypt(String.valueOf(bean.getLongitude()),"LOCATION_AES_KEY_PLACEHOLDER"));
            jsonlonlat.put(LATITUDE, AESUtil.encrypt(String.valueOf(bean.getLatitude()),"LOCATION_AES_KEY_PLACEHOLDER"));
            // The list always holds exactly one point.
            jsonarr.put(jsonlonlat);
            jsonobj.put(LONLATLIST,jsonarr);
            return jsonobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected RGeoCodeResultBean deserialize(JSONObject jsonObject, String rawResult) throws IOException,JSONException {
        // A null object and any Gson failure both give null.
        if (jsonObject == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonObject.toString(), RGeoCodeResultBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The new location is used by the next getPostContent call.
     */
    public void setLocation(Location mLocation) {
        this.mLocation = mLocation;
    }

    @Override
    protected String getFunction() {
        return "rgeocode";
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }
}
