/*
 * Looks up one POI by id. It posts JSON holding the id and a "poi_newtype" value, and builds a POI
 * from the JSON reply through PoiSearchByIdHelper. Three steps each store one piece in the
 * LastPoiDetailRequest singleton: prepareRequest stores the request URL, serialize the posted JSON
 * and deserialize the raw reply. Together they keep the latest detail lookup available there.
 */
package com.bridevex.birdmap.net.ap.requester.poi_search_by_id;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.html.feedback.requestrecord.LastPoiDetailRequest;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.utils.poisearch_byid.PoiSearchByIdHelper;
import com.bridevex.minimap.data.POI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchByIdRequester extends
		BasePostJsonResultJsonApRequester<JSONObject, POI> {

	/**
	 * Sent as "id". Set once in the constructor.
	 */
	String mPoiId;
	String mNewType;
	public PoiSearchByIdRequester(Context context, String oriId, String newType) {
		super(context);
		this.mPoiId = oriId;
		this.mNewType = newType;
	}

	@Override
	protected void prepareRequest() throws IOException {
		super.prepareRequest();
		// Record the request URL for feedback history
		LastPoiDetailRequest.instance().setUrl(getHttpRequest().getUrl());
	}

	@Override
	protected String serialize(JSONObject requestData) throws IOException {
		String json =  requestData.toString();
		// Recorded from the same string that is returned, so the stored post matches the body that
		// is sent.
		LastPoiDetailRequest.instance().setPost(json);
		return json;
	}

	@Override
	protected JSONObject getPostContent() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("id", mPoiId);
            // A null type is sent as an empty string. JSONObject.put with a null value would
            // remove the key instead.
            String newType = "";
            if(mNewType != null){
                newType = mNewType;
            }
			jObject.put("poi_newtype", newType);
		} catch (JSONException e) {
			// The error is only logged, and the object is returned with whatever was put before
			// the failure.
			e.printStackTrace();
		}

		return jObject;
	}

	@NonNull
	@Override
	public Class getResultType() {
		// The reply arrives as a JSONObject. The POI itself is built in deserialize.
		return JSONObject.class;
	}

	@Override
	protected POI deserialize(JSONObject jObject,String context) throws IOException,
			JSONException {
		// Record the raw response for feedback history
		LastPoiDetailRequest.instance().setResponse(context);
		return PoiSearchByIdHelper.jsonToPOI(jObject);

	}

	@Override
	protected String getType() {
		return "andmap_search";
	}

	@Override
	protected String getFunction() {
		return "search_poi_by_id";
	}
}
