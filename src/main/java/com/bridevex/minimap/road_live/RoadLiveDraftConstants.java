package com.bridevex.minimap.road_live;

/**
 * 草稿 静态常量
 * 
 * 
 */
public class RoadLiveDraftConstants {
	
    // 持久化需要的常量
    public static final String DB_NAME = "road_live_draft";
}
