/*
 * Sends a phone number and an SMS code to the SMS-check URL and returns the response text, without
 * using the counter.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.config.CheckSmsCodeUrlConfig;

import java.io.IOException;
import java.io.InputStream;

public class CheckSmsCodeRequester extends HttpTaskMsp<Void, String> {

	String mPhone;
	String mSmsCode;

	public CheckSmsCodeRequester(Context context, String phone, String smsCode) {
		// No task data is passed; the phone and code are kept in fields and read by serialize
		// instead.
		super(context, CheckSmsCodeUrlConfig.getInstance().getConfig(), null, null, null);
		mPhone=phone;
		mSmsCode=smsCode;
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}

	@Override
	protected byte[] serialize(Void serverIdentify) throws IOException {
		String requestBody = "msisdn=" + mPhone +"&smscode="+mSmsCode;
		return serializeString(requestBody);
	}

	@Override
	protected String deserialize(InputStream is) throws IOException {
		return deserializeString(is);
	}

}
