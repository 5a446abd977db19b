/*
 * Requests order information from the server along with the sending of a short message, and reads
 * the reply as a String. An encrypted spid, falling back to the spid resource when empty, and an
 * optional encrypted appid are added to the shared device fields.
 */
package com.bridevex.birdmap.net.ap.requester.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;

import java.util.HashMap;
import java.util.Map;

/**
 《获取订购信息并发送短信》
 */
public class GetOrderSmsRequester extends BaseOrderRequester<String> {
    private final String mSpid;
    private final String mAppid;

    public GetOrderSmsRequester(Context context, BindFreeRequestInfo info, String spid, String appid) {
        super(context, info);
        mSpid = spid;
        mAppid = appid;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected Map<String, String> addParams() {
        Map<String,String> params = new HashMap<>();
        // "spid" is always present: a null or empty mSpid is replaced by the R.string.spid
        // resource before encryption.
        params.put("spid", AESUtil.encrypt(TextUtils.isEmpty(mSpid) ? mContext.getResources().getString(R.string.spid) : mSpid, "<order-aes-key>"));
        if (!TextUtils.isEmpty(mAppid))
            params.put("appid",AESUtil.encrypt(mAppid, "<order-aes-key>"));
        return params;
    }

    @Override
    protected String getFunction() {
        return "get_order_sms";
    }

    @Override
    protected String getType() {
        // Returns the same value as the base class, so the request type matches the other order
        // requests.
        return "andmap_transfer";
    }
}
