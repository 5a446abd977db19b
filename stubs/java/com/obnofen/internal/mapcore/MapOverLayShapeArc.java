// Stand-in for the native map core's Arc shape record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import com.obnofen.internal.maps.model.KArcOptions;

public class MapOverLayShapeArc extends MapOverLayShape {
	public KArcOptions m_options;

	public MapOverLayShapeArc() {
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Arc;
	}
}
