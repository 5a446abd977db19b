/*
 * Sends a phone number and a picture code to the URL from VerifyCodeUrlWithGraphicConfig as a form
 * body and ignores the response body. The constructor stores both values and serialize reads them
 * later, so they must be set before the request runs.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.config.VerifyCodeUrlWithGraphicConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * 根据手机号码生成图形验证码的接口<BR/>
 */
public class VerifyCodeRequester extends HttpTaskMsp<Void,Void> {
	
	private String mPhoneNumber;
	private String mPicCode;
	
	public VerifyCodeRequester(Context context,
							   String phoneNumber,
							   String picCode) {
		super(context,
			  VerifyCodeUrlWithGraphicConfig.getInstance().getConfig(),
			  null,null,null);
		
		mPhoneNumber = phoneNumber ;
		mPicCode = picCode ;
	}
	@Override
	protected byte [] serialize(Void postData) throws IOException{
		StringBuilder builder = new StringBuilder();
		
		// Both values are appended exactly as given, with no encoding, so the body looks like
		// msisdn=123&code=ab.
		builder.append("msisdn=");
		builder.append(mPhoneNumber);
		
		builder.append("&");
		builder.append("code=");
		builder.append(mPicCode);
		
		return serializeString(builder.toString());
	}
	
	@Override
	protected boolean isNeedCounter() {
		return false;
	}
	
	@Override
	protected Void deserialize(InputStream input) throws IOException{
		return null;
	}
}
