/*
 * Runs the JsonHttpTask off the main thread in doInBackground and parses its JSON into GeoFence
 * objects. The list goes to the callback in onPostExecute on the main thread. When the body is
 * missing the list is empty, not null. Cancelling the AsyncTask aborts the HTTP request, and
 * AsyncTask then calls onCancelled instead of onPostExecute, so the callback gets nothing.
 */
package com.obnofen.api.location.provider;

import android.os.AsyncTask;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.DistrictItem;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.fence.PoiItem;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a fence search and turns its answer into fences: {"pois":[{"id","name","address","lat",
 * "lon"}]} gives one fence per POI, {"districts":[{"name","adcode","polyline":"lon,lat;..."}]} one
 * fence with the districts.
 */
public class GeoFenceTask extends AsyncTask<Void, Void, List<GeoFence>> {
	public interface OnRequestCallback {
		void onResult(List<GeoFence> geoFences);
	}

	private final JsonHttpTask mTask;
	private final OnRequestCallback mCallback;

	public GeoFenceTask(JsonHttpTask task, OnRequestCallback callback) {
		mTask = task;
		mCallback = callback;
	}

	@Override
	protected List<GeoFence> doInBackground(Void... params) {
		List<GeoFence> fences = new ArrayList<GeoFence>();
		DataResponse<JSONObject> resp = mTask.request();
		JSONObject json = resp.getResultData();
		// No body gives an empty list rather than null.
		if (json == null)
			return fences;
		JSONArray pois = json.optJSONArray("pois");
		// Because pois != null is part of the loop condition, a missing "pois" array simply gives
		// no POI fences.
		for (int i = 0; pois != null && i < pois.length(); i++) {
			JSONObject p = pois.optJSONObject(i);
			// A POI fence gets only its PoiItem; type, center and radius keep the GeoFence
			// defaults.
			GeoFence fence = new GeoFence();
			fence.setPoiItem(new PoiItem(p.optString("id"), p.optString("name"), p.optString("address"),
					p.optDouble("lat"), p.optDouble("lon")));
			fences.add(fence);
		}
		JSONArray districts = json.optJSONArray("districts");
		// All districts go into one fence, appended after any POI fences.
		if (districts != null && districts.length() > 0) {
			List<DistrictItem> items = new ArrayList<DistrictItem>();
			for (int i = 0; i < districts.length(); i++) {
				JSONObject d = districts.optJSONObject(i);
				DistrictItem item = new DistrictItem(d.optString("name"), d.optString("adcode"));
				// Points are split on ';' and then on ','. Pairs that do not give exactly two
				// parts are skipped, so a missing polyline ("" splits into one part) leaves the
				// list empty. For "116.4,39.9;116.5,39.8", each DPoint is built from the second
				// number and then the first: (39.9, 116.4) and (39.8, 116.5).
				for (String pair : d.optString("polyline").split(";")) {
					String[] lonLat = pair.split(",");
					if (lonLat.length == 2)
						item.getPolyline().add(new DPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
				}
				items.add(item);
			}
			GeoFence fence = new GeoFence();
			fence.setDistrictItemList(items);
			fences.add(fence);
		}
		return fences;
	}

	@Override
	protected void onPostExecute(List<GeoFence> fences) {
		if (mCallback != null)
			mCallback.onResult(fences);
	}

	@Override
	protected void onCancelled() {
		// Cancelling also aborts the underlying HTTP request.
		mTask.abort();
	}
}
