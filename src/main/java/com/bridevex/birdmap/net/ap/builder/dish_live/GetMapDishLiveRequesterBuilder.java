/*
 * Turns a list of map points held in the builder, plus the base builder's context, into a
 * GetMapDishLiveRequester; the useMapVision overloads clear that list when given a projection and
 * a camera position.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetMapDishLiveRequester;

import java.util.LinkedList;
import java.util.List;

public class GetMapDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetMapDishLiveRequester>{

	List<CDPoint> mPoints = new LinkedList<>();

	public GetMapDishLiveRequesterBuilder(Context context) {
		super(context);
	}

	/**
	 * map must be non-null, since its getters are called directly before delegating to the
	 * two-argument overload.
	 */
	public GetMapDishLiveRequesterBuilder useMapVision(Map map){
		useMapVision(map.getProjection(),map.getCameraPosition());
		return this;
	}
	
	public GetMapDishLiveRequesterBuilder useMapVision(Projection proj, CameraPosition position){
		// With either argument null the list keeps its earlier points.
		if(position == null || proj == null){
			return this;
		}
		mPoints.clear();
		return this;
	}
	
	@Override
	public GetMapDishLiveRequester build() {
		return new GetMapDishLiveRequester(mContext, mPoints);
	}

}
