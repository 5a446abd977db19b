/*
 * Sends a long URL as the longurl parameter and reads the short form from the reply's "result"
 * field.
 */
package com.bridevex.birdmap.net.ap.requester.commen;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApGetRequester;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShortURLRequester extends BaseApGetRequester<String>{

	String mData = "";
	public GetShortURLRequester(Context ctx, String data) {
		super(ctx);
		mData = data;
	}

	@Override
	protected String deserialize(JSONObject content, String rawString)throws IOException, JSONException {
		String jsonStr = null;
		// Returns null when the reply has no "result" key.
		if(content.has("result")){
			jsonStr = content.getString("result");
		}
		return jsonStr;
	}

	@Override
	protected Map<String, String> getUrlParam() {
		Map<String,String> paras = super.getUrlParam();
		// The value is put unchanged, and may be the empty default or null.
		paras.put("longurl", mData);
		return paras;
	}

	@Override
	protected String getFunction() {
		return "get_shortURL_by_longURL";
	}

	@Override
	protected String getType() {
		return "andmap_transfer";
	}
}
