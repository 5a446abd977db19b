package com.obnofen.api.navi.enums;

/**
 * 导航引擎类型
 * 
 */
public final class EngineType {
	/**
	 * TBT引擎
	 */
	public static final int TBT = 0;
	/**
	 * WTBT引擎
	 */
	public static final int WTBT = 1;
}
