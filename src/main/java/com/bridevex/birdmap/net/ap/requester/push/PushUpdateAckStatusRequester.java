/*
 * Reports the acknowledgement of a push for a device. It posts the IMEI and "pushId" to
 * update_ack_status. GetAuthorizationHelper.JsonToString turns the JSON reply into the returned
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

public class PushUpdateAckStatusRequester extends BasePostJsonResultJsonApRequester<JSONObject,String> {

	public String mImei = "";
	public String mPushId = "";

	/**
	 * The IMEI comes first here, the reverse of PushSearchPushRequester's order.
	 */
	public PushUpdateAckStatusRequester(Context context , String ime , String pushid) {
		super(context);
		this.mPushId = pushid;
		this.mImei = ime;
	}

	@Override
	protected String getType() {
		return "andmap_pushbird";
	}

	@Override
	protected String getFunction() {
		return "update_ack_status";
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

	@Override
	protected JSONObject getPostContent() {
		JSONObject jObject = new JSONObject();
		try {

			jObject.put("imei",mImei);
			jObject.put("pushId",mPushId);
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
