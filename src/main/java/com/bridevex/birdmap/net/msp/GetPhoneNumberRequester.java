/*
 * Sends an empty POST to the URL from GetPhoneNumberUrlConfig with the default user and request
 * info, and ignores the response body. The base class adds x-dp-counter and x-dp-tkc headers
 * instead of spid and serial number.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.config.GetPhoneNumberUrlConfig;

import java.io.IOException;
import java.io.InputStream;

public class GetPhoneNumberRequester extends HttpTaskMsp<Void, Void> {

    public GetPhoneNumberRequester(Context context) {
        super(context, GetPhoneNumberUrlConfig.getInstance().getConfig(), null, null, null);
    }

    @Override
    protected byte[] serialize(Void unused) throws IOException {
        return new byte[0];
    }

    @Override
    protected Void deserialize(InputStream inputStream) throws IOException {
        return null;
    }

    @Override
    protected boolean isNeedCounter() {
        return true;
    }
}
