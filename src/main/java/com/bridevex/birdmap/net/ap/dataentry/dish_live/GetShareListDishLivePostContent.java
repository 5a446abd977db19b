/*
 * Wraps one package-visible poiId that only the constructor sets.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

public class GetShareListDishLivePostContent {
	String poiId="";

	public GetShareListDishLivePostContent(String poiId) {
		super();
		this.poiId = poiId;
	}
	
}
