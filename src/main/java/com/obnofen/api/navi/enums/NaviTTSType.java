package com.obnofen.api.navi.enums;

/**
 * 语音播报的文本类型
 * 
 */
public final class NaviTTSType {
	
	/**
	 * 导航信息文字。
	 */
	public static final int NAVIINFO_TEXT = 1;
	
	/**
	 * 前方路况文字。
	 */
	public static final int FRONTTRAFFIC_TEXT = 2;
	
	/**
	 * 全程路况文字。
	 */
	public static final int WHOLETRAFFIC_TEXT = 3;
}
