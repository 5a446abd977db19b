package com.melridex.mbsmap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 123, posted 90 ms after the last scroll of a floor map, tells it that scrolling settled.
 */
final class ScrollHandler extends Handler {
	private final FloorMapView mapView;

	ScrollHandler(FloorMapView mapView) {
		super(Looper.getMainLooper());
		this.mapView = mapView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 123) {
			FloorMapView.onScrollSettled(mapView);
		}
	}
}
