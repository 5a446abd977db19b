/*
 * String constants holding one request type plus the function and type names used in requests.
 * Fields of an interface are implicitly public, static and final, so the written modifiers change
 * nothing. A class implementing the interface can use the names unqualified.
 */
package com.bridevex.birdmap.net.ap.dataentry.commen;

public interface ApCommenDataEntry {
	/**
	 * The value is "commen". Other type-like values live in the TYPE_ constants and in
	 * ANDMAP_TRANSFER.
	 */
	static final String AP_REQUEST_TYPE = "commen";
	
	
	static final String FUNCTION_GET_CONFIG = "get_config";
	static final String FUNCTION_GET_COUNTY = "get_county";
	static final String FUNCTION_GET_FIRST_MENU = "get_first_menu";
	static final String FUNCTION_GET_MENU = "get_menu";
	
	
    // 添加导航线数据
    static final String FUNCTION_ADD_NAVI_LINE ="add_navi_line";
    // 删除导航线数据
    static final String FUNCTION_DEL_NAVI_LINE ="del_navi_line";
    // 搜索导航线数据
    static final String FUNCTION_SEARCH_NAVI_LINE ="search_navi_line";



    /**
     * These values differ from their constant names; for example, the city-info constant sends
     * get_cityinfo, so look up the value rather than infer it.
     */
    static final String AP_REQUEST_FUNCIONT_UPDATE_CITYINFO = "get_cityinfo";
	static final String AP_REQUEST_FUNCIONT_GET_SHORT_URL = "get_shortURL_by_longURL";
	static final String AP_REQUEST_FUNCIONT_ROUTE_PLAN_HTML_ROUTE = "get_html";

	static final String FUNCTION_SPLASH_DETECTION="splash_detection";
	static final String FUNCTION_VERSION_DETECTION="version_detection";
	
	/**
	 * The TYPE_ values all carry an andmap_ prefix, unlike AP_REQUEST_TYPE above.
	 */
	static final String TYPE_OPEN_CONFIG ="andmap_open_config";
	static final String TYPE_CONFIG ="andmap_app_config";
	static final String FUNCTION_GET_MAP_CONFIG="get_map_config";

    static final String GET_DRIVEROUTE_SHORTCUT="get_driveroute_shortcut";

    static final String FUNCTION_MY_MSG="get_msg";

	static final String TYPE_MY_MSG="andmap_my_msg";
	static final String TYPE_MAP_CONFIG="andmap_my_set";

	static final String FUNC_SAVE_PHOTO = "save_photo";

	static final String TYPE_NAVI_COLLECTION = "andmap_navi_collection";
	static final String TYPE_ANDMAP_MSG = "andmap_msg";
	static final String ANDMAP_TRANSFER="andmap_transfer";

    /**
     * The order group has no FUNCTION_ prefix, and CANCEL is just "cancel".
     */
    static final String ORDER_QUERY="order_query";
    static final String ORDER_ONCE="order_once";
    static final String ORDER_MONTH="order_month";
    static final String CANCEL="cancel";
    static final String GET_ORDER_CONFIRM="get_order_confirm";
    static final String GET_ORDER_SMS="get_order_sms";
    static final String GET_ORDER_IMAGE="get_order_image";
}
