/*
 * Fetches the map configuration with a GET under the andmap_my_set type and the get_map_config
 * function, and parses the reply's result field with Gson into a MapSettingBean.
 */
package com.bridevex.birdmap.net.ap.requester.mapsetting;

import android.content.Context;

import com.google.gson.Gson;
import com.bridevex.birdmap.net.ap.BaseApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.mapsetting.MapSettingBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMapConfigRequester extends BaseApGetRequester<MapSettingBean> {

    public GetMapConfigRequester(Context context) {
        super(context);
    }

    @Override
    protected MapSettingBean deserialize(JSONObject json, String data) throws IOException, JSONException {
        // Without a result key, deserialize returns a newly constructed MapSettingBean rather than
        // null.
        if (json.has("result")) {
            String resultValue = json.getString("result");
            Gson gson = new Gson();
            MapSettingBean bean = gson.fromJson(resultValue, MapSettingBean.class);
            return bean;
        }
        return new MapSettingBean();
    }

    @Override
    protected String getType() {
        return "andmap_my_set";
    }

    @Override
    protected String getFunction() {
        return "get_map_config";
    }
}
