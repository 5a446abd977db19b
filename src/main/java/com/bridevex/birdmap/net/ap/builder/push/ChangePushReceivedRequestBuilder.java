/*
 * Builder for ChangePushStatusRequester. Both fields default to "", so build() without the setters
 * passes empty strings. The setters return this for chaining, and each build() creates a new
 * requester from the current values.
 */
package com.bridevex.birdmap.net.ap.builder.push;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.push.ChangePushStatusRequester;

/**
 * Builds the request that switches receiving pushes on ("1") or off ("0") for a device.
 */
public class ChangePushReceivedRequestBuilder extends BaseApRequesterBuilder<ChangePushStatusRequester> {
    private String mImei = "";
    private String mChangePushStatus = "";

    public ChangePushReceivedRequestBuilder(Context context) {
        super(context);
    }

    public ChangePushReceivedRequestBuilder setImei(String imei) {
        mImei = imei;
        return this;
    }

    public ChangePushReceivedRequestBuilder setChangePushStatus(String status) {
        mChangePushStatus = status;
        return this;
    }

    @Override
    public ChangePushStatusRequester build() {
        return new ChangePushStatusRequester(mContext, mImei, mChangePushStatus);
    }
}
