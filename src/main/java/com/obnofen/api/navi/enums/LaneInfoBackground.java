package com.obnofen.api.navi.enums;

/**
 * 车道背景信息
 * 
 */
public final class LaneInfoBackground {
	/**
	 * 直行
	 */
	public static final int STRAIGHT = 0;
	/*
	 * 左转
	 */
	public static final int TURNLEFT = 1;
	/*
	 * 直行和左转
	 */
	public static final int STRAIGHT_TURNLEFT = 2;
	/*
	 * 右转
	 */
	public static final int TURNRIGHT = 3;
	/*
	 * 直行和右转
	 */
	public static final int STRAIGHT_TURNRIGHT = 4;
	/*
	 * 左调头
	 */
	public static final int TURNLEFTROUND = 5;
	/*
	 * 左转和右转
	 */
	public static final int TURNLEFT_TURNRIGHT = 6;
	/*
	 * 直行和左转和右转
	 */
	public static final int STRAIGHT_TURNLEFT_TURNRIGHT = 7;
	/*
	 * 右调头
	 */
	public static final int TURNRIGHTROUND = 8;
	/*
	 * 直行和左调头
	 */
	public static final int STRAIGHT_TURNLEFTROUND = 9;
	/*
	 * 直行和右调头
	 */
	public static final int STRAIGHT_TURNRIGHTROUND = 10;
	/*
	 * 左转和左调头
	 */
	public static final int TURNLEFT_TURNLEFTROUND = 11;
	/*
	 * 右转和右调头
	 */
	public static final int TURNRIGHT_TURNRIGHTROUND = 12;
	/*
	 * 直行和左转和左调头
	 */
	public static final int LEFT_STRAIGHT = 13;
	/*
	 * 左转和右转和左调头
	 */
	public static final int LEFT_TURNLEFT_TURNROUND = 14;
}
