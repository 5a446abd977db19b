/*
 * Receives a POI for route calculation, and the outcome with an error code.
 */
package com.bridevex.birdmap.routeplan.interfaces;

import com.bridevex.minimap.data.POI;

public interface OnRoutePlanListener {

    public void onRouteCalc(POI poi);
    public void onRouteCalcDone(boolean succ, int errorCode);
}
