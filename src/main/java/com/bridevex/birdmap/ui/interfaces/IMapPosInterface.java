/*
 * Exposes the map's current camera position and the coordinate at its center.
 */
package com.bridevex.birdmap.ui.interfaces;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;

/**
 *
 * 地图位置中心点统一接口
 */

public interface IMapPosInterface {

    public CameraPosition getCurrentMapCamera();
    public LatLng getCurrentMapCenterPoint();
}
