package com.jalnovio.navi.model;

import com.obnofen.api.navi.model.MapNaviCross;

/**
 * A junction picture of the engine: the same picture the app shows (MapNaviCross), under the engine's name.
 */
public class CrossInfo extends MapNaviCross {
}
