/*
 * poiIdArr is held as one string, not an array. No splitting or format check happens here.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

public class UnFollowDishLivePostContent {
	private String poiIdArr;

	public UnFollowDishLivePostContent(String poiIdArr) {
		this.poiIdArr = poiIdArr;
	}

	public String getPoiIdArr() {
		return poiIdArr;
	}

	public void setPoiIdArr(String poiIdArr) {
		this.poiIdArr = poiIdArr;
	}
}
