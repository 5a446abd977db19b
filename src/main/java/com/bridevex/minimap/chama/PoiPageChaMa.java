/*
 * Allows only the first event for page 1: page 1 maps to key "1" and every other page to the
 * pre-seeded empty key, so pages 2 and up never report.
 */
package com.bridevex.minimap.chama;

import com.bridevex.minimap.data.POI;

public class PoiPageChaMa extends SingleOnceChama<String, Integer>{
	private static PoiPageChaMa _self = new PoiPageChaMa();
	private ChaMaUtil mChaMaUtil = ChaMaUtil.instance();

	public static PoiPageChaMa instance() {
		return _self;
	}

	@Override
	protected String processObjectKey(Integer page) {
		// page is unboxed here, so a null Integer throws.
		if (page==1){
			return "1";
		}else{
			return "";
		}
	}

	@Override
	protected void init() {
		mExistingChamKeySet.add("");
	}

	private PoiPageChaMa(){

	}

	public static class PoiPageChaMaBean {
		POI poi;
		int curPage = 1;
		public PoiPageChaMaBean(POI poi,int curPage){
			this.poi = poi;
			this.curPage = curPage;
		}
	}
}
