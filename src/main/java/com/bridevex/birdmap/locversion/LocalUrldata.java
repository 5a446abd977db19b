/*
 * Extracts up to three service URLs from a JSON response and keeps each one only if HttpUtil
 * accepts it as a URL, storing null otherwise.
 */
package com.bridevex.birdmap.locversion;

import com.bridevex.baselib.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalUrldata {
	private String mLocalLifeUrl;
	private String mLocalCarUrl;
	private String mLocalBusUrl;
	private String mLocalInterUrl;
	private String mLocalSpotUrl;
	private String mLocalServiceUrl;

	/**
	 * Steps into the "result" object when present, then reads left2, walkout3 and service5. Absent
	 * keys leave the earlier value in place, and malformed JSON is swallowed, so every field stays
	 * as it was.
	 */
	public void paraseUrl(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj != null) {
				if (jsonObj.has("result"))
					jsonObj = jsonObj.getJSONObject("result");
				if (jsonObj.has("left2"))
					mLocalLifeUrl = verifyUrl(jsonObj.getString("left2"));
				if (jsonObj.has("walkout3"))
					mLocalCarUrl = verifyUrl(jsonObj.getString("walkout3"));
				if (jsonObj.has("service5"))
					mLocalServiceUrl = verifyUrl(jsonObj
							.getString("service5"));
			}
		} catch (JSONException e) {
		}
	}

	private String verifyUrl(String url) {
		if (!HttpUtil.isUrlValid(url)) {
			return null;
		}
		return url;
	}

	public String getLifeUrl() {
		return mLocalLifeUrl;
	}

	public String getCarUrl() {
		return mLocalCarUrl;
	}

	public String getBusUrl() {
		return mLocalBusUrl;
	}

	public String getInterUrl() {
		return mLocalInterUrl;
	}

	public String getSpotUrl() {
		return mLocalSpotUrl;
	}

	public String getServiceUrl() {
		return mLocalServiceUrl;
	}

}
