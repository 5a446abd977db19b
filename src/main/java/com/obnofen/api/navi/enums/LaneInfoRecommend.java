package com.obnofen.api.navi.enums;

/**
 * 车道推荐信息
 * 
 *
 */
public final class LaneInfoRecommend {
	/**
	 * 直行
	 */
	public static final int STRAIGHT = 0;

	/*
	 * 左转
	 */
	public static final int TURNLEFT = 1;
	/*
	 * 右转
	 */
	public static final int TURNRIGHT = 3;
	/*
	 * 左调头
	 */
	public static final int TURNLEFTROUND = 5;

	/*
	 * 右调头
	 */
	public static final int TURNRIGHTROUND = 8;
	/*
	 * 直行和左转和左调头
	 */
	public static final int LEFT_STRAIGHT = 13;
	/*
	 * 左转和右转和左调头
	 */
	public static final int LEFT_TURNLEFT_TURNROUND = 14;
	/*
	 * 不推荐
	 */
	public static final int NOT_RECOMMEND = 15;
}
