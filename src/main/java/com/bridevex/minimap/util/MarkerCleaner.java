/*
 * Recycles the bitmap descriptors behind map markers so their memory can be released; both methods
 * return at once on a null argument and skip null entries.
 */
package com.bridevex.minimap.util;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.Marker;

import java.util.List;

public class MarkerCleaner {
    public static void cleanMarkerBitmap(Marker marker) {
        if(marker == null) {
            return ;
        }
        // Only the marker's icon descriptors are recycled; the marker itself is not removed.
        final List<BitmapDescriptor> icons = marker.getIcons();
        for(BitmapDescriptor icon : icons) {
            if(icon != null) {
                icon.recycle();
            }
        }
    }

    public static void cleanMarkerBitmap(List<BitmapDescriptor> icons) {
        if(icons == null) {
            return ;
        }
        for(BitmapDescriptor icon : icons) {
            if(icon != null) {
                icon.recycle();
            }
        }
    }
}
