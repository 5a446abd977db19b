// Stand-in for the native map core's marker record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import com.obnofen.internal.maps.model.KMarkerOptions;

public class MapOverLayShapeMarker extends MapOverLayShape {
	public KMarkerOptions m_opt;
	/** index of the icon shown now, among m_opt's icons */
	public int m_iconIndex;

	public MapOverLayShapeMarker() {
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Marker;
	}
}
