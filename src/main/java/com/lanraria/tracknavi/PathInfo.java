/*
 * Route data returned by the native path calls: total distance and time, parallel longitude,
 * latitude and point-type arrays, the list of steps, and the track's bounding rectangle.
 */
package com.lanraria.tracknavi;

import java.util.List;

public class PathInfo {
	public int m_iALLDistance;
	public int m_iALLTime;
	public int m_iStepSize;
	public int[] m_pLons;
	public int[] m_pLats;
	public int[] m_pPType;
	public List<PathStep> m_pPathSteps;
	public int m_iSize;
	public RectBoundary m_pRect;// 轨迹的矩形区域信息
}
