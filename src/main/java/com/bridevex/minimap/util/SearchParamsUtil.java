/*
 * Copies the search fields of a GroupPoiSearchBuilder into a new SearchParams value.
 */
package com.bridevex.minimap.util;

import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.minimap.beans.SearchParams;

/** 搜索帮助类 **/
public class SearchParamsUtil {

	/**
	 * 将GroupPoiSearchBuilder构建成SearchParams
	 **/
	public static SearchParams buildParamsBySearchBuilder(GroupPoiSearchBuilder poiSearchBuilder) {
		// The twelve getters are passed by position, so their order must match the SearchParams
		// constructor's parameter order.
		return new SearchParams(poiSearchBuilder.getKeyword(), poiSearchBuilder.getCustom(), poiSearchBuilder.getCustom_and(), poiSearchBuilder.getCitycode(), poiSearchBuilder.getAdcode(),
				poiSearchBuilder.getGeoobj(), poiSearchBuilder.getGeol(), poiSearchBuilder.getRange(), poiSearchBuilder.getPage(), poiSearchBuilder.getPageNum(), poiSearchBuilder.getSort(),
				poiSearchBuilder.getCitysuggestion());
	}

}
