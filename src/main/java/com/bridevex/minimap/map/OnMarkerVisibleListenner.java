/*
 * Callback for a change in a marker's visibility, carrying an enter flag and an integer type.
 */
package com.bridevex.minimap.map;

import com.obnofen.api.maps.model.Marker;

public interface OnMarkerVisibleListenner {
	public void onMarkerVisibleChanged(boolean enter, Marker marker, int type);
}
