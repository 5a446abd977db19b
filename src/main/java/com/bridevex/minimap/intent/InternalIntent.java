/*
 * Turns an in-app intent with this class's ACTION into pending map work: a geo URI adds one point
 * and a pois URI adds a list of points. processIntent splits the data string into the scheme,
 * geoString and queryString fields, then dispatches on the URI scheme. Both handlers read zoom,
 * offset and centre values from the query string, parse points with IntentUtil.parasePOI, store an
 * AddPoiTask or AddPoisTask and set has_suspend_task.
 */
package com.bridevex.minimap.intent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;

import java.util.StringTokenizer;

public class InternalIntent extends BaseIntent {

	public InternalIntent(Context context, Intent intent) {
		super(context, intent);

	}

	static public String ACTION = "com.bridevex.jalnovio.ACTION";

	Uri uri;
	int zoomLevel = 13;
	double dcx = 0.0f, dcy = 0.0f;
	boolean offset = false;

	@Override
	public boolean processIntent() {
		if (action_ == null)
			return false;
		if (!action_.equals(ACTION))
			return false;

		if (data_str_ == null)
			return false;

		// splitDataString must run before either handler, because both handlers read the fields it
		// sets.
		uri = Uri.parse(data_str_);
		splitDataString();

		String scheme = uri.getScheme();
		if (scheme.equals("geo"))
			return processSchemeGeo();
		if (scheme.equals("pois"))
			return processSchemePois();

		return false;
	}

	boolean processSchemeGeo() {
		if (!paraseQueryString()) {
			IntentUtil.showError(context_);
			return false;
		}

		if (geoString == null || scheme == null) {
			IntentUtil.showError(context_);
			return false;
		}

		POI poiTmp = IntentUtil.parasePOI(geoString, this.offset);
		if (poiTmp == null) {
			IntentUtil.showError(context_);
			return false;
		}

		add_poi_task = new AddPoiTask();
		add_poi_task.poi = poiTmp;
		add_poi_task.zoom_level = zoomLevel;
		has_suspend_task = true;
		return true;
	}

	boolean processSchemePois() {
		if (!paraseQueryString()) {
			IntentUtil.showError(context_);
			return false;
		}

		// f gives the zero-based index of the POI to focus, and a non-numeric value makes parseInt
		// throw; if the index is past the last token, no focus index is set.
		String val = IntentUtil.queryStringGetValue(queryString, "f");
		int focusPoiIndex = 0;
		if (val != null)
			focusPoiIndex = Integer.parseInt(val);
		int index = 0;

		if(geoString == null) return false;
		// StringTokenizer treats each character of "|#|" as a delimiter, so both '|' and '#' split
		// entries and empty entries are skipped: "a||b#c" gives the three tokens a, b and c.
		StringTokenizer st = new StringTokenizer(geoString, "|#|");
		String token;
		PoiList poiList = new PoiList();
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			POI tmpPoi = IntentUtil.parasePOI(token, this.offset);
			if (tmpPoi == null) {
				IntentUtil.showError(context_);
				return false;
			}
			tmpPoi.mId = "null";
			if (index == focusPoiIndex)
				poiList.setFocusPoiIndex(index);
			index++;
			poiList.add(tmpPoi);

		}

		add_pois_task = new AddPoisTask();
		add_pois_task.pois = poiList;
		has_suspend_task = true;
		return true;
	}

	// geo:31.219838,121.43823?u=22?cx=121.44?cy=31.21?z=14

	String scheme = null;
	String geoString = null;
	String queryString = null;

	private void splitDataString() {

		// Splits on every ':' and '?', so "geo:31.2,121.4?z=14" gives scheme "geo", geoString
		// "31.2,121.4" and queryString "z=14"; any further piece is ignored.
		String spitStrs[] = data_str_.split("\\:|\\?");
		if (spitStrs == null) {
			IntentUtil.showError(context_);
			return;
		}
		
		
		if (spitStrs.length >= 1) {
			scheme = spitStrs[0];
		}
		if(spitStrs.length >= 2){
			geoString = spitStrs[1];
		}

		if (spitStrs.length >= 3) {
			scheme = spitStrs[0];
			geoString = spitStrs[1];
			queryString = spitStrs[2];
		}

	}

	/*
	 * z=14 offset=1 cx=121.44 cy=31.21
	 */
	private boolean paraseQueryString() {
		if (queryString == null)
			return false;
		String val = null;
		val = IntentUtil.queryStringGetValue(queryString, "z");
		String valOffset = IntentUtil.queryStringGetValue(queryString, "offset");
		String valCx = IntentUtil.queryStringGetValue(queryString, "cx");
		String valCy = IntentUtil.queryStringGetValue(queryString, "cy");
		if (val != null) {
			zoomLevel = Integer.parseInt(val);
		}
		// Only offset=1 turns offset on; any other number leaves it unchanged.
		if (valOffset != null) {
			int offsetTmp = Integer.parseInt(valOffset);
			if (offsetTmp == 1)
				this.offset = true;
		}

		if (valCx != null)
			dcx = Double.parseDouble(valCx);
		if (valCy != null)
			dcy = Double.parseDouble(valCy);

		// A positive zoom saved under "Z" overrides the z read above, because it is applied
		// afterwards.
		SharedPreferences sp = context_.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		int z = sp.getInt("Z", -1);
		if(z>0){
		   this.zoomLevel = z;
		}
		return true;
	}

}
