package com.obnofen.api.navi.enums;

/**
 * 播报模式
 *
 */
public final class BroadcastMode {

	/**
	 * 简洁模式
	 */
	public static int CONCISE = 1;

	
	/**
	 * 详细模式
	 */
	public static int DETAIL = 2;
}
