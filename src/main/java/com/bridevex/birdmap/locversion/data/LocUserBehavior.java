/*
 * Tallies user actions per key. behave finds or creates the ItemBehavior for the key and bumps the
 * counter that matches the type, and getBehaviorJSON emits a "data" array with one object per key.
 * Example: behave("p1","share") twice, then behave("p1","pois"), yields
 * {"data":[{"key":"p1","pois":1,"share":2}]}. The array order follows HashMap key order, so it is
 * not fixed.
 */
package com.bridevex.birdmap.locversion.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocUserBehavior implements Behavior {
	
	private static class ItemBehavior{
		private static final String BEHAVIOR_KEY = "key";
		
		private String mBehaviorKey;
		
		private int mShowPoi = 0;
		private int mNaviTo = 0;
		private int mSearch = 0;
		private int mShare = 0;
		private int mCollect = 0;
		private int mChangeWeb = 0;
		private int mContactPhone = 0;
		
		public ItemBehavior(final String key){
			mBehaviorKey = key;
		}
		
		/**
		 * The constants are compared first, so a null type matches nothing rather than throwing.
		 * Unknown types are ignored, but the entry already exists.
		 */
		public void behave(final String behaviorType){
			if(BEHAVIOR_POIS.equals(behaviorType)){
				++mShowPoi;
			}else if(BEHAVIOR_NAVITO.equals(behaviorType)){
				++mNaviTo;
			}else if(BEHAVIOR_SEARCH.equals(behaviorType)){
				++mSearch;
			}else if(BEHAVIOR_SHARE.equals(behaviorType)){
				++mShare;
			}else if(BEHAVIOR_COLLECT.equals(behaviorType)){
				++mCollect;
			}else if(BEHAVIOR_CHANGEWEB.equals(behaviorType)){
				++mChangeWeb;
			}else if(BEHAVIOR_CONTACTPHONE.equals(behaviorType)){
				++mContactPhone;
			}
		}
		
		/**
		 * "key" is always written and counters at zero are left out, so an entry that saw only
		 * unknown types serializes as just its key.
		 */
		public JSONObject getBehaviorJSON() throws JSONException{
			JSONObject itemBehaviorJSON = new JSONObject();
			itemBehaviorJSON.put(BEHAVIOR_KEY, mBehaviorKey);
			
			if(mShowPoi > 0){
				itemBehaviorJSON.put(BEHAVIOR_POIS, mShowPoi);
			}
			if(mNaviTo > 0){
				itemBehaviorJSON.put(BEHAVIOR_NAVITO, mNaviTo);
			}
			if(mSearch > 0){
				itemBehaviorJSON.put(BEHAVIOR_SEARCH, mSearch);
			}
			if(mShare > 0){
				itemBehaviorJSON.put(BEHAVIOR_SHARE, mShare);
			}
			if(mCollect > 0){
				itemBehaviorJSON.put(BEHAVIOR_COLLECT, mCollect);
			}
			if(mChangeWeb > 0){
				itemBehaviorJSON.put(BEHAVIOR_CHANGEWEB, mChangeWeb);
			}
			if(mContactPhone > 0){
				itemBehaviorJSON.put(BEHAVIOR_CONTACTPHONE, mContactPhone);
			}
			return itemBehaviorJSON;
		}
	}
	
	/**
	 * These type strings double as the JSON field names of the counts.
	 */
	public static final String BEHAVIOR_POIS = "pois";
	public static final String BEHAVIOR_NAVITO = "navito";
	public static final String BEHAVIOR_SEARCH = "search";
	public static final String BEHAVIOR_SHARE = "share";
	public static final String BEHAVIOR_COLLECT = "collect";
	public static final String BEHAVIOR_CHANGEWEB = "changeweb";
	public static final String BEHAVIOR_CONTACTPHONE = "contactphone";
	
	private final Map<String, ItemBehavior> mItemBehaviors = new HashMap<String, ItemBehavior>();
	
	@Override
	public JSONObject getBehaviorJSON() throws JSONException {
		JSONObject behavior = new JSONObject();
		JSONArray dataBehavior = new JSONArray();
		// With no entries, the result is still {"data":[]}.
		if(mItemBehaviors.size() > 0){
			for(String key : mItemBehaviors.keySet()){
				dataBehavior.put(mItemBehaviors.get(key).getBehaviorJSON());
			}
		}
		behavior.put(DATA, dataBehavior);
		return behavior;
	}

	@Override
	public void behave(String key, String behaviorType) {
		// HashMap accepts a null key, which becomes one more entry.
		ItemBehavior itemBehavior = mItemBehaviors.get(key);
		if(itemBehavior == null){
			itemBehavior = new ItemBehavior(key);
			mItemBehaviors.put(key, itemBehavior);
		}
		
		itemBehavior.behave(behaviorType);
	}

}
