package com.bridevex.minimap.track.net;

import java.io.Serializable;

/**
 * One point of a track as the track service stores it: longitude (cx), latitude (cy), heading, and type (0 plain, 1 mileage point, 2 favourite, 3 both).
 */
public class ApCoordinate implements Serializable {
    private String cx;
    private String cy;
    private String direction;
    private String type;

    public String getCx() {
        return cx;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public String getCy() {
        return cy;
    }

    public void setCy(String cy) {
        this.cy = cy;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
