/*
 * Request type and function names for walkout requests, plus one key named for reading a result
 * rather than making a request.
 */
package com.bridevex.birdmap.net.ap.dataentry.walkout;

/**
 * WalkOut二期的添加请求数据。
 */
public class WalkOutDataEntry {
	/**
	 * WalkOut项目的执行内容
	 */
	public static final String AP_REQUEST_TYPE = "walkout";
	/**
	 * 扫码一期的项目内容，获取cityurl字符串。
	 */
	public static final String AP_REQUEST_CITYURL_FUNCTION = "getCityUrl";
	/**
	 * 获取图片的地址。
	 */
	public static final String AP_REQUEST_CITYIMG_FUNCTION = "getCityImage";
	
	/**
	 * Key named as a result key, unlike the request function names around it.
	 */
	public static final String AP_RESULT_COVERAGE_KEY="image";
	/**
	 * 扫码三期的项目内容，通过应用内下载图片，转存至SD卡中。
	 */
	public static final String AP_REQUEST_WALKOUT3_TYPE = "walkout3";
}
