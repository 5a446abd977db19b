/*
 * Bare holder with public fields: a GeoPoint array, a count and a double array.
 */
package com.bridevex.navi;

import com.autonavi.minimap.map.GeoPoint;

public class PointList {

	public GeoPoint[] stackPoint = null;
	public int m_Num = 0;
	public double[] m_Point = null;
	
	public PointList() {
	}
	
}
