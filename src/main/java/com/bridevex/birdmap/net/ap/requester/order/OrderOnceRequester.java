/*
 * Places a one-time purchase order. The shared device fields are sent with an encrypted spid,
 * which defaults to the spid resource when empty, an encrypted appid when present, and the
 * caller's code. The reply is read as a String.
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
 * Func:单次订购信息
 */
public class OrderOnceRequester extends BaseOrderRequester<String> {
    private String mSpid;
    private String mAppid;
    private final String mCode;

    public OrderOnceRequester(Context context, BindFreeRequestInfo requestInfo, String spid,String appid, String code) {
        super(context, requestInfo);
        mSpid = spid;
        mAppid = appid;
        mCode = code;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected Map<String, String> addParams() {
        Map<String,String> params = new HashMap<>();
        // The spid fallback to R.string.spid means a null spid from the caller still produces a
        // "spid" entry.
        params.put("spid",AESUtil.encrypt(TextUtils.isEmpty(mSpid) ? mContext.getResources().getString(R.string.spid) : mSpid, "<order-aes-key>"));
        if (!TextUtils.isEmpty(mAppid))
            params.put("appid",AESUtil.encrypt(mAppid, "<order-aes-key>"));
        // The code goes into the body in plain form and is skipped when empty, so a null code
        // sends no "code" key.
        if (!TextUtils.isEmpty(mCode))
            params.put("code", mCode);
        return params;
    }

    @Override
    protected String getFunction() {
        return "order_once";
    }
}
