/*
 * Implemented by callers to receive the native engine's status codes, guidance values, position
 * and navigation text; every value arrives as a plain int or a string.
 */
package com.lanraria.tracknavi;

/** Callbacks of the native track navigation engine. */
public interface NativeListener {
	void onStatus(int status);

	void onTrackNaviInfo(int direction, int segmentIndex, int speed, int roadId, int guidePostDistance,
			int laneInfo, int cameraType, int limitSpeed, int nextTurnDistance, int iconId, int remainingTime,
			int remainingDistance);

	void onTrackNaviStatus(int status);

	void onTrackNaviLocation(int longitude, int latitude, int speed, int direction, int onRoad);

	void onGetNavigationText(String s);
}
