/*
 * A plain mutable holder for a favorite's identifiers, names, integer coordinates and category,
 * plus the POI object it refers to.
 */
package com.bridevex.birdmap.ds;

import com.bridevex.minimap.data.POI;

public class TFavorite {
    public byte flag;
    public String poiMD5;
    public String PoiId;
    public String poiName;
    public String poiAddress;
    public String poiCustomName;
    public int lat;
    public int lon;
    public String category;
    public POI poi;
}
