// Stand-in for the Leador street-view SDK's station description (com.leador.truevision.StationInfoOpen), not served.
package com.leador.truevision;

public class StationInfoOpen {
    private final String roadName;

    StationInfoOpen(String roadName) {
        this.roadName = roadName;
    }

    /** Name of the road the station stands on. */
    public String a() {
        return roadName;
    }
}
