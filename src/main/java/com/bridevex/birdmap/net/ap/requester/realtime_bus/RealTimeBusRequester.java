/*
 * Common base for real-time bus queries. Subclasses only name a function. This class takes a
 * ready-made parameter map from the caller, sends no body and returns the "result" array of the
 * JSON reply. Every subclass shares the "real_time_bus" type.
 */
package com.bridevex.birdmap.net.ap.requester.realtime_bus;

import android.content.Context;

import com.bridevex.birdmap.config.ApBaseV2Config;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时公交基类
 */
public abstract class RealTimeBusRequester extends HttpTaskAp<Void, JSONArray> {

    private Map<String, String> mUrlParams = null;

    public RealTimeBusRequester(Context context, Map<String, String> urlParams) {
        // The config, user info and login request info are read from their singletons when the
        // requester is built, not later.
        super(context, ApBaseV2Config.getInstance().getConfig(),
                UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo());
        mUrlParams = urlParams;
    }

    @Override
    protected String serialize(Void o) throws IOException {
        return null;
    }

    @Override
    protected JSONArray deserialize(JSONObject response1, String response2) throws IOException, JSONException {
        // Throws JSONException when "result" is missing or is not an array.
        return response1.getJSONArray("result");
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Returns the caller's map object itself, not a copy; a null map is passed on as null.
        return mUrlParams;
    }

    @Override
    protected String getType() {
        return "real_time_bus";
    }
}
