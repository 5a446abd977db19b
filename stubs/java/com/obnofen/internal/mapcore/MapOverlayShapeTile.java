// Stand-in for the native map core's tile-layer record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import com.obnofen.internal.maps.model.KTileOverlayOptions;

public class MapOverlayShapeTile extends MapOverLayShape {
	public KTileOverlayOptions m_options;

	public MapOverlayShapeTile() {
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Tile;
	}
}
