package com.obnofen.api.navi.enums;

/**
 * 导航路线规划的策略。
 */
public final class PathPlanningStrategy {

	/**
	 * 时间优先，其他条件默认。
	 */
	public static final int TIME_FIRST = 1;
	
	/**
	 * 距离优先，其他条件默认。
	 */
	public static final int DISTANCE_FIRST = 2;

	/**
	 * 躲避拥堵，其他条件默认。
	 */
	public static final int JAM_AVOID = 4; 

	/**
	 * 避免收费，其他条件默认。
	 */
	public static final int FEE_AVOID = 8;
	
	/**
	 * 避开高速，其他条件默认。
	 */
	public static final int HIGHWAY_AVOID = 16; 
	
	/**
	 * 高速优先，其他条件默认。
	 */
	public static final int HIGHWAY_FIRST = 32;
	
	/**
	 * 多路线规划。
	 */
	public static final int MULTIPLE_ROUTES = 0x8000; 
	
}
