/*
 * Plain holder for a loaded path, filled by TrackNavi.getPath from the native path info;
 * coordinates are already in degrees and the counts mirror the native sizes.
 */
package com.lanraria.api;

import java.util.List;

/**
 * 规划路径
 * 
 */
public class TrackPath {
	// 规划路径长度
	private int totalDistance;
	// 规划时长
	private int totalTime;
	// 规划路径分段导航过程实体类型列表
	private List<TrackPathStep> steps;

	// 规划路径点个数
	private int pointCount;
	// 规划路径点
	private TrackPoint[] points;

	// 分段个数
	private int stepCount;

	/**
	 * 规划路径点
	 * 
	 */
	public TrackPoint[] getPoints() {
		// Returns the stored array itself, not a copy; null until setPoints runs.
		return points;
	}

	public void setPoints(TrackPoint[] points) {
		this.points = points;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	/**
	 * 规划路径信息： 规划路径长度
	 * 
	 */
	public int getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}

	/**
	 * 规划路径信息： 规划时长
	 * 
	 */
	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * 规划路径信息 规划路径分段导航过程实体类型列表
	 * 
	 */
	public List<TrackPathStep> getSteps() {
		// Holds one entry per native step in native order; null until setSteps runs.
		return steps;
	}

	public void setSteps(List<TrackPathStep> steps) {
		this.steps = steps;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}
}
