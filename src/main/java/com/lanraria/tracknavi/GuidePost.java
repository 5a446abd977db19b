/*
 * Plain data holder for one guide post: its integer coordinates, its index and a distance.
 */
package com.lanraria.tracknavi;

public class GuidePost {
	public int m_pGuidepostX;
	public int m_pGuidepostY;
	/**
	 * < 转向点的索引值
	 */
	public int m_pGuidepostIndex;
	public int m_pGuidepostDistance;
}
