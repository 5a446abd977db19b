package com.obnofen.internal.maps;

import android.location.Location;

/**
 * Supplies location fixes to the map's my-location layer.
 */
public interface KLocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
