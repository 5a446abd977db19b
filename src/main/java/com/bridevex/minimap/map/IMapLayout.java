/*
 * Combines the map camera, load and touch callbacks with the fragment life-cycle calls, and adds a
 * hook for app exit.
 */
package com.bridevex.minimap.map;

import com.obnofen.api.maps.Map;
import com.bridevex.minimap.IFragLifeCyclable;

public interface IMapLayout extends Map.OnCameraChangeListener,
        Map.OnMapLoadedListener, Map.OnMapTouchListener , IFragLifeCyclable{

    void onAppExit();

}
