/*
 * Turns push delivery for a device on or off. It posts the device's IMEI and an "ispush" value as
 * JSON to update_ispush. GetAuthorizationHelper.JsonToString turns the reply into a string. Both
 * values are sent as the strings passed to the constructor, with no checking.
 */
package com.bridevex.birdmap.net.ap.requester.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetAuthorizationHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePushStatusRequester extends BasePostJsonResultJsonApRequester<JSONObject,String> {

	private String mIspush = "";
	private String mImei = "";

	public ChangePushStatusRequester(Context context,String imei,String ispush) {
		super(context);
		this.mIspush = ispush;
		this.mImei = imei;
	}

	@Override
	protected JSONObject getPostContent() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("imei",mImei);
			jObject.put("ispush", mIspush);
		} catch (JSONException e) {
			// Only logged. The partly filled object is still returned and sent.
			e.printStackTrace();
		}
		return jObject;
	}

	@Override
	protected String getType() {
		return "andmap_pushbird";
	}

	@Override
	protected String getFunction() {
		return "update_ispush";
	}

	@Override
	protected String deserialize(JSONObject jObject, String contentType) throws IOException, JSONException {
		return GetAuthorizationHelper.JsonToString(jObject);
	}

	@Override
	protected String serialize(JSONObject requestData) throws IOException {
		// The body is the compact JSON text that toString produces.
		return requestData.toString();
	}

	@NonNull
	@Override
	public Class getResultType() {
		return JSONObject.class;
	}
}
