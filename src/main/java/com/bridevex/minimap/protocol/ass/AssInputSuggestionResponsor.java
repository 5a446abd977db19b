/*
 * Reads input suggestion tips from a JSON reply into a string array.
 */
package com.bridevex.minimap.protocol.ass;

import com.bridevex.minimap.protocol.ASSResponsor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssInputSuggestionResponsor extends ASSResponsor {
	private static final long serialVersionUID = 3507530078117374028L;
	private String[] mResults = null;
	
	public String[] getResults() {
		return mResults;
	}
	
	/**
	 * Tips are only read when result is 0; otherwise, or on any JSON error before the array is
	 * built, mResults stays null.
	 */
	@Override
	public void parseData(JSONObject jAll) {
		try {
			int rj = jAll.getInt("result");
			if(rj!=0)
			{
				return;
			}
			JSONArray jPois = jAll.getJSONArray("tips");
			if(jPois!=null)
			{
				int size = jPois.length();
				mResults = new String[size];
				for(int i=0; i<size; i++)
				{
					mResults[i] = jPois.getString(i);
				}
			}
		} catch (JSONException e) {
		}
	}

}
