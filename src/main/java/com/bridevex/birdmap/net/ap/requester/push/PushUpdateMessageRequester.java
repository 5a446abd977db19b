/*
 * Updates a push message for a device. It posts the IMEI and a lower-case "messageid" to
 * update_message. GetAuthorizationHelper.JsonToString turns the JSON reply into the returned
 * string.
 */
package com.bridevex.birdmap.net.ap.requester.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetAuthorizationHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUpdateMessageRequester extends BasePostJsonResultJsonApRequester<JSONObject,String> {

	public String mImei = "";
	public String mMessageid = "";

	/**
	 * The IMEI comes before the message id here, the reverse of PushSearchMessageRequester.
	 */
	public PushUpdateMessageRequester(Context context, String imei, String messageid) {
		super(context);
		this.mMessageid = messageid;
		this.mImei = imei;
	}

	@Override
	protected String getType() {
		return "andmap_pushbird";
	}

	@Override
	protected String getFunction() {
		return "update_message";
	}

	@Override
	protected String deserialize(JSONObject jObject, String contentType) throws IOException, JSONException {
		return GetAuthorizationHelper.JsonToString(jObject);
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
			// The key is lower-case "messageid", unlike the "messageId" used by search_message.
			jObject.put("messageid",mMessageid);
		} catch (JSONException e) {
			// Only logged. Keys put before the failure are still sent.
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
