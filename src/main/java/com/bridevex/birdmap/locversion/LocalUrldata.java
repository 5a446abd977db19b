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

	public void paraseUrl(String paramString) {
		try {
			JSONObject localJSONObj = new JSONObject(paramString);
			if (localJSONObj != null) {
				if (localJSONObj.has("result"))
					localJSONObj = localJSONObj.getJSONObject("result");
				if (localJSONObj.has("left2"))
					mLocalLifeUrl = verifyUrl(localJSONObj.getString("left2"));
				if (localJSONObj.has("walkout3"))
					mLocalCarUrl = verifyUrl(localJSONObj.getString("walkout3"));
				if (localJSONObj.has("service5"))
					mLocalServiceUrl = verifyUrl(localJSONObj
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
