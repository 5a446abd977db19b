/*
 * Copies place data between the POI model and the PoiPoint, SharePoi and TFavorite records field
 * by field, with null in giving null out. Coordinates travel as POI's X and Y values, which map to
 * lon and lat.
 */
package com.bridevex.birdmap.util;

import com.bridevex.birdmap.ds.PoiPoint;
import com.bridevex.birdmap.ds.SharePoi;
import com.bridevex.birdmap.ds.TFavorite;
import com.bridevex.minimap.data.POI;

public class PoiHelper {
	
	/**
	 * Null text fields become "", the icon URL is cleared, and lon and lat are truncated to int by
	 * intValue.
	 */
	public static POI poiPointToPoi(PoiPoint poiPoint){
		if(poiPoint == null)
			return null;
		POI poi = new POI();

        poi.mCityCode = poiPoint.cityCode == null ? "" : poiPoint.cityCode;

		poi._id = poiPoint._id;
		poi.setmName(poiPoint.name == null ? "" : poiPoint.name, true);
		poi.setmAddr(poiPoint.addr == null ? "" : poiPoint.addr, true);
		poi.setmPhone(poiPoint.phone == null ? "" : poiPoint.phone, true);
		poi.setmNote(poiPoint.desc == null ? "" : poiPoint.desc);
		poi.setmIconURL("");
		poi.setPoint(poiPoint.lon.intValue(), poiPoint.lat.intValue());
		return poi;
	}
	
	/**
	 * Copies strings as they are, without the null-to-empty substitution poiPointToPoi applies.
	 */
	public static PoiPoint poiToPoiPoint(POI poi){
		if(poi == null)
			return null;
		PoiPoint poiPoint = new PoiPoint();
		poiPoint._id = poi._id;
		poiPoint.name = poi.mName;
		poiPoint.addr = poi.mAddr;
		poiPoint.phone = poi.mPhone;
		poiPoint.desc = poi.mNote;
        poiPoint.cityCode = poi.mCityCode;
		poiPoint.lon = poi.getX();
		poiPoint.lat = poi.getY();	
		return poiPoint;
	}
	
	public static SharePoi poiToSharePoi(POI poi){
		if(poi == null)
			return null;
		SharePoi poiPoint = new SharePoi();
		poiPoint._id = poi._id;
		poiPoint.name = poi.mName;
		poiPoint.addr = poi.mAddr;
		poiPoint.phone = poi.mPhone;
		poiPoint.desc = poi.mNote;
        poiPoint.cityCode = poi.mCityCode;
		poiPoint.lon = poi.getX();
		poiPoint.lat = poi.getY();	
		return poiPoint;
	}
	
	
	public static final String[] ErrType = {
		"地点不存在","地点已过时","地点重复","名称错误","地址错误","电话错误","未知错误 ","其他"		
	};	
	
	/**
	 * A custom name of "" is not copied, but null is, since "".equals(null) is false. A null or
	 * non-numeric category sets type 0.
	 */
	public static POI TFavoritePoiToPoi(TFavorite f){
		if (f == null)
			return null;
		POI poi = new POI();		
		// PoiId is the POI's own id (see PoiToTFavoritePoi); _id, the local database key, stays unset.
		poi.mId = f.PoiId;
		poi.setmName(f.poiName, true);
		if (!"".equals(f.poiCustomName))
			poi.custom_name = f.poiCustomName;		
		poi.setmAddr(f.poiAddress, true);
		poi.setPoint(f.lon, f.lat);
		poi.save = true;
		poi.mFlag = f.flag;
		poi.MD5 = f.poiMD5;
		try {
			poi.type = Integer.parseInt(f.category);
		} catch (NumberFormatException e) {
			poi.type = 0;
		}
		
		return poi;		
	}
	
	
	
	/**
	 * Also sets save to true on the given POI and keeps a reference to it in tf.poi; category is
	 * the decimal string of type, which TFavoritePoiToPoi parses back.
	 */
	public static TFavorite PoiToTFavoritePoi(POI poi){
		if (poi == null)
			return null;
		TFavorite tf = new TFavorite();	
		tf.poi = poi;
		tf.poiMD5 = poi.MD5;		
		tf.PoiId = poi.mId;
		tf.poiName = poi.mName;
		tf.poiAddress = poi.mAddr;
		tf.poiCustomName = poi.custom_name;
		tf.lon = poi.getX();
	    tf.lat = poi.getY();
	    poi.save = true;
	    tf.flag = poi.mFlag;
	    tf.category = String.valueOf(poi.type);
		return  tf;
	}

}
