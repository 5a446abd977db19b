/*
 * Setter-filled data for one path step, copied by TrackNavi.getPath from a native step, with the
 * step's guide posts converted to degrees.
 */
package com.lanraria.api;

/**
 * 规划路径分段导航过程
 * 
 */
public class TrackPathStep {
	// 路段长度
	private int distance;
	// 规划步骤编号
	private int stepIndex;
	// 分段导航过程起点
	private int startId;
	// 分段导航过程终点
	private int endId;
	// 规划时长
	private int time;

	// 路段对应的语音信息
	private String soundInfo;

	// 路段对应的转向图标id
	private int iconId;

	// 路段对应的导航点数目
	private int guidePostCount;

	// 路段对应的导航点列表
	private TrackGuidePost[] guidePosts;

	public void setGuidePostCount(int guidePostCount) {
		this.guidePostCount = guidePostCount;
	}

	/**
	 * Left unset, and so null, when the step has no guide posts, while guidePostCount is then 0.
	 */
	public void setGuidePosts(TrackGuidePost[] guidePosts) {
		this.guidePosts = guidePosts;
	}

	public void setSoundInfo(String soundInfo) {
		this.soundInfo = soundInfo;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	public void setEndId(int endId) {
		this.endId = endId;
	}

	/**
	 * 规划步骤编号 规划过程分段编号
	 * 
	 */
	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
	}

	/**
	 * 路段长度
	 * 
	 */
	public int getDistance() {
		// Distance as given by the native step, without conversion.
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * 预计时间
	 * 
	 */
	public void setTime(int time) {
		// Copied without conversion from the native step's time.
		this.time = time;
	}

}
