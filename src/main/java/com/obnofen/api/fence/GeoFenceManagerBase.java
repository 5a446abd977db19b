/*
 * Declares what a fence manager offers: fences of several shapes are created, each tagged with the
 * caller's customId. The outcome of creation goes to the listener given to setGeoFenceListener.
 * Fences can then be listed, removed, switched on or off one by one, or paused and resumed all at
 * once.
 */
package com.obnofen.api.fence;

import android.app.PendingIntent;

import java.util.List;

/**
 * Creating, switching and watching geo fences.
 */
public interface GeoFenceManagerBase {
	PendingIntent createPendingIntent(String action);

	void setGeoFenceListener(GeoFenceListener listener);

	void setActivateAction(int activateAction);

	void addRoundGeoFence(DPoint centerPoint, float radius, String customId);

	void addPolygonGeoFence(List<DPoint> points, String customId);

	void addNearbyGeoFence(String keyword, String poiType, DPoint centerPoint, float radius, int maxPois, String customId);

	void addKeywordGeoFence(String keyword, String poiType, String city, int maxPois, String customId);

	void addDistrictGeoFence(String district, String customId);

	void removeGeoFence();

	/**
	 * Unlike the no-argument form, this removes a single fence and returns a boolean outcome.
	 */
	boolean removeGeoFence(GeoFence geoFence);

	List<GeoFence> getAllGeoFence();

	/**
	 * Picks the fence by the value GeoFence.getFenceId returns.
	 */
	void setGeoFenceAble(String fenceId, boolean able);

	void pauseGeoFence();

	void resumeGeoFence();

	boolean isPause();
}
