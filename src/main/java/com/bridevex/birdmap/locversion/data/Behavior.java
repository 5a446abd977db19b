/*
 * Contract for usage counters: behave records one event by key and type, and getBehaviorJSON
 * serializes the counts under DATA.
 */
package com.bridevex.birdmap.locversion.data;

import org.json.JSONException;
import org.json.JSONObject;

public interface Behavior {
	public static final String DATA = "data";
	public void behave(final String key,String behaviorType);
	public JSONObject getBehaviorJSON() throws JSONException;
}
