/*
 * Gives access to the map view and its underlying map object.
 */
package com.bridevex.birdmap.ui.interfaces;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;

/**
 *
 * 获取MAPSDK地图对象
 */

public interface IMapViewInterface {

    public MapView getMapView();

    public Map getMap();
}
