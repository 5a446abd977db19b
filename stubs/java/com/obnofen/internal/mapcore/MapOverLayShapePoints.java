// Stand-in for the native map core's Points shape record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import com.obnofen.internal.maps.model.KOverlayPointsOptions;

public class MapOverLayShapePoints extends MapOverLayShape {
	public KOverlayPointsOptions m_options;

	public MapOverLayShapePoints() {
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Points;
	}
}
