package com.welbelio.fence;

/**
 * Constants of the fence and location reports.
 */
public class GeoFenceConstant {
    /** Satellites counted in a network (non-GPS) location report. */
    public static final int NETWORK_SATELLITES = 0;
}
