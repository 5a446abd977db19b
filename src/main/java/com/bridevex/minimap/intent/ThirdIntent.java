/*
 * Turns an incoming view request into a suspended task for BaseIntent. processIntent parses
 * data_str_ as a Uri and chooses a handler by scheme. Each handler fills the task fields inherited
 * from BaseIntent (add_poi_task, reverse_geocode_task_ or poi_task with cur_net_work_task), sets
 * has_suspend_task and returns true. Input it cannot use shows IntentUtil's error and returns
 * false.
 */
package com.bridevex.minimap.intent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.module.PoisModule;
import com.bridevex.minimap.module.ReverseGeocodeModule;
import com.bridevex.minimap.util.VirtualEarthProjection;

/**
 * Handles a place handed over by another app (VIEW or com.cmcc.cmnavi.action.MAP with data):
 * "geo:lat,lng[?q=name]" shows that point (named by q, else named by a reverse geocode), and
 * "geo:0,0?q=words" or an http link with a q parameter searches the words. Anything else is
 * declined with the error dialog.
 */
public class ThirdIntent extends BaseIntent {

    /**
     * Same text as Intent.ACTION_VIEW.
     */
    public static final String ACTION = "android.intent.action.VIEW";

    /**
     * Zoom level handed to the AddPoiTask when a named point is shown.
     */
    private static final int ZOOM_LEVEL = 15;

    public ThirdIntent(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public boolean processIntent() {
        // With no action or no data there is nothing to parse, so this returns false without
        // showing the error dialog.
        if (action_ == null || data_str_ == null) {
            return false;
        }
        Uri uri = Uri.parse(data_str_);
        String scheme = uri.getScheme();
        if ("geo".equals(scheme)) {
            return processSchemeGeo(uri);
        }
        // An http(s) link whose q is missing or empty falls through to the error below.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            String query = uri.getQueryParameter("q");
            if (!TextUtils.isEmpty(query)) {
                return searchPoi(query);
            }
        }
        IntentUtil.showError(context_);
        return false;
    }

    private boolean processSchemeGeo(Uri uri) {
        // geo:lat,lng?q=... : the part before '?' holds the point, q the name or the words to search.
        String ssp = uri.getSchemeSpecificPart();
        String geo = ssp.split("\\?")[0];
        String query = null;
        // The value after the first "q=" runs to the next '&' and is percent-decoded, e.g.
        // "geo:0,0?q=West%20Lake&z=12" gives "West Lake".
        int q = ssp.indexOf("q=");
        if (q >= 0) {
            query = Uri.decode(ssp.substring(q + 2).split("&")[0]);
        }
        String[] latLng = geo.split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            // Anything after ';' is dropped, e.g. "116.4;u=35" gives 116.4. With no comma, as in
            // "geo:39.9", the empty string is parsed, throws NumberFormatException and ends in the
            // error dialog.
            lng = Double.parseDouble(latLng.length > 1 ? latLng[1].split(";")[0] : "");
        } catch (NumberFormatException e) {
            IntentUtil.showError(context_);
            return false;
        }
        // 0,0 carries no point, so only a search by q is possible.
        if (lat == 0 && lng == 0) {
            if (TextUtils.isEmpty(query)) {
                IntentUtil.showError(context_);
                return false;
            }
            return searchPoi(query);
        }
        if (TextUtils.isEmpty(query)) {
            // GeoPoint takes level-20 pixel coordinates. The reverse-geocode task is only prepared
            // here and left as the suspended network task, answering through re_geo_handler_.
            Point pt = VirtualEarthProjection.LatLongToPixels(lat, lng, 20);
            reGeoPoint = new GeoPoint(pt.x, pt.y);
            reverse_geocode_task_ = new ReverseGeocodeModule(context_);
            reverse_geocode_task_.setHandler(re_geo_handler_);
            cur_net_work_task = reverse_geocode_task_;
            has_suspend_task = true;
            return true;
        }
        add_poi_task = new AddPoiTask();
        add_poi_task.poi = IntentUtil.paraseCmccPOI(String.valueOf(lat), String.valueOf(lng), query, false);
        add_poi_task.zoom_level = ZOOM_LEVEL;
        has_suspend_task = true;
        return true;
    }

    /**
     * Only prepares the keyword search; like the geo branches it always returns true.
     */
    private boolean searchPoi(String words) {
        poi_task = new PoisModule(context_, words);
        poi_task.setHandler(poi_handler);
        cur_net_work_task = poi_task;
        has_suspend_task = true;
        return true;
    }
}
