/*
 * Sends a login_out request to andmap_app_login with no body and reports whether the reply's
 * status is success.
 */
package com.bridevex.birdmap.net.ap.requester.login;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销请求
 */
public class LoginOutRequester extends BaseApRequester<Void, Boolean> {

    public LoginOutRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "andmap_app_login";
    }


    @Override
    protected String getFunction() {
        return "login_out";
    }


    @Override
    protected String serialize(Void content) throws IOException {
        return null;
    }

    @Override
    protected Boolean deserialize(JSONObject json, String rawData) throws IOException, JSONException {
        boolean ret = false;
        // A missing reply or status counts as failure, and only the exact string success returns
        // true.
        if( json != null && json.has("status") ) {
            ret = json.getString("status").equals("success");
        }
        return ret;
    }


}
