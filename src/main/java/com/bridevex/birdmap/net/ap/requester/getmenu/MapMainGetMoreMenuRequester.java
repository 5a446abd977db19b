/*
 * Fetches a menu list through the get_first_menu call under the andmap_app_config type, and turns
 * the reply into GetMenuBean objects. getUrlParam encrypts each coordinate of the two points held
 * since construction and adds them as geol and geomc. deserialize then pulls the menus array out
 * of the result object with Gson. Neither point may be null by the time the parameters are built.
 */
package com.bridevex.birdmap.net.ap.requester.getmenu;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.getmenu.GetMenuBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapMainGetMoreMenuRequester extends BaseApGetRequester<List<GetMenuBean>> {
    private LatLng mGeol;
    private LatLng mGeomc;

    public MapMainGetMoreMenuRequester(Context context, LatLng geol, LatLng geomc) {
        super(context);
        mGeol = geol;
        mGeomc = geomc;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // The base parameters are kept. Each coordinate is formatted with Java's default double
        // text, so 39.9 becomes "39.9", and encrypted separately before the two parts are joined
        // with a comma.
        Map<String, String> json = super.getUrlParam();
        // Coordinates are sent AES-encrypted as "longitude,latitude"
        String geol = AESUtil.encrypt(mGeol.longitude + "", "AES_KEY_PLACEHOLDER") + ","
                + AESUtil.encrypt(mGeol.latitude + "", "AES_KEY_PLACEHOLDER");
        String geomc = AESUtil.encrypt(mGeomc.longitude + "", "AES_KEY_PLACEHOLDER") + ","
                +AESUtil.encrypt(mGeomc.latitude + "", "AES_KEY_PLACEHOLDER");
        json.put("geol", geol);
        json.put("geomc", geomc);
        return json;
    }

    @Override
    protected ArrayList<GetMenuBean> deserialize(JSONObject jo, String funcName)
            throws IOException, JSONException {
        // A missing result object gives an empty list, and an empty menus array also gives an
        // empty list. A result object with no menus array throws JSONException.
        if(jo.has("result")) {
            JSONObject result = jo.getJSONObject("result");
            JSONArray menus = result.getJSONArray("menus");

            Gson gson = new Gson();
            // The TypeToken keeps the element type at runtime, so Gson builds GetMenuBean objects
            // rather than generic maps.
            Type type = new TypeToken<List<GetMenuBean>>(){}.getType();
            ArrayList<GetMenuBean> menuList = gson.fromJson(menus.toString(), type);

            return menuList;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    protected String getFunction() {
        return "get_first_menu";
    }

    @Override
    protected String getType() {
        return "andmap_app_config";
    }
}
