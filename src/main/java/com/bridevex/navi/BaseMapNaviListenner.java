/*
 * Implements every MapNaviListener callback with an empty body, so a subclass overrides only the
 * events it needs and every other event is dropped. Because the compiler does not force a subclass
 * to override anything, a forgotten handler fails silently instead of at compile time. Paired
 * events (show and hide, start and end) are separate methods, so a subclass that reacts to one
 * half of a pair should override the other too, or its state can stay stale.
 */
package com.bridevex.navi;

import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.MapNaviListener;

/**
 * A MapNaviListener that ignores every event; subclasses override the events they need.
 */
public abstract class BaseMapNaviListenner implements MapNaviListener {

	/**
	 * The start type is passed through unchanged; this class keeps no state about whether
	 * navigation is running.
	 */
	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onGetNavigationText(int code, String text) {
	}

	@Override
	public void fasterroad(boolean isFasterRoad) {
	}

	@Override
	public void onLocationChange(MapNaviLocation location) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	/**
	 * A route request ends in onCalculateRouteSuccess, onCalculateMultipleRoutesSuccess or
	 * onCalculateRouteFailure. A subclass that waits for a route should override all three, or a
	 * failure goes unnoticed.
	 */
	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int strategy) {
	}

	@Override
	public void notifyParallelRoad(int state) {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
	}

	/**
	 * The two recalculation callbacks mark a new route being computed; its result arrives through
	 * the calculation callbacks above.
	 */
	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	/**
	 * showCross and hideCross go together: a subclass that shows a junction view in showCross
	 * needs hideCross to remove it.
	 */
	@Override
	public void showCross(MapNaviCross cross) {
	}

	@Override
	public void hideCross() {
	}

	/**
	 * The same pairing holds for lane info: hideLaneInfo is the only signal to take the lanes
	 * down.
	 */
	@Override
	public void showLaneInfo(MapLaneInfo[] laneInfoList) {
	}

	@Override
	public void hideLaneInfo() {
	}

	@Override
	public void roadMatchStatus(int type) {
	}

	@Override
	public void refreshMapNaviPath(int[] indexs) {
	}

	@Override
	public void onSectionSpeedUpdate(int windowSpeed, int unit , int remain_time) {
	}

	/**
	 * Section-speed events come as a start, updates and an end; overriding only the start leaves
	 * any display open after the section ends.
	 */
	@Override
	public void onSectionSpeedStart(int error, int speed) {
	}

	@Override
	public void onSectionSpeedEnd(int errno, int speed) {
	}

	@Override
	public void onGetRadarFindPathTipsText(int pathIndex, String text) {
	}

	/**
	 * The path index arrays of refreshMapNaviPath and hideMapNaviPath are ignored here; a subclass
	 * that draws paths decides what each index means.
	 */
	@Override
	public void hideMapNaviPath(int[] indexs) {
	}

	@Override
	public void onServiceAreaUpdate(MapServiceAreaInfo[] serviceAreaInfos) {
	}
}
