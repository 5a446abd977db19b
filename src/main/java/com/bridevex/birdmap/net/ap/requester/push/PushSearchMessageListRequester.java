/*
 * Fetches one page of push messages for a device. It posts the IMEI, the page number and a fixed
 * page size of 5 to search_message_list. The raw reply text is parsed again, and Gson maps its
 * "result" array into a list of PushMessageBean. A reply without "result" gives null, not an empty
 * list.
 */
package com.bridevex.birdmap.net.ap.requester.push;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;
import com.bridevex.birdmap.net.ap.dataentry.push.PushMessageBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSearchMessageListRequester extends BaseJsonPostRequester<JSONObject,List<PushMessageBean>> {

	public String mImei = "";
	/**
	 * Sent as given. Nothing here checks its range.
	 */
	public int mPage = 1;

	public PushSearchMessageListRequester(Context context , String imei , int page) {
		super(context);
		this.mImei = imei;
		this.mPage = page;
	}

	@Override
	protected String getType() {
		return "andmap_pushbird";
	}

	@Override
	protected String getFunction() {
		return "search_message_list";
	}

	@Override
	protected List<PushMessageBean> deserialize(JSONObject jObject, String context) throws IOException, JSONException {

		// The list is read by parsing the raw reply text in the second parameter.
		JSONObject result = new JSONObject(context);
		if(result.has("result")){
			JSONArray array = result.getJSONArray("result");
			Gson gson = new Gson();
			// The TypeToken keeps the generic List<PushMessageBean> type, which erasure would
			// otherwise hide from Gson.
			Type type = new TypeToken<List<PushMessageBean>>() {}.getType();
			List<PushMessageBean> msg_list = gson.fromJson(array.toString(),type);
			return msg_list;
		}
		// Callers must tell null, for a reply without "result", apart from an empty list.
		return null;
	}

	@Override
	protected String serialize(JSONObject requestData) throws IOException {
		return requestData.toString();
	}

	@Override
	protected JSONObject getPostContent() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("imei", mImei);
			jobj.put("page",mPage);
			// Each request asks for at most 5 messages per page.
			jobj.put("size",5);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jobj;
	}
}
