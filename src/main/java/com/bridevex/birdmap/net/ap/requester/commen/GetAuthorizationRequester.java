/*
 * Posts {"allow_date": data} and returns the JSON reply as a string produced by
 * GetAuthorizationHelper.JsonToString. The declared result type is JSONObject, and deserialize
 * receives the parsed object before it is turned into a String.
 */
package com.bridevex.birdmap.net.ap.requester.commen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetAuthorizationHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthorizationRequester extends BasePostJsonResultJsonApRequester<JSONObject,String>{

	/**
	 * Public and replaced by the constructor argument.
	 */
	public String mData = "";
	public GetAuthorizationRequester(Context ctx, String data) {
		super(ctx);
		mData = data;
	}

	@Override
	protected String deserialize(JSONObject content, String rawString)throws IOException, JSONException {
		// The raw reply string is not used; the text comes from the parsed object.
		String jsonStr = GetAuthorizationHelper.JsonToString(content);
		return jsonStr;
	}

	@Override
	protected String serialize(JSONObject content) throws IOException {
		return content.toString();
	}

	@Override
	protected JSONObject getPostContent() {
		JSONObject SData = new JSONObject();
		try {
			SData.put("allow_date", mData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return SData;
	}

	@NonNull
	@Override
	public Class getResultType() {
		return JSONObject.class;
	}

	@Override
	protected String getFunction() {
		return "get_authorization";
	}

	@Override
	protected String getType() {
		return "andmap_upload";
	}
}
