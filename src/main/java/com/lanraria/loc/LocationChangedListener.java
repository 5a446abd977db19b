package com.lanraria.loc;

import android.location.Location;

/** Fixes and provider state from LocationManagerUtil. */
public interface LocationChangedListener {
	void onLocationUpdated(Location location);

	void onProviderStateChanged(boolean state);

	void onGpsLoseChanged(boolean gpsLose);
}
