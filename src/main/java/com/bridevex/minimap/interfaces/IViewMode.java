/*
 * Declares a contract to enter, leave and query a numbered view mode, with the mode numbers 1 to
 * 10 as interface constants.
 */
package com.bridevex.minimap.interfaces;

public interface IViewMode {
    int VIEW_MODE_POIS = 1;
    int VIEW_MODE_NAVI = 2;
    int VIEW_MODE_CAR_ROUTE = 3;
	int VIEW_MODE_WALK_ROUTE = 4;
	int VIEW_MODE_BUS_ROUTE = 5;
	int VIEW_MODE_CAR_SEGMENTE = 6;
	int VIEW_MODE_WALK_SEGMENTE = 7;
	int VIEW_MODE_BUS_SEGMENTE = 8;
	int VIEW_MODE_BUS_REALTIME = 9;
	int VIEW_MODE_CLICK_POI = 10;
    void gointoViewMode(int mode);
    void exitViewMode(int mode);
    int getCurrentViewMode ();
}
