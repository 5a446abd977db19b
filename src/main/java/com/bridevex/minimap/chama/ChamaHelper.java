/*
 * Decides whether a POI search result counts as a round search: true when getFrom() is 2 or 6, or
 * when the result is not the user's own place and its round point has nonzero x and y, so a point
 * of (0, 5) gives false.
 */
package com.bridevex.minimap.chama;

import com.bridevex.minimap.beans.PoiResultBean;

public class ChamaHelper {
	public static boolean isRoundSearchChaMa(final PoiResultBean poiResultBean) {
		boolean ret = false;
		if (poiResultBean == null) {
			return ret;
		}
		if (poiResultBean.getFrom() == 2 || poiResultBean.getFrom() == 6) {
			ret = true;
		} else if (!poiResultBean.isMyPlace() &&
				poiResultBean.getRoundPoint() != null &&
				poiResultBean.getRoundPoint().x != 0 &&
				poiResultBean.getRoundPoint().y != 0) {
			ret = true;
		}
		return ret;
	}
}
