package com.obnofen.api.navi.enums;

/**
 * 路线上的详细道路分类。
 * 
 */
public final class RoadType {

	/**
	 * 环岛。
	 */
	public static final int ROUNDABOUT = 0;

	/**
	 * 不存在特殊路段。
	 */
	public static final int NONE = 1;

	/**
	 * 上下分离。
	 */
	public static final int UPDWON_SEPERATE_WAY = 2;
	
	/**
	 * JCT。
	 */
	public static final int JCT = 3;
	
	/**
	 * IC。
	 */
	public static final int IC = 5;
	
	/**
	 * 内部联络线。
	 */
	public static final int INNER_JOINT_LINK = 4;
	
	/**
	 * 停车区。
	 */
	public static final int PARKING_AREA = 6;
	
	/**
	 * 服务区。
	 */
	public static final int SERVICE_AREA = 7;
	
	/**
	 * 桥。
	 */
	public static final int BRIDGE = 8;
	
	/**
	 * 辅路。
	 */
	public static final int SIDE_WAY = 10;
	
	/**
	 * 步行街。
	 */
	public static final int WALK_STREET = 9;
	
	/**
	 * 匝道。
	 */
	public static final int RAMP = 11;
	/**
	 * 封闭路段
	 */
	public static final int CLOSE_WAY = 12;
	/**
	 * 未定义区域路段。
	 */
	public static final int UNDEFINED_AREA_WAY = 13;

	/**
	 * POI连接路。
	 */
	public static final int POI_LINK_WAY = 14;
	/**
	 * 隧道。
	 */
	public static final int TUNNEL = 15;
	/**
	 * 公交。
	 */
	public static final int BUS_WAY = 17;
	/**
	 * 右转弯待弯区
	 */
	public static final int TURN_RIGHT_AHEAD_WAY = 18;
	/**
	 * 风景路线。
	 */
	public static final int SCENERY_WAY = 19;
	/**
	 * 街区路线
	 */
	public static final int INNER_AREA_WAY = 20;
	/**
	 * 待左转区
	 */
	public static final int TURN_LEFT_AHEAD_WAY = 21;
	/**
	 * 掉头
	 */
	public static final int TURN_AROUND_ENTRANCE = 22;
        /**
     * 主辅路出入口。
     */
    public static final int MAIN_SIDE_EXIT = 23;
    /**
     * 虚拟连接路。
     */
    public static final int VIRTUAL_JOINT_WAY = 24;
    /**
     * 停车场引导路。
     */
    public static final int PARKING_GUIDE_WAY = 25;
	
}
