/*
 * Starts navigation to a saved place chosen by an integer intent extra, then closes itself without
 * setting any layout. onCreate resolves the extra to the home POI, the company POI or a favorites
 * entry, and finishes at once when nothing matches. Otherwise onPoiNavi converts the POI's map
 * point to latitude and longitude and launches navigation through NaviStartLayout. It then saves a
 * from-to history entry starting at the last GPS fix and finishes.
 */
package com.bridevex.minimap.save;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesIntentNavi extends Activity {

    public FavoriteDataBaseHelper faHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to -5 when the extra is missing. -2 selects home, -3 selects company, and 0 or
        // more selects a favorites index; -1, -4, -5 and other negatives select nothing, so the
        // activity finishes.
        int typeandposition = intent.getIntExtra("typeandposition",-5);
        faHelper = FavoriteDataBaseHelper.newInstance();

        POI poi = null;

        if(typeandposition == -2){
            poi = BaseActivity.getMyHome(this);
        }else if(typeandposition == -3){
            poi = BaseActivity.getMyCompany(this);
        }else if(typeandposition > -1){
            List<POI> blist = faHelper.getBeanToPoi();
            // The index counts from the end of getBeanToPoi's order. An index at or past the list
            // size selects nothing.
            Collections.reverse(blist);
            if(typeandposition < blist.size()){
                poi = blist.get(typeandposition);
            }
        }

        if(poi != null){
            onPoiNavi(poi);
        }else{
            finish();
        }

    }

    public void onPoiNavi(POI poi) {
        // Converts the POI's pixel point; the result's y is used as latitude and x as longitude. A
        // null result skips navigation, but history may still be saved below.
        CDPoint latLng = NaviUtilTools.pixelsToLatLong(poi.getPoint());

        if(latLng !=null) {
            NaviPoint naviPoint = new NaviPoint(poi.getmName(), latLng.y, latLng.x);
            new NaviStartLayout(this).start(naviPoint);
        }

        Location curLoc = GpsController.instance().getLastLocation();
        // History is saved only when a last location exists and the POI's own stored latitude and
        // longitude are both non-zero. These values come from the POI's fields, not from the
        // converted point above.
        if(curLoc != null && poi != null && poi.getLongitude() != 0 && poi.getLatitude() != 0){
            NaviPoint uNaviPoint = new NaviPoint("我的位置", curLoc.getLatitude(), curLoc.getLongitude());
            NaviPoint targetPoint = new NaviPoint(poi.mName, poi.getLatitude(),poi.getLongitude());

            NaviFromToHistoryRecorder.instance().saveHistory(uNaviPoint,targetPoint,new ArrayList<>());
        }

        finish();
    }


}
