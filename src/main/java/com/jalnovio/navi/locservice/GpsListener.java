package com.jalnovio.navi.locservice;

import android.location.Location;

import com.jalnovio.navi.model.GemoPoint;

/** Fixes and GPS state for the navigation engine. */
public interface GpsListener {
	void onLocationChanged(Location location);

	void onGpsLose(boolean gpsLose);

	void onGpsOpenStatus(boolean enabled);

	void onCarPointUpdate(GemoPoint gp);
}
