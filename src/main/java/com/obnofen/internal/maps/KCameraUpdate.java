/*
 * Describes a camera change as a target KCameraPosition plus a bit mask naming which parts to
 * apply; each isUpdate method tests one bit. A mask of 3, for example, applies position and zoom
 * and leaves tilt and bearing as they are.
 */
package com.obnofen.internal.maps;

import com.obnofen.internal.driver.base.MapTool;
import com.obnofen.internal.mapcore.KFloat;
import com.obnofen.internal.mapcore.KGEOCOORD;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * A camera request: the target camera and a mask of the parts to apply (1 position, 2 zoom, 4
 * tilt, 8 bearing).
 */
public class KCameraUpdate {
	public static final int UPDATE_LATLNG = 1;
	public static final int UPDATE_ZOOM = 2;
	public static final int UPDATE_TILT = 4;
	public static final int UPDATE_BEARING = 8;

	public KCameraPosition targetPosition;
	/**
	 * 0xf sets all four bits, so an update built without a mask applies every part.
	 */
	public int m_byUpdateType = 0xf;

	/**
	 * The camera the map core shows now, with every part flagged.
	 */
	public KCameraUpdate() {
		// Reads the centre, scale level, pitch and rotation from the map core, converting the
		// centre's stored latitude and longitude with MapTool before building the position.
		KGEOCOORD center = new KGEOCOORD();
		MapCore.GetMapCenter(center);
		KFloat level = new KFloat(0.f);
		MapCore.GetMapScaleLevel(level);
		KFloat tilt = new KFloat(0.f);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle.value(), tilt);
		KFloat bearing = new KFloat(0.f);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), bearing);
		targetPosition = new KCameraPosition(new KLatLng(MapTool.longToDouble(center.lLatitude),
				MapTool.longToDouble(center.lLongitude)), level.FloatVal(), tilt.FloatVal(), bearing.FloatVal());
	}

	public KCameraUpdate(KCameraPosition position) {
		targetPosition = position;
	}

	public KCameraUpdate(KCameraPosition position, int updateType) {
		targetPosition = position;
		m_byUpdateType = updateType;
	}

	public boolean isUpdateLatLng() {
		return (m_byUpdateType & UPDATE_LATLNG) != 0;
	}

	public boolean isUpdateZoom() {
		return (m_byUpdateType & UPDATE_ZOOM) != 0;
	}

	public boolean isUpdateTilt() {
		return (m_byUpdateType & UPDATE_TILT) != 0;
	}

	public boolean isUpdateBearing() {
		return (m_byUpdateType & UPDATE_BEARING) != 0;
	}
}
