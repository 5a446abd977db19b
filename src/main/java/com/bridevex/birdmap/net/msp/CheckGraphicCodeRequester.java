/*
 * Posts a graphic verification code entered by the user, together with the user's spid and appid,
 * and returns the raw response text.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.config.CheckGraphicCodeUrlConfig;

import java.io.IOException;
import java.io.InputStream;

public class CheckGraphicCodeRequester extends HttpTaskMsp<String, String> {
	
	public CheckGraphicCodeRequester(Context context, String verifyCode) {
		// The URL comes from CheckGraphicCodeUrlConfig, and verifyCode is passed as the task data
		// that serialize later receives.
		super(context, CheckGraphicCodeUrlConfig.getInstance().getConfig(), null, null, verifyCode);
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}

	@Override
	protected byte[] serialize(String verifyCode) throws IOException {
		String requestBody = "spid=" + mUserInfo.getSpId() + "&appid=" + mUserInfo.getAppId() + "&code=" + verifyCode;
		return serializeString(requestBody);
	}

	@Override
	protected String deserialize(InputStream is) throws IOException {
		return deserializeString(is);
	}

}
