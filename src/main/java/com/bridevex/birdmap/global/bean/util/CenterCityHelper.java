/*
 * Converts between CenterCity objects and string-array city records, and finds a record in
 * CityList's table. Records hold province at index 0, city at 1, city code at 2, pixel x and y at
 * 3 and 4, a value at 5, and an optional adcode at 6. queryCity scans the table and turns the
 * first match into a CenterCity through parseToCenterCity.
 */
package com.bridevex.birdmap.global.bean.util;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.navi.tools.NaviUtilTools;

public class CenterCityHelper {
    
    public static void parseToCenterCity(String[] str, CenterCity mCenter)
    {
        mCenter.setProvinceName(str[0]);
        mCenter.setCityName(str[1]);
        mCenter.setCityCode(str[2]);
        // Columns 3 and 4 must be integer strings, or Integer.parseInt throws
        // NumberFormatException; setLat and setLngt then recompute yPos and xPos from the
        // converted degrees.
        CDPoint p = NaviUtilTools.pixelsToLatLong(Integer.parseInt(str[3]), Integer.parseInt(str[4]));
        mCenter.setLat(p.y);
        mCenter.setLngt(p.x);
        // The adcode is copied only when the record has a seventh element; otherwise the field
        // keeps its previous value.
        if(str.length >= 7){
        	mCenter.setAdCode(str[6]);
        }
    }
    
    public static void parseToCityInfoArray(City city,String[] strArray)
    {
        strArray[0] = city.getProvince();
        strArray[1] = city.getCity();
        strArray[2] = city.getCitycode();
        GeoPoint point = NaviUtilTools.latLongToPixels(city.getLatitude(),city.getLongitude());
        strArray[3] = String.valueOf(point.x);
        strArray[4] = String.valueOf(point.y);
        // Always writes "10" at index 5, which parseToCenterCity never reads.
        strArray[5] = "10";
        if(strArray.length >= 7){
        	strArray[6] = city.getAdcode();
        }
    }        

    /**
     * 
     * 根据给定cityCode获取对应城市信息（省名、市名、cityCode、zoomLevel）
     */
    public static CenterCity queryCity(String sc,boolean bIsAdCode){
    	// Matches column 2 against sc, and also column 6 when bIsAdCode is true. Returns the first
    	// match, or null when nothing matches.
    	CenterCity cc = null;
    	String aa[][][] = CityList.getArea_city_list ();
    	boolean bFind = false;
    	for (int i=0;i<aa.length;i++){
    		// The inner break leaves only the inner loop; bFind stops the outer loop on its next
    		// pass.
    		if (!bFind){
    			for (int j=0;j<aa[i].length;j++){
    				if (aa[i][j][2].equals (sc) || (bIsAdCode && aa[i][j][6].equals (sc)))
    				{
    				    cc = new CenterCity();
    				    CenterCityHelper.parseToCenterCity (aa[i][j], cc);

    					bFind = true;
    					break;
    				}
    			}
    		}else
    			break;
    	}

    	return cc;
    }

}
