package com.obnofen.api.navi.enums;

/**
 * 放大图中的方向信息
 * 
 */
public final class Orientation {
	
	/**
	 * 东向
	 */
	public static final int EAST = 0;

	/**
	 * 南向
	 */
	public static final int SOUTH = 1;
	
	/**
	 * 西向
	 */
	public static final int WEST = 2;
	
	/**
	 * 北向
	 */
	public static final int NORTH = 3;
	
	/**
	 * 东南向
	 */
	public static final int SOUTHEAST = 4;
	
	/**
	 * 东北向
	 */
	public static final int NORTHEAST = 5;
	
	/**
	 * 西南向
	 */
	public static final int SOUTHWEST = 6;
	
	/**
	 * 西北向
	 */
	public static final int NORTHWEST = 7;
}
