/*
 * One step of a route: its range of start and end point IDs, distance, time, icon ID, spoken text,
 * and the guide posts along it.
 */
package com.lanraria.tracknavi;

import java.util.List;

public class PathStep {
	public int m_iStepIndex;
	public int m_iStartID;
	public int m_iEndID;
	public int m_iDistance;
	public int m_iTime;
	public int m_iICONID;
	public String m_iSoundPlayInfo;
	public int m_iGuidepostSize;
	/**
	 * < 转向点链表
	 */
	public List<GuidePost> m_pGuidePost;
}
