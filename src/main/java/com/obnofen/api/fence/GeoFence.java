/*
 * Mutable holder of one fence's definition and state, filled field by field through setters.
 * Nothing here checks that the shape fields agree with type, so a fence set to TYPE_POLYGON still
 * returns whatever center was stored. GeoFenceTask creates fences with the no-argument constructor
 * and fills only poiItem or districtItemList. Those fences keep type 0 and a null center until a
 * caller sets them.
 */
package com.obnofen.api.fence;

import android.app.PendingIntent;

import java.util.List;

/**
 * A geo fence: a circle (type 0) around a centre, a polygon (type 1) of point rings, or a point
 * set (4096); the actions to report (1 enter, 2 exit, 4 dwell) and the intent to send.
 */
public class GeoFence {
	public static final int TYPE_ROUND = 0;
	public static final int TYPE_POLYGON = 1;
	public static final int TYPE_POINTS = 4096;

	private String fenceId;
	private String customId;
	/**
	 * Defaults to 0, the same value as TYPE_ROUND, so a fence whose type is never set reads as a
	 * circle.
	 */
	private int type;
	/**
	 * Defaults to 1, so a fence reports entry only unless setActivatesAction changes it.
	 */
	private int activatesAction = 1;
	/**
	 * Default 1000, kept when setRadius is never called.
	 */
	private float radius = 1000f;
	private DPoint center;
	/**
	 * Outer list holds the rings and each inner list holds the points of one ring; null until
	 * setDPoints is called.
	 */
	private List<List<DPoint>> pointList;
	private PoiItem poiItem;
	private List<DistrictItem> districtItemList;
	private PendingIntent pendingIntent;
	private String pendingIntentAction;
	/**
	 * New fences start enabled; setAble(false) switches a fence off without removing it.
	 */
	private boolean able = true;

	public String getFenceId() {
		return fenceId;
	}

	public void setFrenceId(String fenceId) {
		this.fenceId = fenceId;
	}

	public String getCustomId() {
		return customId;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getActivatesAction() {
		return activatesAction;
	}

	public void setActivatesAction(int action) {
		this.activatesAction = action;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public DPoint getCenter() {
		return center;
	}

	public void setDPiont(DPoint center) {
		this.center = center;
	}

	public List<List<DPoint>> getPointList() {
		return pointList;
	}

	public void setDPoints(List<List<DPoint>> pointList) {
		this.pointList = pointList;
	}

	public PoiItem getPoiItem() {
		return poiItem;
	}

	public void setPoiItem(PoiItem poiItem) {
		this.poiItem = poiItem;
	}

	public List<DistrictItem> getDistrictItemList() {
		return districtItemList;
	}

	public void setDistrictItemList(List<DistrictItem> list) {
		this.districtItemList = list;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	public String getPendingIntentAction() {
		return pendingIntentAction;
	}

	public void setPendingIntentAction(String action) {
		this.pendingIntentAction = action;
	}

	public boolean isAble() {
		return able;
	}

	public void setAble(boolean able) {
		this.able = able;
	}
}
