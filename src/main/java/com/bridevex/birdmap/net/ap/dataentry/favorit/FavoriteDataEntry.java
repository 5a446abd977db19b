/*
 * String constants that name favorite operations by their values: search, add, clear-and-add,
 * delete and update for navigation points, clear-and-add and delete for navigation lines, plus a
 * collection type name and a result key.
 */
package com.bridevex.birdmap.net.ap.dataentry.favorit;

public class FavoriteDataEntry {


    public static final String AP_FAVORITE_QUERYNCTION = "search_navi_point";
    public static final String AP_FAVORITE_ADDONEFUNCTION = "add_navi_point";
    public static final String AP_FAVORITE_ADDFUNCTION = "clear_add_navi_point";
    public static final String AP_FAVORITE_DELFUNCTION = "del_navi_point";
    public static final String AP_FAVORITE_UPDRYNCTION = "update_navi_point";

    public static final String AP_FAVORITE_CLEARADDFUNCTION_ROUTE = "clear_add_navi_line";
    public static final String AP_FAVORITE_DELFUNCTION_ROUTE = "del_navi_line";


    public static final String AP_FAVORITE_TYPE = "andmap_navi_collection";
    public static final String AP_RESULT_OBJ  = "result";


}
