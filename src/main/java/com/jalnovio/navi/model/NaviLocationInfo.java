package com.jalnovio.navi.model;

import com.obnofen.api.navi.model.MapNaviLocation;

/**
 * A fix as the engine reports it to the app: the app's MapNaviLocation under the engine's name.
 */
public class NaviLocationInfo extends MapNaviLocation {
}
