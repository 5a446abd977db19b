/*
 * Callbacks through which intent handlers send network status, found POIs, a POI detail request
 * and bus routes to the map screen.
 */
package com.bridevex.minimap.intent;

import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;

public interface IntentCallMapInterface {

    public void onNetStatInfo(int statinfo);

    public void addPois(String poiname, PoiList pois);

    public void addPoi(POI p, int zoomlevel);

    public void goPOIDetail(int typeflag);

    public void goBusline(POI startPOI, POI endPOI, BusPaths busPaths);
}
