// Stand-in for the native map core's Circle shape record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import com.obnofen.internal.maps.model.KCircleOptions;

public class MapOverLayShapeCircle extends MapOverLayShape {
	public KCircleOptions m_options;

	public MapOverLayShapeCircle() {
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Circle;
	}
}
