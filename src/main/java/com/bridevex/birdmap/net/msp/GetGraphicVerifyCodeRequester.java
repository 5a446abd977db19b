/*
 * Fetches a graphic verification code for the user's spid and appid and returns the decoded image
 * bytes, together with the validity text, as a GraphicCodeResult. Unlike CheckCode, the image is
 * kept as raw bytes and is not turned into a Bitmap here.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Base64;

import com.bridevex.birdmap.config.GraphicVerifyCodeUrlConfig;
import com.bridevex.birdmap.net.msp.util.dataentry.GraphicCodeResult;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGraphicVerifyCodeRequester extends
		HttpTaskMsp<Void, GraphicCodeResult> {
	public GetGraphicVerifyCodeRequester(Context context) {
		super(context, GraphicVerifyCodeUrlConfig.getInstance().getConfig(), null, null, null);	
	}

	@Override
	protected byte[] serialize(Void data) throws IOException {
		final String requestBody = "spid=" + mUserInfo.getSpId() + "&appid=" + mUserInfo.getAppId();
		return serializeString(requestBody);
	}

	@Override
	protected GraphicCodeResult deserialize(InputStream is) throws IOException {
		String str = deserializeString(is);
		String imgBase64Stream = "";
		String avaiTime = "";		
		byte[] bitmapArray = null;
		try {
			JSONObject json = new JSONObject(str);
			if (json.has("imagestream")) {
				imgBase64Stream = json.getString("imagestream");
				// Uses Android Base64 with NO_WRAP; an invalid string throws
				// IllegalArgumentException, which the JSONException catch does not handle.
				bitmapArray = Base64.decode(imgBase64Stream, Base64.NO_WRAP);
			}
			
			if (json.has("avaitime")) {
				avaiTime = json.getString("avaitime");
			}
		} catch (JSONException e) {
		}
		
		return new GraphicCodeResult(bitmapArray, avaiTime);
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}
}
