/*
 * Serializes map points into a request parameter string: each non-null GeoPoint is converted with
 * pixelsToLatLong, written as "lon,lat", optionally AES-encrypted per coordinate, and joined with
 * semicolons.
 */
package com.bridevex.birdmap.net.utils;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.navi.tools.NaviUtilTools;

public class ApRequestHelper {

	public static String geoPointToParams(GeoPoint... points) {
		return geoPointToParams(null, points);
	}

	public static String geoPointToParams(String singnature, GeoPoint... points) {
		StringBuilder lonLats = new StringBuilder();
		// Encryption applies only when isEmptyOrSpaces does not flag the signature; each
		// coordinate is then encrypted on its own, with the signature as the key.
		boolean needEncrypt = !StringUtils.isEmptyOrSpaces(singnature, false);
		for (GeoPoint geoPoint : points) {
			if (geoPoint != null) {
				CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(geoPoint.x, geoPoint.y, 20);
				double mgLon = cdPoint.x;
				double mgLat = cdPoint.y;
				String strLon = String.valueOf(mgLon);
				String strLat = String.valueOf(mgLat);
				if (needEncrypt) {
					lonLats.append(AESUtil.encrypt(strLon, singnature) + ","
							+ AESUtil.encrypt(strLat, singnature));
				} else {
					lonLats.append(strLon + "," + strLat);
				}
				lonLats.append(";");
			}
		}
		// Drops the trailing ";", so two points give "116.3,39.9;121.4,31.2"; with no non-null
		// points the result stays empty.
		if (lonLats.length() > 0) {
			lonLats = lonLats.delete(lonLats.length() - 1, lonLats.length());
		}
		return lonLats.toString();
	}
}
