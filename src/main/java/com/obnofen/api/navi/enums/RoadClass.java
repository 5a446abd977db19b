package com.obnofen.api.navi.enums;

/**
 * 道路的样式。
 * 
 */
public final class RoadClass {
	/**
	 * 高速。
	 */
	public static final int HIGHWAY = 0;

	/**
	 * 城市高速。
	 */
	public static final int CITYHIGHWAY = 1;

	/*
	 * 国道。
	 */
	public static final int NATIONALWAY = 2;
	
	/**
	 * 省道。
	 */
	public static final int PROVINCIALWAY = 3;
	
	/**
	 * 县道。
	 */
	public static final int COUNTYWAY = 4;

	/**
	 * 乡道。
	 */
	public static final int TOWNWAY = 6;

	/**
	 * 其他。
	 */
	public static final int OTHERWAY = 8;

	/**
	 * 九级路。
	 */
	public static final int NINEWAY = 9;
	
	/**
	 * 轮渡。
	 */
	public static final int FERRYWAY = 10;
	
	/**
	 * 步行道。
	 */
	public static final int WALKWAY = 11;
	
}
