/*
 * Saves and restores map state as int entries X, Y, Z, D and C in the AutoNaviSettingConfig
 * preferences. saveMapState writes all five, getMapCenter reads back X and Y as a GeoPoint, and
 * getMapState rebuilds a CameraPosition from all five.
 */
package com.bridevex.birdmap.config;

import android.content.SharedPreferences;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.minimap.util.VirtualEarthProjection;

public final class MapViewConfig{

    /**
     * Returns the stored X and Y as a GeoPoint, falling back to fixed constants.
     */
    public static GeoPoint getMapCenter(){
        AutoNaviSettingConfig sFile = AutoNaviSettingConfig.instance();
        int x = sFile.getInt("X", 221010326);
        int y = sFile.getInt("Y", 101713397);
        // A stored zero is replaced by the same constant that is used when the entry is missing.
        if (x == 0) {
            x = 221010326;
        }
        if (y == 0) {
            y = 101713397;
        }
        return new GeoPoint(x,y);
    }

    public static void saveMapState(int x, int y, float zoom, float direction, float counter) {
        SharedPreferences.Editor editor = AutoNaviSettingConfig.instance().openEditor();
        editor.putInt("X", x);
        editor.putInt("Y", y);
        // Floats are cast to int, dropping the fraction: zoom 15.7 is stored as 15 and read back
        // as 15.0.
        editor.putInt("Z", (int)zoom);
        editor.putInt("D", (int)direction);
        editor.putInt("C", (int)counter);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }


    public static CameraPosition getMapState(){
        AutoNaviSettingConfig _instance = AutoNaviSettingConfig.instance();
        int x = _instance.getInt("X", 0);
        int y = _instance.getInt("Y", 0);

        LatLng ll;
        // Only when both X and Y are non-zero are they converted through VirtualEarthProjection
        // with argument 20; otherwise the position is LatLng(0, 0).
        if(x != 0 && y != 0) {
            CDPoint p = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
            // The projected point's y is passed first and its x second.
            ll = new LatLng(p.y, p.x);
        }else{
            ll = new LatLng(0, 0);
        }

        float zoom =_instance.getInt("Z", 0);
        float direction =_instance.getInt("D", 0);
        float counter = _instance.getInt("C", 0);
        // The stored C value goes in third position and D in fourth, the reverse of the order in
        // which saveMapState takes them.
        return new CameraPosition(ll, zoom, counter, direction);
    }

}
