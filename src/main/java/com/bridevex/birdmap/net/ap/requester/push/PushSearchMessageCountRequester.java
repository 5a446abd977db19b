/*
 * Asks the push service how many messages are unread for a device. It posts only the IMEI to
 * search_message_count. The count is read from the "unreadCount" field inside the reply's "result"
 * object and returned as text.
 */
package com.bridevex.birdmap.net.ap.requester.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSearchMessageCountRequester extends BasePostJsonResultJsonApRequester<JSONObject,String> {

	/**
	 * Public and set by the constructor. getPostContent reads it when the body is built.
	 */
	public String mImei = "";

	public PushSearchMessageCountRequester(Context context ,String imei) {
		super(context);
		this.mImei = imei;
	}

	@Override
	protected String getType() {
		return "andmap_pushbird";
	}

	@Override
	protected String getFunction() {
		return "search_message_count";
	}

	@Override
	protected String deserialize(JSONObject jObject, String contentType) throws IOException, JSONException {

		// If "result" or "unreadCount" is missing, these calls throw JSONException rather than
		// returning null.
		JSONObject obj = jObject.getJSONObject("result");
		String count = obj.getString("unreadCount");
		return count;
	}

	@Override
	protected String serialize(JSONObject requestData) throws IOException {
		return requestData.toString();
	}

	@Override
	protected JSONObject getPostContent() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("imei",mImei);
		} catch (JSONException e) {
			// Only logged. An object without "imei" would then be sent.
			e.printStackTrace();
		}
		return jObject;
	}

	@NonNull
	@Override
	public Class getResultType() {
		return JSONObject.class;
	}
}
