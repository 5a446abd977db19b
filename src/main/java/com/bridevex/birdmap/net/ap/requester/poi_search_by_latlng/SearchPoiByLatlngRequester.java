/*
 * Searches for a POI by keyword around an optional center point. It posts JSON with the keyword
 * and, when a point is given, a "geoobj" string of latitude and longitude. The reply becomes a POI
 * through the same helper the id search uses. The URL, the post body and the raw reply are
 * recorded in LastPoiDetailRequest. The body comes from the constructor fields, not from the Void
 * request argument.
 */
package com.bridevex.birdmap.net.ap.requester.poi_search_by_latlng;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.html.feedback.requestrecord.LastPoiDetailRequest;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.utils.poisearch_byid.PoiSearchByIdHelper;
import com.bridevex.minimap.data.POI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPoiByLatlngRequester extends BasePostJsonResultJsonApRequester<Void,POI> {

	private String mKeyWord;
	/**
	 * May be null, in which case only the keyword is posted.
	 */
	private LatLng mCenterPoint;

	public SearchPoiByLatlngRequester(Context context,String keyword,LatLng centerPoint) {
		super(context);
		mKeyWord = keyword;
		mCenterPoint = centerPoint;
	}

	@Override
	protected void prepareRequest() throws IOException {
		super.prepareRequest();
		// Record the request URL for feedback history
		LastPoiDetailRequest.instance().setUrl(getHttpRequest().getUrl());
	}

	@Override
	protected String serialize(Void requestData) throws IOException {
		JSONObject geoJson = new JSONObject();
		// Stays empty when building the JSON fails, and that empty string is then both recorded
		// and posted.
		String post = "";
		try {
			geoJson.put("keyword",mKeyWord);
			if(mCenterPoint != null){
				// Latitude comes first, joined by a semicolon. A point at 39.9, 116.4 is sent as
				// "39.9;116.4".
				geoJson.put("geoobj", mCenterPoint.latitude+";"+mCenterPoint.longitude);
			}

			post = geoJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Recorded even when building failed, so the record shows the empty post.
		LastPoiDetailRequest.instance().setPost(post);
		return post;
	}

	@NonNull
	@Override
	public Class getResultType() {
		return POI.class;
	}

	@Override
	protected POI deserialize(JSONObject jsonObject, String s) throws IOException, JSONException {
		// Record the raw response for feedback history
		LastPoiDetailRequest.instance().setResponse(s);
		POI poi = PoiSearchByIdHelper.jsonToPOI(jsonObject);
		return poi;
	}

	@Override
	protected String getType() {
		return "location_search";
	}

	@Override
	protected String getFunction() {
		return "search_poi_by_latlng";
	}
}
