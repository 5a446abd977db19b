/*
 * Checks a login image code entered by the user: serialize posts it as a JSON object with one
 * "code" field, and deserialize reduces the reply to a success flag in an ImageCodeBean.
 */
package com.bridevex.birdmap.net.ap.requester.user_action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.user_action.ImageCodeBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginImageCodeRequester extends BaseUserActionRequester<Void, ImageCodeBean> {

    private String mCode = null;
    public CheckLoginImageCodeRequester(Context context,String code) {
        super(context);
        mCode = code;
    }

    @Override
    protected String getFunction() {
        return "check_login_image_code";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return ImageCodeBean.class;
    }

    @Override
    protected String serialize(Void body) throws IOException {
        //{"code":"B7B2"}
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json a null mCode removes the key, so the body becomes {}; a JSONException
            // is only logged and the object is still returned.
            jsonObject.put("code",mCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected ImageCodeBean deserialize(JSONObject responseJson, String responseBody) throws IOException, JSONException {
        // {"status": "success"}
        JSONObject jsonObject = new JSONObject(responseBody);
        ImageCodeBean result = new ImageCodeBean();
        // Without a status key setFlag is never called; with one, only "success" gives true, so
        // "fail" gives false.
        if(jsonObject.has("status")){
            boolean flag = jsonObject.getString("status").equals("success");
            result.setFlag(flag);
        }

        return result;
    }
}
