/*
 * Collects the distinct runtime park ids of a POI array, in first-seen order, for one list
 * request. The two overloads run the same loop, one over POI and one over WebPOI.
 */
package com.bridevex.birdmap.net.ap.utils.runtime_park;

import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.minimap.data.POI;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the runtime park ids of a POI list for one list request.
 */
public class RuntimeParkTaskHelper {

    public static String[] retrieveParkIdList(POI[] pois) {
        // The LinkedHashSet drops repeated ids but keeps their order, so ids a, b, a give [a, b];
        // the array itself must not be null.
        Set<String> ids = new LinkedHashSet<String>();
        for (POI p : pois) {
            // Skips null entries, POIs without a runtime park, and null or empty ids.
            if (p != null && p.hasRuntimePark() && p.getRuntimeParkID() != null && !p.getRuntimeParkID().equals("")) {
                ids.add(p.getRuntimeParkID());
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    public static String[] retrieveParkIdList(WebPOI[] pois) {
        Set<String> ids = new LinkedHashSet<String>();
        for (WebPOI p : pois) {
            if (p != null && p.hasRuntimePark() && p.getRuntimeParkID() != null && !p.getRuntimeParkID().equals("")) {
                ids.add(p.getRuntimeParkID());
            }
        }
        return ids.toArray(new String[ids.size()]);
    }
}
