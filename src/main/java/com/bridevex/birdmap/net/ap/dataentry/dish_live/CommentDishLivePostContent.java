/*
 * Carries the three values for a food comment. The constructor sets all three at once, and setters
 * allow later changes.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

public class CommentDishLivePostContent {

	private String foodShareId;
	private String comment;
	/**
	 * referId is stored as given, null included. Nothing here ties it to foodShareId.
	 */
	private String referId;

	public CommentDishLivePostContent(String foodShareId, String comment, String referId) {
		this.foodShareId = foodShareId;
		this.comment = comment;
		this.referId = referId;
	}

	public String getFoodShareId() {
		return foodShareId;
	}

	public void setFoodShareId(String foodShareId) {
		this.foodShareId = foodShareId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getReferId() {
		return referId;
	}

	public void setReferId(String referId) {
		this.referId = referId;
	}



}
