/*
 * Fluent builder that gathers a POI id and two display flags, then hands them with the context to
 * a new GetHotScenicInfoRequester.
 */
package com.bridevex.birdmap.net.utils;

import android.content.Context;

import com.bridevex.birdmap.net.ap.requester.scenic_area.GetHotScenicInfoRequester;
import com.bridevex.minimap.data.POI;

public class GetHotScenicInfoRuquestBuilder{
	private String mPoiID;
	/**
	 * Both flags default to false, so build() sends false for any flag that was never set.
	 */
	private boolean mScenicareashow = false;
	private boolean mScenicpointshow = false;
	private Context mContext = null;
	
	public GetHotScenicInfoRuquestBuilder(Context context) {
		mContext = context;
	}

	public String getPoiID() {
		return mPoiID;
	}

	public GetHotScenicInfoRuquestBuilder setPoiID(String mPoiID) {
		this.mPoiID = mPoiID;
		return this;
	}

	public boolean isScenicareashow() {
		return mScenicareashow;
	}

	public GetHotScenicInfoRuquestBuilder setScenicareashow(boolean mScenicareashow) {
		this.mScenicareashow = mScenicareashow;
		return this;
	}

	public boolean isScenicpointshow() {
		return mScenicpointshow;
	}

	public GetHotScenicInfoRuquestBuilder setScenicpointshow(boolean mScenicpointshow) {
		this.mScenicpointshow = mScenicpointshow;
		return this;
	}
	
	/**
	 * Copies only the POI's id; a later setPoiID call overrides it, and a null poi throws a
	 * NullPointerException.
	 */
	public GetHotScenicInfoRuquestBuilder usePoi(POI poi){
		setPoiID(poi.getmId());
		return this;
	}


	/**
	 * Reads the fields at call time, so each call creates a separate requester from the current
	 * values.
	 */
	public GetHotScenicInfoRequester build(){
		return new GetHotScenicInfoRequester(mContext, mPoiID, mScenicareashow, mScenicpointshow);
	}
}
