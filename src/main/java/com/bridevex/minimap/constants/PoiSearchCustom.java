package com.bridevex.minimap.constants;

/**
 * Poi检索的自定义常量
 * 
 * 
 */
public final class PoiSearchCustom {

	/**
	 * “景点”相关的常量
	 */
	public static final String SCENERY = "EX002:1";

	/**
	 * “路况视频”相关的常量
	 */
	public static final String ROADVIDEO = "EX039:(0)~(3)";

	/**
	 * “泊车”相关的常量
	 */
	public static final String PARKING = "EX003:1";
	
	/**
	 * “热门景区”相关的常量
	 */
	public static final String SCENIC_HOT_SCENIC = "EX040:1";

	/**
	 * “酒店”相关的常量
	 */
	public static final String HOTEL = "RESERVATION:1";

	/***
	 * “洗车”相关的常量
	 */
	public static final String CAR_WASH = "ATTEND:1";

	/**
	 * “团购”相关常量
	 */
	public static final String GROUP_PURCHASE = "EX036:1";
	
	/**
	 * “观景”相关的常量
	 */
	public static final String VIEWGUIDE = "EX008:1";
	/**
	 * “景区管家”相关常量
	 */
	public static final String SCENIC_SECRETARY_POIS = "EX011:";

	/**
	 * 自定义检索关键字
	 * 
	 */
	public static final class CUSTOM_KEYWORD {
		/***
		 * “景点”相关的关键字
		 */
		public static final String KEYWORD_SCENERY = "景点";

		/**
		 * “路况视频”相关的关键字
		 */
		public static final String KEYWORD_ROADVIDEO = "";

		/***
		 * “泊车”相关的关键字
		 */
		public static final String KEYWORD_PARKING = "停车场";
		
		/***
		 * “热门景区”相关的关键字
		 */
		public static final String KEYWORD_SCENIC_HOT_SCENIC = "";

		/***
		 * “酒店”相关的关键字
		 */
		public static final String KEYWORD_HOTEL = "宾馆酒店";

		/***
		 * “景区管家”相关的关键字
		 */
		public static final String KEYWORD_SCENIC_SECRETARY_POIS = "";

		/***
		 * “团购”相关的关键字
		 */
		public static final String KEYWORD_GROUP_PURCHASE = "";
		
		/***
		 * “观景”相关的关键字
		 */
		public static final String KEYWORD_VIEWGUIDE = "景点";

		/**
		 * “洗车”相关的关键字
		 */
		public static final String KEYWORD_CAR_WASH = "洗车场";
	}

}
