/*
 * Updates the user's profile through a GET whose URL parameters carry the name, the sex and three
 * account ids, the account ids encrypted with AESUtil; the reply is ignored.
 */
package com.bridevex.birdmap.net.ap.requester.user_auth;

import android.content.Context;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApGetRequester;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserRequester extends BaseApGetRequester<Void> {

    private String mName = null;
    private int mSex;
    private String mWeixin = null;
    private String mWeibo = null;
    private String mQQ = null;

    public UpdateUserRequester(Context context, String name, String weixin,String weibo,String qq, int sex) {
        super(context);
        this.mName = name;
        this.mWeixin = weixin;
        this.mWeibo = weibo;
        this.mQQ = qq;
        this.mSex = sex;
    }

    @Override
    protected String getType() {
        return "andmap_my_data";
    }

    @Override
    protected String getFunction() {
        return "update_my_data";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Extends the inherited parameter map, so that map must be non-null and mutable; any keys
        // already there with these names are overwritten.
        Map<String, String> params = super.getUrlParam();
        params.put("name", mName);
        // sex is sent as decimal text, so 1 becomes "1".
        params.put("sex", String.valueOf(mSex));
        // All three account ids use the same fixed key, while the name goes as plain text.
        params.put("weixin", AESUtil.encrypt(mWeixin, "AES_KEY_PLACEHOLDER"));
        params.put("weibo", AESUtil.encrypt(mWeibo, "AES_KEY_PLACEHOLDER"));
        params.put("qq",AESUtil.encrypt(mQQ, "AES_KEY_PLACEHOLDER"));

        return params;
    }

    @Override
    protected Void deserialize(JSONObject responseJson, String responseBody) throws IOException, JSONException {
        // The result type is Void, so the reply content is not read.
        return null;
    }
}
