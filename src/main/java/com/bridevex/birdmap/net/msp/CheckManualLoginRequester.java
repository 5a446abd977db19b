/*
 * Sends a phone number as msisdn to the manual-login check URL and returns the response body as a
 * string, without using the counter.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.config.CheckManualLoginUrlConfig;

import java.io.IOException;
import java.io.InputStream;

public class CheckManualLoginRequester extends HttpTaskMsp<String, String> {

	public CheckManualLoginRequester(Context context, String phone) {
		super(context, CheckManualLoginUrlConfig.getInstance().getConfig(), null, null, phone);
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}

	@Override
	protected byte[] serialize(String phone) throws IOException {
		// The phone arrives as the task data given to the constructor and is appended as is.
		String requestBody = "msisdn=" + phone;
		return serializeString(requestBody);
	}

	@Override
	protected String deserialize(InputStream is) throws IOException {
		return deserializeString(is);
	}

}
