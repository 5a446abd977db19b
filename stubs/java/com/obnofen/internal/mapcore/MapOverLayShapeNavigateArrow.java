// Stand-in for the native map core's NavigateArrow shape record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import com.obnofen.internal.maps.model.KNavigateArrowOptions;

public class MapOverLayShapeNavigateArrow extends MapOverLayShape {
	public KNavigateArrowOptions m_options;

	public MapOverLayShapeNavigateArrow() {
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_NavigateArrow;
	}
}
