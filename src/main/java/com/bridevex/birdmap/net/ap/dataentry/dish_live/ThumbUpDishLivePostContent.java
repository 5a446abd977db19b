/*
 * Wraps one foodShareId. The constructor always replaces the empty-string default with its
 * argument, even when that argument is null.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

public class ThumbUpDishLivePostContent {
	private String foodShareId = "";

	public ThumbUpDishLivePostContent(String foodShareId) {
		this.foodShareId = foodShareId;
	}

	public String getFoodShareId() {
		return foodShareId;
	}

	public void setFoodShareId(String foodShareId) {
		this.foodShareId = foodShareId;
	}
}
