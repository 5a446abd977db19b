/*
 * Holds the display names of four dynamic map layers as string constants.
 */
package com.bridevex.birdmap.locversion.data;

public class DynamicLayerNameDataEntray {
	/**
	 * 实时停车图层名称
	 */
	public static final String DYNAMIC_RUNTIMEPARK ="实时停车";
	/**
	 * 路口视频图层名称
	 */
	public static final String DYNAMIC_ROADVIDEO = "路口视频";
	/**
	 * 四川美食图层名称
	 */
	public static final String DYNAMIC_SICHUANFOOD = "四川美食";
	/**
	 * 景点导游图层名称
	 */
	public static final String DYNAMIC_VIEWGUIDE = "景点导游";
}
