/*
 * Refreshes the map view's viewport, passing along its moved flag, unless a pinch gesture is under
 * way.
 */
package com.melridex.mbsmap;

final class MapRefreshRunnable implements Runnable {

	private FloorMapView mapView;

	MapRefreshRunnable(FloorMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		if (!mapView.pinching)
			FloorMapView.updateViewport(mapView, true, mapView.hasMoved);
	}

}
