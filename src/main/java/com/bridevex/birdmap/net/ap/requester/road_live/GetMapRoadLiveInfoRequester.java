/*
 * Requests road images for a map area through map_road_image, sending a list of CDPoint values and
 * mapping the reply to MapRoadLiveResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.birdmap.net.ap.dataentry.road_live.MapRoadLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.road_live.MapRoadLiveResultBean;
import com.bridevex.birdmap.util.LatLngParser;

import java.util.List;

public class GetMapRoadLiveInfoRequester extends BaseRoadLiveRequester<MapRoadLivePostContent, MapRoadLiveResultBean> {

    private List<CDPoint> mPoints = null;
    public GetMapRoadLiveInfoRequester(Context context,List<CDPoint> points) {
        super(context);
        mPoints = points;
    }

    @NonNull
    @Override
    public Class<MapRoadLiveResultBean> getResultType() {
        return MapRoadLiveResultBean.class;
    }

    @Override
    protected MapRoadLivePostContent getPostContent() {
        // LatLngParser flattens the points into one string, using a space and a semicolon as its
        // two separators, and that string is the whole body content. The stored list reference is
        // read each time the body is built, so later changes to that list are sent.
        return new MapRoadLivePostContent(LatLngParser.parseLngLatStr(mPoints," ",";"));
    }

    @Override
    protected String getFunction() {
        return "map_road_image";
    }

}
