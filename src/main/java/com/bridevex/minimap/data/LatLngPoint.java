/*
 * Immutable Serializable coordinate in degrees, built from raw values or from the map library's
 * LatLng.
 */
package com.bridevex.minimap.data;

import com.obnofen.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A latitude/longitude pair in degrees, kept with a POI.
 */
public class LatLngPoint implements Serializable {

    public final double latitude;
    public final double longitude;

    public LatLngPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Both values are copied at construction, so later changes to the LatLng do not reach this
     * point.
     */
    public LatLngPoint(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
