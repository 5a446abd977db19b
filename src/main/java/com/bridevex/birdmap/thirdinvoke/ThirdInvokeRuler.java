/*
 * Decides whether an activity was launched by another app or by a web link, and keeps the matching
 * analyst to turn its intent into a POI. It also restores the saved map centre. isThirdInvoke must
 * run before pauseInvoke, which returns null until an analyst has been chosen.
 */
package com.bridevex.birdmap.thirdinvoke;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.VirtualEarthProjection;

/**
 * 描述:负责对外投放的规则控制<br>
 */

public class ThirdInvokeRuler {
    BaseActivity mActivity = null;
    ThirdInvokePauseInterface invokeAnalyst;

    public ThirdInvokeRuler(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean isThirdInvoke() {
        if (mActivity != null && mActivity.getIntent() != null) {

            // The app check takes precedence over the web check. An analyst of the right type is
            // reused, and a false result leaves any earlier analyst in place.
            if (AppInvokeAnalyze.isInvoke(mActivity)) {
                if (invokeAnalyst == null || !(invokeAnalyst instanceof AppInvokeAnalyze)) {
                    invokeAnalyst = new AppInvokeAnalyze();
                }

                return true;
            } else if (WebInvokeAnalyze.isInvoke(mActivity)) {
                if (invokeAnalyst == null || !(invokeAnalyst instanceof WebInvokeAnalyze)) {
                    invokeAnalyst = new WebInvokeAnalyze();
                }
                return true;
            }
        }
        return false;
    }

    public POI pauseInvoke() {
        if (invokeAnalyst != null)
            return invokeAnalyst.paseData(mActivity);
        else
            return null;

    }

    public void loadMapCenter(MapView view) {
        SharedPreferences ps = mActivity.getApplicationContext().getSharedPreferences(
                //getSharedPreferences默认根据包名做区分
                "SharedPreferences", Context.MODE_PRIVATE);
        // Stored pixel coordinates fall back to the built-in defaults both when the key is absent
        // and when it holds 0.
        int pixelX = ps.getInt("X", 221010326);
        if (pixelX == 0)
            pixelX = 221010326;
        int pixelY = ps.getInt("Y", 101713397);
        if (pixelY == 0)
            pixelY = 101713397;

        CDPoint p = VirtualEarthProjection.PixelsToLatLong(pixelX, pixelY, 20);
        // The projection's y becomes latitude and its x becomes longitude, since LatLng takes
        // latitude first.
        view.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(p.y, p.x)));
    }
}
