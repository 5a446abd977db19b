package com.bridevex.minimap.save.helper;

import com.bridevex.minimap.data.POI;

/**
 * A saved route: route_type 0 is a bus line (route_data holds a Bus), 2 a bus path between two
 * places (route_data holds a busPath, with from_poi/to_poi and the level-20 pixel ends start_x..
 * end_y); route_len is its length and method the planning method.
 */
public class RouteItem extends ItemKey {

    public String version = "";
    public int route_type = -1;
    public String route_name = "";
    public int route_len;
    public int method;
    public int start_x;
    public int start_y;
    public int end_x;
    public int end_y;
    public POI from_poi;
    public POI to_poi;
    public Object route_data;

    public RouteItem() {
        type = ItemAction.ITEM_ROUTE;
    }

    /**
     * Gives a new item an id of its own.
     */
    @Override
    public void generateKeyId() {
        id = createMD5(route_type + "_" + route_name + "_" + System.nanoTime());
    }
}
