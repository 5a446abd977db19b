package com.obnofen.api.navi.enums;

/**
 * 电子眼（摄像头）的类型。
 */
public final class CameraType {
	/**
	 * 测速摄像头。
	 */
	public static final int SPEED = 0;

	/**
	 * 监控摄像头。
	 */
	public static final int SURVEILLANCE = 1;

	/**
	 * 闯红灯摄像头。
	 */
	public static final int TRAFFICLIGHT = 2;

	/**
	 * 违章摄像头。
	 */
	public static final int BREAKRULE = 3;

	/**
	 * 公交车道摄像头。
	 */
	public static final int BUSWAY = 4;

	/**
	 * 应急车道。
	 */
	public static final int EMERGENCY = 5;
	/**
	 * 区间测速起始
	 */
	public static final int SECTION_START = 6;
	/**
	 * 区间测速终点
	 */
	public static final int SECTION_END = 7;
}
