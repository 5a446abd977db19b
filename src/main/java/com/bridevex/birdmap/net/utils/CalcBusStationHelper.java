/*
 * Builds the query map for a bus line search, and reads the first line in the reply into a
 * BusStation with its id and its ordered station names.
 */
package com.bridevex.birdmap.net.utils;

import com.bridevex.minimap.data.BusStation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcBusStationHelper {
	/**
	 * A null busName or cityCode is left out of the map; the four other parameters are fixed
	 * strings.
	 */
	public static Map<String, String> buildUrlParams(final String busName, final String cityCode) {
		Map<String, String> map =new HashMap<String,String>();
		if(busName!=null)
			 map.put("busName", busName);
		if(cityCode!=null)
			map.put("cityCode", cityCode);
		map.put("number", "5");
		map.put("bacth", "1");
		map.put("lineType", "0");
		map.put("resData", "1");
		return map;
	}
	/**
	 * Only list[0] is read. An empty list or any missing key raises a JSONException, and the
	 * method then returns null, unlike the route parser.
	 */
	public static BusStation jsonToBusPath(JSONObject json)  {
		JSONObject jb;
		JSONArray list;
		JSONArray stationArray = null;
		BusStation busStation = new BusStation();
		try {
			jb = json;
			list = jb.getJSONArray("list");
			JSONObject jobjetc = list.getJSONObject(0);
			busStation.mBusId = jobjetc.getString("line_id");
			stationArray = jobjetc.getJSONArray("stationdes");
			busStation.mBusStationName = new String[stationArray.length()];
			for (int i = 0; i < stationArray.length(); i++) {
				jobjetc = stationArray.getJSONObject(i);
				String BusStartStationN =  jobjetc.getString("name");
				busStation.mBusStationName[i] = BusStartStationN;

			}
		} catch (JSONException e) {
			return null;
		} 
		return busStation;
	}
}
