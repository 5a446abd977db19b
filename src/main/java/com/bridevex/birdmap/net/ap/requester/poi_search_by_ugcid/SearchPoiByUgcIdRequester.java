/*
 * Fetches a POI result by UGC id. It builds directly on HttpTaskAp, using the v3 AP config, the
 * user info and the login request info read from their singletons when it is constructed. The id
 * is wrapped as {"ugcid": id}, and Gson maps the JSON reply onto SearchPoiByUgcIdResultBean.
 * getPostContent supplies the link given to the constructor as the post content.
 */
package com.bridevex.birdmap.net.ap.requester.poi_search_by_ugcid;

import android.content.Context;

import com.google.gson.Gson;
import com.bridevex.birdmap.config.ApBaseV3Config;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.poi_search_by_ugcid.SearchPoiByUgcIdResultBean;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPoiByUgcIdRequester extends HttpTaskAp<String,SearchPoiByUgcIdResultBean> {

	private String mPosLink;

	public SearchPoiByUgcIdRequester(Context context, String posLink) {
		super(context, ApBaseV3Config.getInstance().getConfig(), UserInfoManager.instance().getUserInfo(), CMLoginManager.instance().getRequestInfo());
		mPosLink = posLink;
	}

	@Override
	protected String getType() {
		return "andmap_transfer";
	}

	@Override
	protected String serialize(String requestData) throws IOException {
		JSONObject jObject = new JSONObject();
		// Posted as an empty string if the JSON cannot be built.
		String post = "";
		try {
			jObject.put("ugcid", requestData);
			post = jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post;
	}

	@Override
	protected SearchPoiByUgcIdResultBean deserialize(JSONObject jObject, String contentType) throws IOException, JSONException {
		// A missing reply gives null rather than an exception.
		if(jObject == null){
			return null;
		}
		SearchPoiByUgcIdResultBean bean = null;
		Gson gson = new Gson();
		try {
			bean = gson.fromJson(jObject.toString(),SearchPoiByUgcIdResultBean.class);
		} catch (Exception e) {
			return null;
		}
		return bean;
	}

	@Override
	protected String getFunction() {
		return "get_poi_by_ugcid";
	}

	@Override
	protected String getPostContent() {
		return mPosLink;
	}
}
