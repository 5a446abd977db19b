/*
 * Builds a requester for road conditions around one or more points, sent as a single coordinate
 * string. Each point added, whether passed in or taken from the latest GPS fix, rebuilds that
 * string from all points so far. A non-empty marker string replaces it, until the next point is
 * added.
 */
package com.bridevex.birdmap.net.ap.builder.road_live;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.road_live.GetAroundRoadLiveInfoRequester;
import com.bridevex.birdmap.util.LatLngParser;
import com.bridevex.minimap.GpsController;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.LinkedList;
import java.util.List;

public class GetAroundRoadLiveInfoRequesterBuilder extends BaseApRequesterBuilder<GetAroundRoadLiveInfoRequester> {
    List<CDPoint> mPoints;
    String locLnglat;

    public GetAroundRoadLiveInfoRequesterBuilder(Context context) {
        super(context);
        mPoints = new LinkedList<>();
        locLnglat = "";

    }
    /**
     * With no GPS controller or no fix yet, nothing is added and the string is unchanged.
     */
    public GetAroundRoadLiveInfoRequesterBuilder useLocation() {
        if (GpsController.instance() == null) {
            return this;
        }
        GeoPoint loc = GpsController.instance().getLatestLocation();
        if (loc == null) {
            return this;
        }
        CDPoint cdp = NaviUtilTools.pixelsToLatLong(loc);
        return addPoint(cdp);

    }


    public GetAroundRoadLiveInfoRequesterBuilder addPoint(CDPoint point) {
        this.mPoints.add(point);
        this.setLocLnglat("");
        return this;
    }


    public GetAroundRoadLiveInfoRequesterBuilder userMarker(String marker) {
        setLocLnglat(marker);
        return this;
    }

    /**
     * Null or empty input makes the string come from mPoints through LatLngParser, which is given
     * a space and ';' as separators; any other input is stored as it is.
     */
    public void setLocLnglat(String locLnglat) {
        if(locLnglat!=null&&!locLnglat.equals(""))
        this.locLnglat = locLnglat;
        else this.locLnglat= LatLngParser.parseLngLatStr(this.mPoints," ",";");
    }

    @Override
    public GetAroundRoadLiveInfoRequester build() {

        return new GetAroundRoadLiveInfoRequester(mContext,this.locLnglat);
    }
}
