/*
 * Sends an empty-body request, using the counter, to the encrypted-phone-number URL and discards
 * the response body, because deserialize always returns null.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.config.GetEncPhoneNumberUrlConfig;

import java.io.IOException;
import java.io.InputStream;

public class GetEncPhoneNumberRequester extends HttpTaskMsp<Void, Void> {

    public GetEncPhoneNumberRequester(Context context) {
        super(context, GetEncPhoneNumberUrlConfig.getInstance().getConfig(), null, null, null);
    }

    @Override
    protected boolean isNeedCounter() {
        return true;
    }

    @Override
    protected byte[] serialize(Void data) throws IOException {
        // The body is an empty array rather than null.
        return new byte[0];
    }

    @Override
    protected Void deserialize(InputStream is) throws IOException {
        return null;
    }
}
