package com.obnofen.internal.driver.gesture;

import android.graphics.Point;
import android.view.MotionEvent;

import com.obnofen.internal.driver.view.MapParams;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * What the gesture handling reports to the map.
 */
public interface MapGestureListener {
	void onGestureStart();

	void onGestureEnd();

	void onMapClick(Point pix);

	void onMapLongClick(KLatLng point);

	void onMapTouch(MotionEvent e);

	void onMapChanged(MapParams mapParams);

	void onRefreshInfoLayer();
}
