/*
 * Counts every behave call, ignoring the key and type. getBehaviorJSON reports {"data": count}, or
 * an empty object when nothing was recorded.
 */
package com.bridevex.birdmap.locversion.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MapLayerBehavior implements Behavior {
	private int mClickNumber = 0;
	
	@Override
	public void behave(String key, String behaviorType) {
		++mClickNumber;
	}

	@Override
	public JSONObject getBehaviorJSON() throws JSONException {
		JSONObject behavior = new JSONObject();
		if(mClickNumber > 0){
			behavior.put(DATA, mClickNumber);
		}
		return behavior;
	}

}
