/*
 * Search type codes shared as string constants. Interface fields are implicitly public static
 * final, so any implementing class can use them unqualified.
 */
package com.bridevex.minimap.data;

/**
 * POI检索常量
 */
public interface PoiSearchType {

	public String APPR_TRAIN_STATION = "0D9|0D8";

	public String APPR_AIRPORT = "0D9|0D4";

	/** 机场 */
	public String AIRPORT = "150104";
	/** 机场出发 */
	public String AIRPORT_DEPART = "150105";
	/** 火车站 */
	public String TRAIN_STATION = "150200";
	/** 火车站（入口） */
	public String TRAIN_STATION_ENTRANCE = "150202";
	/** 火车站（出口） */
	public String TRAIN_STATION_EXIT = "150203";
	/** 实车搜索停车场 */
	public String RUNTIME_PARK = "999";

}
