package com.obnofen.api.util;

import com.obnofen.api.location.CmccLocation;

import org.json.JSONObject;

/**
 * Fills a location result from the positioning answer:
 * {"errcode":0,"location":{"latitude","longitude","accuracy"},"address":{"country","province",
 * "city","citycode","district","adcode","street","number","desc"}}.
 */
public class ResultConverter {

	public static CmccLocation netResultToCmccLocation(JSONObject json, CmccLocation location) {
		if (json == null) {
			location.setErrorCode(5);
			location.setErrorInfo(ErrorInfoUtil.codeToInfo(5));
			return location;
		}
		int code = json.optInt("errcode", 5);
		JSONObject loc = json.optJSONObject("location");
		if (code != 0 || loc == null) {
			location.setErrorCode(code == 0 ? 3 : code);
			location.setErrorInfo(json.optString("errmsg", ErrorInfoUtil.codeToInfo(location.getErrorCode())));
			return location;
		}
		location.setLatitude(loc.optDouble("latitude"));
		location.setLongitude(loc.optDouble("longitude"));
		location.setAccuracy((float) loc.optDouble("accuracy", 100));
		JSONObject addr = json.optJSONObject("address");
		if (addr != null) {
			location.setCountry(addr.optString("country"));
			location.setProvince(addr.optString("province"));
			location.setCity(addr.optString("city"));
			location.setCityCode(addr.optString("citycode"));
			location.setDistrict(addr.optString("district"));
			location.setAdCode(addr.optString("adcode"));
			location.setStreet(addr.optString("street"));
			location.setStreetNum(addr.optString("number"));
			location.setAddress(addr.optString("desc"));
		}
		location.setErrorCode(0);
		location.setErrorInfo(ErrorInfoUtil.codeToInfo(0));
		return location;
	}
}
