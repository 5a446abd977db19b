/*
 * Fetches the details of one push for a device. It posts the IMEI and "pushId" to
 * search_push_detail. The raw reply text is parsed, and Gson maps its "result" object onto a
 * PushMessageBean. Without "result" the method returns null.
 */
package com.bridevex.birdmap.net.ap.requester.push;

import android.content.Context;

import com.google.gson.Gson;
import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;
import com.bridevex.birdmap.net.ap.dataentry.push.PushMessageBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSearchPushRequester extends BaseJsonPostRequester<JSONObject,PushMessageBean> {

	public String mImei = "";
	public String mPushId = "";

	/**
	 * The push id comes before the IMEI in this parameter list.
	 */
	public PushSearchPushRequester(Context context, String pushId , String imei) {
		super(context);
		this.mImei = imei;
		this.mPushId = pushId;
	}

	@Override
	protected String getType() {
		return "andmap_pushbird";
	}

	@Override
	protected String getFunction() {
		return "search_push_detail";
	}

	@Override
	protected PushMessageBean deserialize(JSONObject jObject, String context) throws IOException, JSONException {
		// Parses the raw reply text from the second parameter.
		JSONObject result = new JSONObject(context);
		if(result.has("result")){
			// Throws JSONException if "result" exists but is not an object.
			JSONObject msg = result.getJSONObject("result");
			Gson gson = new Gson();
			PushMessageBean bean = gson.fromJson(msg.toString(), PushMessageBean.class);
			return bean;
		}
		return null;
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
			jObject.put("pushId",mPushId);
		} catch (JSONException e) {
			// Only logged. Keys put before the failure are still sent.
			e.printStackTrace();
		}
		return jObject;
	}
}
