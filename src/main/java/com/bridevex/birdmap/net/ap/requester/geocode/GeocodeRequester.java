/*
 * Geocodes an address string. serialize ignores its Void argument and posts {"address":
 * <URL-encoded address>} to "location_search"/"geocode". Gson maps the reply object to
 * GeoCodeResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.geocode;

import android.content.Context;

import com.google.gson.Gson;
import com.bridevex.birdmap.net.ap.BaseApRequester;
import com.bridevex.birdmap.net.ap.dataentry.geocode.GeoCodeResultBean;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理编码网络请求
 */

public class GeocodeRequester extends BaseApRequester<Void,GeoCodeResultBean> {

    private static final String ADDRESS = "address";
    private String maddress = "";

    public GeocodeRequester(Context context,String address) {
        super(context);
        maddress = address;
    }

    @Override
    protected String serialize(Void bean) throws IOException {
        JSONObject jsonObject = new JSONObject();
        String r = "";
        try {
            // The address is URL-encoded as UTF-8 before JSON escaping. For example, "A B" is sent
            // as "A+B".
            jsonObject.put(ADDRESS, URLEncoder.encode(maddress,"UTF-8"));
            r = jsonObject.toString();
        } catch (JSONException e) {
            // If the put fails, r stays "" and an empty body is posted.
            e.printStackTrace();
        }
        return r;
    }

    @Override
    protected GeoCodeResultBean deserialize(JSONObject jsonObject, String rawResult) throws IOException,JSONException {
        // A null object and a Gson failure both return null, so callers cannot tell the two apart.
        if (jsonObject == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            // Gson needs text, so the JSONObject is written back to a string before mapping.
            return gson.fromJson(jsonObject.toString(), GeoCodeResultBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected String getType() {
        return "location_search";
    }

    @Override
    protected String getFunction() {
        return "geocode";
    }
}
