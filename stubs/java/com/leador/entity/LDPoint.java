// Stand-in for the Leador street-view SDK's query point (com.leador.entity.LDPoint), not served.
package com.leador.entity;

public class LDPoint {
    public double x;
    public double y;
    public int stations;

    /** Longitude. */
    public void a(double x) {
        this.x = x;
    }

    /** Latitude. */
    public void b(double y) {
        this.y = y;
    }

    /** Street-view stations found near the point by the last query. */
    public int c() {
        return stations;
    }
}
