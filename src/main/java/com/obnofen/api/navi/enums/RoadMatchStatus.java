package com.obnofen.api.navi.enums;

/**
 * 匹配的状态
 * 
 */
public final class RoadMatchStatus {
	/**
	 * 初始状态
	 */
	public static final int DEFAULT = 0;

	/**
	 * 无路状态
	 */
	public static final int NOROAD = 1;

	/*
	 * 有路状态
	 */
	public static final int ONTHEWAY = 2;

}
