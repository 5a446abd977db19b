/*
 * Bounding box of a track as minimum and maximum longitude and latitude integers.
 */
package com.lanraria.tracknavi;

public class RectBoundary {
	public int m_iMinLon;
	public int m_iMaxLon;
	public int m_iMinLat;
	public int m_iMaxLat;
}
