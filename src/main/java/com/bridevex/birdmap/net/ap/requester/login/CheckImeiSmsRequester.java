/*
 * Verifies an SMS code for a phone number through check_imei_sms on andmap_app_login. serialize
 * builds the JSON body from the phone and code held in fields and ignores its Void argument.
 * deserialize maps the reply's status to a Boolean.
 */
package com.bridevex.birdmap.net.ap.requester.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证短信验证码的Requester
 */
public class CheckImeiSmsRequester extends BasePostJsonResultJsonApRequester<Void,Boolean> {

    String mPhone = null;
    String mSmsCode = null;

    public CheckImeiSmsRequester(Context context, String phone, String smsCode) {
        super(context);
        mPhone = phone;
        mSmsCode = smsCode;
    }

    @Override
    protected String getType() {
        return "andmap_app_login";
    }


    @Override
    protected String getFunction() {
        return "check_imei_sms";
    }

    // serialize请求参数
    @Override
    protected String serialize(Void content) throws IOException {
        JSONObject object = new JSONObject();
        // A JSONException is only logged, and the body is still sent with the fields added before
        // it.
        try {
            object.put("msisdn", mPhone);
            object.put("code", mSmsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected Boolean deserialize(JSONObject json, String rawData) throws IOException, JSONException {
        boolean ret = false;
        // Only a status exactly equal to success gives true. A null reply, a missing status or any
        // other value, including a different case, gives false.
        if( json != null && json.has("status") ) {
            ret = json.getString("status").equals("success");
        }
        return ret;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }

}
