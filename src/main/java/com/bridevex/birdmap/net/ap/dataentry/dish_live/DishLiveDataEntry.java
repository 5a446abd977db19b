/*
 * Public string constants for one request type and the function names sent with it. As a class
 * rather than an interface, each member needs the explicit public static final.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

public class DishLiveDataEntry {
	/**
	 * The value is road_live, not a name derived from this class, so requests must use the value
	 * itself.
	 */
	public static final String AP_REQUEST_TYPE = "road_live";
	//分享美食
	public static final String AP_REQUEST_FUNCTION_SHARE = "share_food_image";
	//获取分享列表
	public static final String AP_REQUEST_FUNCTION_SHARE_LIST = "get_share_list";
	//获取地图美食
	public static final String AP_REQUEST_FUNCTION_GET_MAP_DISH_LIVE="get_map_food_list";
	//关注美食
	public static final String AP_REQUEST_FUNCTION_FOLLOW="add_subscribe_food";
	//取消关注美食
	public static final String AP_REQUEST_FUNCTION_UNFOLLOW="del_food_user_subscribe";
	//获取用户关注的美食列表
	public static final String AP_REQUEST_FUNCTION_GET_USER_FOLLOW="get_food_user_subscribe";
	//获取用户分享的美食列表
	public static final String AP_REQUEST_FUNCTION_GET_USER_SHARE="get_food_user_share";
	/**根据关键词获取POI列表**/
	public static final String AP_REQUEST_FUNCTION_GET_POI_BY_NAME = "get_poi_by_name";
	/**
	 * This function looks up pictures by POI id. GetPictureByPoiIdDishLiveResultBean in this
	 * package holds a picIds string.
	 */
	public static final String AP_REQUEST_FUNCTION_GET_PICTURE_BY_POI_ID = "get_picture_list_by_poi_id";
	//评论美食
	public static final String AP_REQUEST_FUNCTION_COMMENT = "comment_food_image";
	//点赞美食
	public static final String AP_REQUEST_FUNCTION_FOOD_THUMB="food_thumb_image";
	//取消点赞
	public static final String AP_REQUEST_FUNCTION_FOOD_CANCEL_THUMB = "food_cancel_thumb_image";



}
