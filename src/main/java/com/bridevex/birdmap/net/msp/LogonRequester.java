/*
 * Posts an empty body to the logon URL with a token header from TokenDb plus spid and
 * serial-number headers. deserialize returns the whole GBK-decoded reply and stores its endtime
 * value as the session end time.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.config.LogonAuthUrlConfig;

import java.io.IOException;
import java.io.InputStream;

public class LogonRequester extends HttpTaskMsp<Void, String> {
    public LogonRequester(Context context) {
        super(context, LogonAuthUrlConfig.getInstance().getConfig(), null, null, null);
    }
    @Override
    protected byte[] serialize(Void input) throws IOException {
        return new byte[0];
    }

    @Override
    protected String deserialize(InputStream inputStream) throws IOException {
        String data = deserializeString(inputStream);
        String endtimeKey = "endtime";
        String[] lines = data.split("&");

        for (String line : lines) {
            // Splitting on every = drops pairs whose value holds another =. Because trailing empty
            // parts are removed, it also drops an empty value: endtime=abc is kept, while endtime=
            // and a=b=c are skipped.
            String[] keyAndValue = line.split("=");
            if (keyAndValue.length != 2) {
                continue;
            }
            String key = keyAndValue[0];
            String value = keyAndValue[1];
            if( key.equals(endtimeKey) ){
                mRequestInfo.setXSessionEndtime(value);
            }
        }
        return data;
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }

    @Override
    protected boolean isNeedToken() {
        return true;
    }
}
