/*
 * Collects a POI id and a type string through chained setters and passes them, with the context
 * kept by the base builder, to a new CompletedPoiSearchByIdRequester when build is called.
 */
package com.bridevex.birdmap.net.ap.builder.complete_poi_search_by_id;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.complete_poi_search_by_id.CompletedPoiSearchByIdRequester;
import com.bridevex.minimap.data.POI;

public class CompletedPoiSearchByIdRequesterBuilder extends BaseApRequesterBuilder<CompletedPoiSearchByIdRequester>{

	String mPoiId;
	
	String mNewType;
	
	public CompletedPoiSearchByIdRequesterBuilder(Context context) {
		super(context);
	}

	public CompletedPoiSearchByIdRequesterBuilder setPoiId(String id){
		mPoiId = id;
		return this;
	}
	
	public CompletedPoiSearchByIdRequesterBuilder setNewType(String newType){
		mNewType = newType;
		return this;
	}
	
	/**
	 * A null poi leaves both fields unchanged; otherwise its mnewtype and mId overwrite any values
	 * set earlier.
	 */
	public CompletedPoiSearchByIdRequesterBuilder usePoi(POI poi){
		if(poi != null){
			setNewType(poi.mnewtype);
			setPoiId(poi.mId);
		}
		return this;
	}
	
	@Override
	public CompletedPoiSearchByIdRequester build() {
		return new CompletedPoiSearchByIdRequester(mContext, mPoiId, mNewType);
	}

}
