/*
 * Asks check_login_imei on andmap_app_login whether a phone number has logged in with this device.
 * The body pairs the phone with the device IMEI from UserInfoManager, AES-encrypted with a
 * constant key. The reply string is parsed directly for a boolean flag instead of a status field.
 */
package com.bridevex.birdmap.net.ap.requester.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户是否登录过
 */
public class CheckLoginImeiRequester extends BasePostJsonResultJsonApRequester<Void, Boolean> {

    String mPhone = "";

    public CheckLoginImeiRequester(Context context, String phone) {
        super(context);
        mPhone = phone;
    }

    @Override
    protected String getType() {
        return "andmap_app_login";
    }


    @Override
    protected String getFunction() {
        return "check_login_imei";
    }

    // serialize请求参数
    @Override
    protected String serialize(Void content) throws IOException {
        JSONObject object = new JSONObject();
        try {
            object.put("msisdn", mPhone);
            // Only the IMEI is encrypted, and the phone number goes in plain text.
            object.put("imei", AESUtil.encrypt(UserInfoManager.instance().getUserInfo().getImei(), "AES_KEY_PLACEHOLDER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected Boolean deserializeResult(String s) throws IOException, JSONException {
        // Parses the raw string itself, so a missing flag or text that is not JSON throws
        // JSONException rather than returning false.
        JSONObject jsonObject = new JSONObject(s);
        boolean flag = jsonObject.getBoolean("flag");
        return flag;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }

}
