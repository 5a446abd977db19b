/*
 * Fetches one push message for a device by message id. It posts the IMEI and "messageId" to
 * search_message. The raw reply text is parsed, and Gson maps its "result" object onto a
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

public class PushSearchMessageRequester extends BaseJsonPostRequester<JSONObject,PushMessageBean> {

	public String mImei = "";
	public String mMessageId = "";

	/**
	 * The message id comes before the IMEI in this parameter list.
	 */
	public PushSearchMessageRequester(Context context , String messageId , String imei) {
		super(context);
		this.mImei = imei;
		this.mMessageId = messageId;
	}

	@Override
	protected String getType() {
		return "andmap_pushbird";
	}

	@Override
	protected String getFunction() {
		return "search_message";
	}

	@Override
	protected PushMessageBean deserialize(JSONObject jObject, String context) throws IOException, JSONException {
		// Parses the raw reply text from the second parameter.
		JSONObject result = new JSONObject(context);
		if(result.has("result")){
			// Throws JSONException if "result" exists but is not an object.
			JSONObject msg = result.getJSONObject("result");
			Gson gson = new Gson();
			PushMessageBean bean = gson.fromJson(msg.toString(),PushMessageBean.class);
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
		JSONObject jOb = new JSONObject();
		try {
			jOb.put("imei",mImei);
			// The key here is camel-case "messageId". PushUpdateMessageRequester sends
			// "messageid".
			jOb.put("messageId",mMessageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jOb;
	}
}
