/*
 * Turns JSON objects from web pages and layer feeds into WebPOI, SearchOptions, DynamicLayerInfo,
 * NaviplanInfo and CMPackageInfo objects, and reads fields from a nested "data" object. Most
 * builders copy a field only when has() finds its key, so absent keys keep the target's defaults.
 * In buildWebPOI, a present value that getDouble or getInt cannot convert throws JSONException and
 * aborts the build. buildSearchOptions reuses buildWebPOI for its nested nearby POI. Null input
 * makes the POI, search and layer builders throw JSONException, whereas buildNaviPlanInfo returns
 * null.
 */
package com.bridevex.birdmap.locversion.data;

import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataFactory {
	/**
	 * These keys are read by buildWebPOI. buildDynamicPOI shares newtype, summary, detailurl and
	 * picurl, but uses its own keys for the name, coordinates, video URL and id.
	 */
	private final static String WEB_POI_PGUID = "pguid";
	private final static String WEB_POI_PIC_URL = "picurl";
	private final static String WEB_POI_TITLE = "title";
	private final static String WEB_POI_SUMMARY = "summary";
	private final static String WEB_POI_NEWTYPE = "newtype";
	private final static String WEB_POI_LONGITUDE = "longitude";
	private final static String WEB_POI_LATITUDE = "latitude";
	private final static String WEB_POI_DETAIL_URL = "detailurl";
	/**
	 * buildDynamicPOI takes the same video field from "url" instead.
	 */
	private final static String WEB_POI_VEDIO_URL = "videoUrl";
	//折扣标志
	private final static String WEB_POI_DISCOUNT = "discount"; 
	//空闲车位数
	private final static String WEB_POI_FREEPARKING = "last_num";
	//总车位数
	private final static String WEB_POI_TOTALPARKING = "total_num";
	//界面来源
	private final static String WEB_POI_FROM = "from";
	/**
	 * Read with getInt, so a value it cannot convert makes the build throw.
	 */
	private final static String WEB_POI_POIINDEX = "poiindex";
	//地图tab
	private final static String WEB_POI_MAP_TITLE = "maptitle";
	
	//定位点类型
	public final static String OPTIONS_LOCATION_POINT = "locpt";
	//搜索地理范围，一般是地级市名字
	public final static String OPTIONS_ADCODE = "adcode";
	//搜索的关键字
	public final static String OPTIONS_KEYWORDS = "keywords";
	//特殊搜素类型
	public final static String OPTIONS_SPECIAL = "special";
	//搜索排序字段
	public final static String OPTIONS_SORT_FIELD = "sort";
	//下载完毕是从网页返回还是从地图返回
	public final static String OPTIONS_RETURNWEB = "returnweb";
	//查询结果回调时页面是否自动获取焦点
	public final static String OPTIONS_AUTOREGION = "autoregion";
	//下载完毕后是否显示loading
	public final static String OPTIONS_SHOWLOAD = "showload";
	public final static String OPTIONS_CALLBACK = "callback";
	//下载完毕后页面返回时回调的ajax方法
	public final static String OPTIONS_RETURNCALLBACK = "returncallback";
	//显示loading的消息
	public final static String WEB_POI_PROGRESS_MESSAGE = "loadingmsg";
	//景区select的id
	public final static String OPTIONS_SCENICID="scenicid";
	//是否取消下载 true false
	public final static String OPTIONS_CANCELLOAD="cancelload";
	//第多少页
	public final static String OPTIONS_PAGEINDEX = "pageindex";
	//是否显示周边建议地图
	public final static String OPTIONS_CTSUGGESTION = "ctsuggest";
	//poi的样式
	public final static String OPTIONS_POI_RES_TYPE = "poirestype";
	//周边搜索的poi
	public final static String OPTIONS_NEARBY = "nearby";
	
	/**
	 * Keys for buildDynamicLayerInfo; all three are required. "title" and "picurl" match the
	 * WebPOI keys.
	 */
	private final static String LAYERINFO_FID = "fid";
	private final static String LAYERINFO_NAME = "title";
	private final static String LAYERINFO_PICURL = "picurl";

	/**
	 * Keys for buildThirdPackageInfo; each must be present, or getString throws JSONException.
	 */
	private final static String THIRDPACKAGEINFO_PACKAGE = "package";
	private final static String THIRDPACKAGEINFO_URL = "url";
	private final static String THIRDPACKAGEINFO_VERSION = "version";
	private final static String THIRDPACKAGEINFO_NAME = "name";
	
	/**
	 * Values of the special field; buildSearchOptions maps each one to a numeric search type.
	 */
	public final static String SPECIAL_NEARBY_CARWASH= "nearby_carwash";
	public final static String SPECIAL_NEARBY_HOTEL="nearby_hotel";
	public final static String SPECIAL_NEARBY_HOT_SCENIC="nearby_hot_scenic";
	public final static String SPECIAL_NEARBY_SCENERY="nearby_scenery";
	//路口视频
	public final static String SPECIAL_NEARBY_CROSSVIDEO="nearby_crossvideo";
	//景点导游
	public final static String SPECIAL_NEARBY_VIEWGUIDE="nearby_viewguide";
	//实时停车
	public final static String SPECIAL_NEARBY_RUNTIMEPARK="nearby_runtimepark";
	//景区内poi
	public final static String SPECIAL_SCENERY_INNER_POI="scenery_poi";
	//团购
	public final static String SPECIAL_NEARBY_GROUP_PURCHASE ="nearby_group";
	/**
	 * Builds a WebPOI from a page's POI object, decoding the URL-encoded detail, icon and video
	 * URLs.
	 */
	public static WebPOI buildWebPOI(JSONObject jsonData) throws JSONException{
		// Null input throws JSONException, so callers handle one checked exception for both null
		// and malformed data.
		if(jsonData==null){
			throw new JSONException("jsonData is null");
		}
		WebPOI webPOI=new WebPOI();
		if(jsonData.has(WEB_POI_TITLE)){
			String title=jsonData.getString(WEB_POI_TITLE);
			webPOI.setName(title);
		}
		if(jsonData.has(WEB_POI_LONGITUDE)){
			//空字符串时不进行转化
			String lon = jsonData.getString(WEB_POI_LONGITUDE);
			// Only the empty string is skipped; any other text that is not a number makes
			// getDouble throw, and the whole build fails.
			if(lon != null && !lon.equals(""))
				webPOI.setLon(jsonData.getDouble(WEB_POI_LONGITUDE));
		}
		if(jsonData.has(WEB_POI_LATITUDE)){
			//空字符串时不进行转化
			String lat = jsonData.getString(WEB_POI_LATITUDE);
			// Same rule as longitude: "" leaves the latitude unset.
			if(lat != null && !lat.equals(""))
				webPOI.setLat(jsonData.getDouble(WEB_POI_LATITUDE));
		}
		if(jsonData.has(WEB_POI_NEWTYPE)){
			String newType = jsonData.getString(WEB_POI_NEWTYPE);
			webPOI.setNewType(newType);
		}
		if(jsonData.has(WEB_POI_SUMMARY)){
			String address = jsonData.optString(WEB_POI_SUMMARY,null);
			webPOI.setAddress(address);
		}
		if(jsonData.has(WEB_POI_DETAIL_URL)){
			String detailUrl = jsonData.optString(WEB_POI_DETAIL_URL,null);
			// URLDecoder.decode turns percent escapes back into characters and '+' into spaces, so
			// "a%2Fb+c" becomes "a/b c"; it uses the platform default charset.
			detailUrl=URLDecoder.decode(detailUrl);
			webPOI.setDetailUrl(detailUrl);
		}
		if(jsonData.has(WEB_POI_PIC_URL)){
			String iconUrl = jsonData.optString(WEB_POI_PIC_URL,null);
			iconUrl=URLDecoder.decode(iconUrl);
			webPOI.setIconUrl(iconUrl);
		}
		if(jsonData.has(WEB_POI_PGUID)){
			String pguid=jsonData.optString(WEB_POI_PGUID, "");
			webPOI.setPGUID(pguid);
		}
		//路口视频的视频地址
		if(jsonData.has(WEB_POI_VEDIO_URL)){
			// Decoded like the detail and icon URLs, whereas buildDynamicPOI copies its video URL
			// without decoding.
			String vedioURL = jsonData.optString(WEB_POI_VEDIO_URL,"");
			vedioURL=URLDecoder.decode(vedioURL);
			webPOI.setVedioURL(vedioURL);
		}
		
		if(jsonData.has(WEB_POI_DISCOUNT)){
			// discount, last_num and total_num are read with getInt, so a value it cannot convert
			// aborts the build with JSONException.
			webPOI.setCouponFlg(jsonData.getInt(WEB_POI_DISCOUNT));
		}
		if(jsonData.has(WEB_POI_FREEPARKING)){
			webPOI.setFreeParking(jsonData.getInt(WEB_POI_FREEPARKING));
		}
		if(jsonData.has(WEB_POI_TOTALPARKING)){
			webPOI.setTotalParking(jsonData.getInt(WEB_POI_TOTALPARKING));
		}
		if(jsonData.has(WEB_POI_FROM)){
			webPOI.setFrom(jsonData.getString(WEB_POI_FROM));
		}
		if(jsonData.has(WEB_POI_POIINDEX)){
			webPOI.setPoiIndex(jsonData.getInt(WEB_POI_POIINDEX));
		}
		if(jsonData.has(WEB_POI_MAP_TITLE)){
			webPOI.setMapTitle(jsonData.getString(WEB_POI_MAP_TITLE));
		}
		// Keys that are not present leave the WebPOI fields as its constructor set them.
		return webPOI;
	}

	/**
	 * Builds a WebPOI from a dynamic layer feed item, whose keys differ from page POIs: name or
	 * title, x and y for the coordinates, url for the video, and id for the pguid. URLs here are
	 * not decoded.
	 */
	public static WebPOI buildDynamicPOI(JSONObject jsonData) throws JSONException {

		if (jsonData == null) {
			throw new JSONException("jsonData is null");
		}
		WebPOI webPOI = new WebPOI();
		String name = "";
		
		if (jsonData.has("name")) {
			name = jsonData.getString("name");
			webPOI.setName(name);
		}
		// Checked after name, so title wins: {"name":"A","title":"B"} gives the name "B".
		if(jsonData.has("title")){
			name = jsonData.getString("title");
			webPOI.setName(name);
		}
		// 经度
		if (jsonData.has("x")) {
			// optDouble yields NaN instead of throwing when x is not numeric, so a bad coordinate
			// reaches setLon as NaN.
			double lon = jsonData.optDouble("x");
			webPOI.setLon(lon);
		}
		// 纬度
		if (jsonData.has("y")) {
			double lat = jsonData.optDouble("y");
			webPOI.setLat(lat);
		}

		if (jsonData.has(WEB_POI_NEWTYPE)) {
			String newType = jsonData.getString(WEB_POI_NEWTYPE);
			webPOI.setNewType(newType);
		}

		if (jsonData.has(WEB_POI_SUMMARY)) {
			String address = jsonData.optString(WEB_POI_SUMMARY, null);
			webPOI.setAddress(address);
		}

		if (jsonData.has(WEB_POI_DETAIL_URL)) {
			String detailUrl = jsonData.optString(WEB_POI_DETAIL_URL, null);
			webPOI.setDetailUrl(detailUrl);
		}

		if (jsonData.has(WEB_POI_PIC_URL)) {
			String iconUrl = jsonData.optString(WEB_POI_PIC_URL, null);
			webPOI.setIconUrl(iconUrl);
		}

		if (jsonData.has("url")) {
			String vedioURL = jsonData.optString("url", null);
			webPOI.setVedioURL(vedioURL);
		}

		// id is stored as the pguid, the same field that buildWebPOI fills from "pguid".
		if (jsonData.has("id")) {
			String pguid = jsonData.optString("id", "");
			webPOI.setPGUID(pguid);
		}
		return webPOI;
	}

	/**
	 * Builds SearchOptions from a page request. Fields whose key is absent, or whose text matches
	 * no rule, keep the SearchOptions defaults.
	 */
	public static SearchOptions buildSearchOptions(JSONObject jsonData) throws JSONException{
		if(jsonData==null){
			throw new JSONException("jsonData is null");
		}
		SearchOptions searchOptions=new SearchOptions();

		if(jsonData.has(OPTIONS_KEYWORDS)){
			String keyword=jsonData.getString(OPTIONS_KEYWORDS);
			searchOptions.setKeyWords(keyword);
		}

		if(jsonData.has(OPTIONS_ADCODE)){
			String adcode=jsonData.getString(OPTIONS_ADCODE);
			searchOptions.setAdcode(adcode);
		}

		// Maps special to a search type: nearby_carwash 1, nearby_hotel 2, nearby_scenery 3,
		// nearby_runtimepark 4, nearby_crossvideo 5, nearby_viewguide 6, nearby_group 7,
		// nearby_hot_scenic 8, scenery_poi 20. An unmatched value sets nothing.
		if(jsonData.has(OPTIONS_SPECIAL)){
			String special=jsonData.getString(OPTIONS_SPECIAL);
			if(special.equals(SPECIAL_NEARBY_CARWASH)){
				searchOptions.setSearchType(1);
			}else if(special.equals(SPECIAL_NEARBY_HOTEL)){
				searchOptions.setSearchType(2);
			}else if(special.equals(SPECIAL_NEARBY_SCENERY)){
				searchOptions.setSearchType(3);
			}else if(special.equals(SPECIAL_NEARBY_RUNTIMEPARK)){
				searchOptions.setSearchType(4);
			}else if(special.equals(SPECIAL_NEARBY_CROSSVIDEO)){
				searchOptions.setSearchType(5);
			}else if(special.equals(SPECIAL_NEARBY_VIEWGUIDE)){
				searchOptions.setSearchType(6);
			}else if(special.equals(SPECIAL_SCENERY_INNER_POI)){
				searchOptions.setSearchType(20);
				// scenicid is read only for the scenery_poi search, and only if it is present.
				if(jsonData.has(OPTIONS_SCENICID)){
					searchOptions.setSceneryID(jsonData.getString(OPTIONS_SCENICID));
				}
			}else if(special.equals(SPECIAL_NEARBY_GROUP_PURCHASE)){
				searchOptions.setSearchType(7);
			}else if(special.equals(SPECIAL_NEARBY_HOT_SCENIC)){
				searchOptions.setSearchType(8);
			}
		}

		if(jsonData.has(OPTIONS_LOCATION_POINT)){
			String locationPoint = jsonData.getString(OPTIONS_LOCATION_POINT);
			// Any locpt text containing "nearby" sets type 1, for example "nearby_me"; other text
			// leaves the type unset.
			if(locationPoint.indexOf("nearby")>-1){
				searchOptions.setLocPtType(1);
			}
		}
		
		if(jsonData.has(OPTIONS_AUTOREGION)){
			String autoRegion = jsonData.getString(OPTIONS_AUTOREGION);
			// Only a leading "f" means false, so "true", "yes" and even "" set true.
			if(autoRegion.startsWith("f"))
				searchOptions.setAutoRegion(false);
			else
				searchOptions.setAutoRegion(true);
		}
		
		if(jsonData.has(OPTIONS_SORT_FIELD)){
			int sort = jsonData.getInt(OPTIONS_SORT_FIELD);
			// The try covers only the setter; a sort value that getInt cannot convert still throws
			// from the line above.
			try{
				searchOptions.setSort_filed(sort);
			}catch(Exception ex){
			}
		}
		
		if(jsonData.has(OPTIONS_RETURNWEB)){
			String returnWeb = jsonData.getString(OPTIONS_RETURNWEB);
			// returnweb can only switch its option on, and showload below can only switch its
			// option off; other text changes nothing.
			if(returnWeb.startsWith("yes"))
				searchOptions.setReturnWeb(true);
		}
		
		if(jsonData.has(OPTIONS_SHOWLOAD)){
			String showLoading = jsonData.getString(OPTIONS_SHOWLOAD);
			if(showLoading.startsWith("no"))
				searchOptions.setShowLoading(false);
		}
		
		if(jsonData.has(OPTIONS_RETURNCALLBACK)){
			String callBack = jsonData.getString(OPTIONS_RETURNCALLBACK);
			searchOptions.setReturnCallBack(callBack);
		}
		
		// pageindex and poirestype use getInt, so a value it cannot convert aborts the whole build
		// with JSONException.
		if(jsonData.has(OPTIONS_PAGEINDEX)){
			int pageIndex = jsonData.getInt(OPTIONS_PAGEINDEX);
			searchOptions.setPageIndex(pageIndex);
		}
		
		if(jsonData.has(OPTIONS_CTSUGGESTION)){
			String ctSuggest=jsonData.getString(OPTIONS_CTSUGGESTION);
			// A "no" prefix gives false, a "yes" prefix gives true, and anything else keeps the
			// default.
			if(ctSuggest.startsWith("no")){
				searchOptions.setShowCtSuggest(false);
			}else if(ctSuggest.startsWith("yes")){
				searchOptions.setShowCtSuggest(true);
			}
		}
		
		if(jsonData.has(OPTIONS_POI_RES_TYPE)){
			int poiResType=jsonData.getInt(OPTIONS_POI_RES_TYPE);
			searchOptions.setPoiResType(poiResType);
		}
		//周边搜索的结果
		if(jsonData.has(OPTIONS_NEARBY)){
			// If the nearby value is not an object, or one of its fields is bad, the failure is
			// printed and swallowed, so the options are still returned without a nearby POI.
			try {
				WebPOI webPOI=JsonDataFactory.buildWebPOI(jsonData.getJSONObject(OPTIONS_NEARBY));
				searchOptions.setNearWebPOI(webPOI);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return searchOptions;
	}

	/**
	 * 构建一个DynamicLayerInfo，fid由图层fid与图层名称以"-"拼接而成
	 * 
	 * @throws JSONException
	 */
	public static DynamicLayerInfo buildDynamicLayerInfo(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null) {
			throw new JSONException("jsonData is null");
		}
		DynamicLayerInfo layerInfo = new DynamicLayerInfo();
		// getString throws JSONException if fid, title or picurl is missing, so no partial layer
		// info is returned.
		String fid = jsonObject.getString((LAYERINFO_FID));
		String name = jsonObject.getString(LAYERINFO_NAME);
		String picurl = jsonObject.getString(LAYERINFO_PICURL);
		
		// Example: fid "12" and title "Park" give "12-Park", while the name keeps the bare title.
		layerInfo.setFid(fid + '-' + name);
		layerInfo.setName(name);
		layerInfo.setPicurl(picurl);
		
		return layerInfo;
	}

	/**
	 * Builds a NaviplanInfo from a navigation request. Absent keys default to 0 or "", and both
	 * null input and a JSONException give null instead of throwing.
	 */
	public final static NaviplanInfo buildNaviPlanInfo(JSONObject jsonObject){
		if(jsonObject==null){
			return null;
		}

		try{
			NaviplanInfo naviplanInfo=new NaviplanInfo();
			int naviType=0;
			int routePlan=0;
			double s_longtitude=0;
			double s_latitude=0;
			String s_name="";
			double e_longtitude=0;
			double e_latitude=0;
			String e_name="";
			if(jsonObject.has("navitype")){
				naviType=jsonObject.getInt("navitype");
			}
			if(jsonObject.has("routeplan")){
				routePlan=jsonObject.getInt("routeplan");
			}

			if(jsonObject.has("s_longtitude")){
				// optDouble gives NaN for a non-numeric coordinate rather than failing.
				s_longtitude=jsonObject.optDouble("s_longtitude");
			}
			if(jsonObject.has("s_latitude")){
				s_latitude=jsonObject.optDouble("s_latitude");
			}
			if(jsonObject.has("s_name")){
				s_name=jsonObject.getString("s_name");
			}
			if(jsonObject.has("e_longtitude")){
				e_longtitude=jsonObject.optDouble("e_longtitude");
			}
			if(jsonObject.has("e_latitude")){
				e_latitude=jsonObject.optDouble("e_latitude");
			}
			if(jsonObject.has("e_name")){
				e_name=jsonObject.getString("e_name");
			}
			// Start and end are set only after every read succeeds, so a failure never returns a
			// half-filled plan.
			naviplanInfo.setFrom(s_longtitude,s_latitude,s_name);
			naviplanInfo.setTo(e_longtitude,e_latitude,e_name);
			naviplanInfo.setNaviType(naviType);
			naviplanInfo.setRoutePlan(routePlan);
			return naviplanInfo;
		} catch(JSONException ex){
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * All four keys are required; a missing one throws before any setter runs.
	 */
	public static CMPackageInfo buildThirdPackageInfo(JSONObject jsonObject)
			throws JSONException {
		CMPackageInfo packageInfo = new CMPackageInfo();

		String pkg = jsonObject.getString(THIRDPACKAGEINFO_PACKAGE);
		String url = jsonObject.getString(THIRDPACKAGEINFO_URL);
		String version = jsonObject.getString(THIRDPACKAGEINFO_VERSION);
		String name = jsonObject.getString(THIRDPACKAGEINFO_NAME);

		packageInfo.setPackage(pkg);
		packageInfo.setUrl(url);
		packageInfo.setVersion(version);
		packageInfo.setName(name);

		return packageInfo;
	}

	/**
	 * 获取json中的Ajax部分数据
	 * 
	 * @throws JSONException
	 */
	public static JSONObject getAjaxData(JSONObject data) throws JSONException {
		// Throws JSONException when "data" is missing or not an object; the key equals
		// Behavior.DATA.
		return data.getJSONObject("data");

	}

	/**
	 * 获取Ajax数据中的showload字段，解析失败时返回空字符串
	 */
	public static String getShowLoadString(JSONObject data) {
		// The raw text is returned, unlike buildSearchOptions, which only tests it for a "no"
		// prefix.
		String showload = "";
		try {
			JSONObject jObject = JsonDataFactory.getAjaxData(data);
			showload = jObject.getString(OPTIONS_SHOWLOAD);
		} catch (JSONException ex) {

		}
		return showload;
	}

	/**
	 * 获取加载进度条显示的内容
	 */
	public static String getMessageString(JSONObject data) {
		// Reads loadingmsg from the data object; the "" default stays when either one is missing.
		String message = "";
		try {
			JSONObject jObject = JsonDataFactory.getAjaxData(data);
			message = jObject.getString(WEB_POI_PROGRESS_MESSAGE);
		} catch (JSONException ex) {

		}
		return message;
	}
}
