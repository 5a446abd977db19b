/*
 * Sends a GET request for function "del_user" under type "andmap_app_login", with the request
 * itself handled by the base class. deserialize ignores the reply and returns null, so no data
 * comes back.
 */
package com.bridevex.birdmap.net.ap.requester.delete_account;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApGetRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountRequester extends BaseApGetRequester<Void> {
    public DeleteAccountRequester(Context context) {
        super(context);
    }

    @Override
    protected Void deserialize(JSONObject baseResponseBean, String result) throws IOException, JSONException {
        return null;
    }

    @Override
    protected String getFunction() {
        return "del_user";
    }

    @Override
    protected String getType() {
        return "andmap_app_login";
    }
}
