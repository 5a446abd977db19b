package com.bridevex.minimap.data;

import com.autonavi.minimap.map.CDPoint;

import java.io.Serializable;

/**
 * A sub-POI (entrance, gate ...) of a POI, read from JSON {"poiname", "x" (longitude), "y" (latitude)}.
 */
public class SonPoi implements Serializable {

    private String poiname;
    private double x;
    private double y;

    public String getPoiname() {
        return poiname;
    }

    public void setPoiname(String poiname) {
        this.poiname = poiname;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    /** The position, longitude in x and latitude in y. */
    public CDPoint getLatLng() {
        return new CDPoint(x, y);
    }
}
