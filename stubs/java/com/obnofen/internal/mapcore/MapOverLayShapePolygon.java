// Stand-in for the native map core's Polygon shape record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import com.obnofen.internal.maps.model.KPolygonOptions;

public class MapOverLayShapePolygon extends MapOverLayShape {
	public KPolygonOptions m_options;

	public MapOverLayShapePolygon() {
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Polygon;
	}
}
