/*
 * Builds a requester for road conditions on the visible map and passes its point list straight to
 * the requester. The list starts empty, and the only change made to it here is clearing it, so
 * build() passes whatever points the list holds at that time.
 */
package com.bridevex.birdmap.net.ap.builder.road_live;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.road_live.GetMapRoadLiveInfoRequester;

import java.util.LinkedList;
import java.util.List;

public class GetMapRoadLiveInfoRequesterBuilder extends BaseApRequesterBuilder<GetMapRoadLiveInfoRequester> {
    List<CDPoint> mPoints;

    public GetMapRoadLiveInfoRequesterBuilder(Context context) {
        super(context);
        mPoints = new LinkedList<CDPoint>();
    }

    /**
     * 使用地图视野
     */
    public GetMapRoadLiveInfoRequesterBuilder useMapVision(Map m) {

        return useMapVision(m.getProjection(), m.getCameraPosition());
    }

    /**
     * 使用地图视野
     */
    public GetMapRoadLiveInfoRequesterBuilder useMapVision(Projection projection, CameraPosition cameraPosition) {
        // If either argument is null the list is left as it is; otherwise it is emptied.
        if (cameraPosition == null || projection == null) {
            return this;
        }
        this.mPoints.clear();
        return this;
    }


    @Override
    public GetMapRoadLiveInfoRequester build() {

        return new GetMapRoadLiveInfoRequester(mContext, mPoints);
    }
}
