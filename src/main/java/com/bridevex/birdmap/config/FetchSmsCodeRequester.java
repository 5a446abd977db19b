/*
 * HTTP request that posts "msisdn=<number>" to the URL held by FetchSmsCodeUrlConfig and returns
 * the response body as a string, using helpers inherited from HttpTaskMsp.
 */
package com.bridevex.birdmap.config;

import android.content.Context;

import com.bridevex.birdmap.config.realtimebus.FetchSmsCodeUrlConfig;
import com.bridevex.birdmap.net.msp.HttpTaskMsp;

import java.io.IOException;
import java.io.InputStream;

public class FetchSmsCodeRequester extends HttpTaskMsp<String, String> {

    public FetchSmsCodeRequester(Context context, String msisdn) {
        // The URL is read once here, so a later special-mode switch does not change a request that
        // already exists.
        super(context, FetchSmsCodeUrlConfig.getInstance().getConfig(), null, null, msisdn);
    }

    @Override
    protected byte[] serialize(String in) throws IOException {

        return serializeString("msisdn=" + in);
    }

    @Override
    protected String deserialize(InputStream in) throws IOException {

        return deserializeString(in);
    }

    @Override
    protected boolean isNeedCounter(){

        // Returns false for the inherited isNeedCounter hook.
        return false;
    }
}
