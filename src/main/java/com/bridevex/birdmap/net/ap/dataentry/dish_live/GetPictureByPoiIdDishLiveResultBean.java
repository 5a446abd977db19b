/*
 * Holds one picIds string, which stays null until set.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

public class GetPictureByPoiIdDishLiveResultBean {

	private String picIds;

	public String getPicIds() {
		return picIds;
	}

	public void setPicIds(String picIds) {
		this.picIds = picIds;
	}
}
