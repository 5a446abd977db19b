// Stand-in for the native map core's Ground shape record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import com.obnofen.internal.maps.model.KGroundOverlayOptions;

public class MapOverLayShapeGround extends MapOverLayShape {
	public KGroundOverlayOptions m_options;

	public MapOverLayShapeGround() {
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Ground;
	}
}
