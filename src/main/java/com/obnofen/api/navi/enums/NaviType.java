package com.obnofen.api.navi.enums;

/**
 * 开始导航的导航类型。
 * 
 * @see com.jalnovio.navi.NaviController#startNavi(int)
 * 
 *
 */
public final class NaviType {
	
	/**
	 * GPS导航。
	 */
	public static final int GPS = 1;
	
	/**
	 * 模拟导航。
	 */
	public static final int EMULATOR = 2;
	
	/**
	 * 雷达下模拟导航
	 */
	public static final int RADARGPS = 3;
}
