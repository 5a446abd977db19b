/*
 * Asks andmap_app_login, through get_check_imei_sms, to send an SMS code to a phone number. It
 * posts a JSON body holding only msisdn, taken from the field set at construction. The Boolean
 * result is true only when the reply's status is success.
 */
package com.bridevex.birdmap.net.ap.requester.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录获取验证码请求
 */
public class GetSmsCodeRequester extends BasePostJsonResultJsonApRequester<Void,Boolean> {

    String mPhone = null;

    public GetSmsCodeRequester(Context context, String phone) {
        super(context);
        mPhone = phone;
    }

    @Override
    protected String getType() {
        return "andmap_app_login";
    }


    @Override
    protected String getFunction() {
        return "get_check_imei_sms";
    }

    // serialize请求参数
    @Override
    protected String serialize(Void content) throws IOException {
        JSONObject object = new JSONObject();
        try {
            object.put("msisdn", mPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected Boolean deserialize(JSONObject json, String rawData) throws IOException, JSONException {
        boolean ret = false;
        // A null reply or an absent status gives false rather than an exception, and any status
        // other than exactly success is false too.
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
