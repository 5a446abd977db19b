/*
 * Builds a road event requester from a coordinate string and an integer range, passed on as they
 * are. Both map vision overloads return the same builder without touching either field. So mLnglat
 * keeps its default of null, and mRange stays 0 unless setRange is called.
 */
package com.bridevex.birdmap.net.ap.builder.road_live;

import android.content.Context;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.road_live.GetRoundRoadEventRequeter;

public class GetRoundRoadEventRequeterBuilder extends BaseApRequesterBuilder<GetRoundRoadEventRequeter> {


    private int mRange;
    private String mLnglat;

    public GetRoundRoadEventRequeterBuilder(Context context) {
        super(context);
    }

    /**
     * 使用地图视野
     */
    public GetRoundRoadEventRequeterBuilder useMapVision(Map m) {
        return useMapVision(m.getProjection(), m.getCameraPosition());

    }

    public GetRoundRoadEventRequeterBuilder useMapVision(Projection projection, CameraPosition cameraPosition) {

        return this;
    }

    /**
     * The value reaches the requester unchecked; no limits are applied here.
     */
    public void setRange(int range) {
        this.mRange = range;
    }

    @Override
    public GetRoundRoadEventRequeter build() {
        return new GetRoundRoadEventRequeter(mContext, mLnglat, mRange);
    }
}
