/*
 * Reports each event at most once per POI id through SingleOnceChama; a null POI maps to the empty
 * key, which init pre-seeds, so null POIs never report.
 */
package com.bridevex.minimap.chama;

import com.bridevex.minimap.data.POI;

public class POIChaMa extends SingleOnceChama<String, POI>{
	private static POIChaMa _self = new POIChaMa();
	private ChaMaUtil mChaMaUtil = ChaMaUtil.instance();

	public static POIChaMa instance() {
		return _self;
	}

	@Override
	protected String processObjectKey(POI data) {
		if (data==null){
			return "";
		}
		return data.mId;
	}

	@Override
	protected void init() {
		mExistingChamKeySet.add("");
	}

	private POIChaMa(){

	}
}
