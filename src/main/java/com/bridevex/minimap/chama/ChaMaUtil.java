/*
 * Wraps the Track statistics library behind one shared instance, together with short tag codes and
 * message texts for events. Each event method passes its arguments to one of Track's static
 * methods unchanged and then writes a matching debug line under the ChaMa log tag. It adds no
 * checks of its own and returns nothing. ChaMaUtilinit hands Track the user's IMSI, a Context and
 * a debug flag, but the event methods never check whether it has run. SingleOnceChama sends its
 * first event for each key through this same instance.
 */
package com.bridevex.minimap.chama;

import android.content.Context;

import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.util.Log;
import com.stonesun.mandroid.Track;

import java.util.Map;

public class ChaMaUtil {
	/**
	 * Built eagerly when the class loads, so instance() never returns null and every caller shares
	 * this one object.
	 */
	private static ChaMaUtil mInstance = new ChaMaUtil();
	public static ChaMaUtil instance() {
		return mInstance;
	}

	/**
	 * Protected rather than private, so code in this package or in a subclass can still build
	 * instances besides the shared one.
	 */
	protected ChaMaUtil(){

	}
	/**
	 * Tag under which every method below writes its debug line.
	 */
	private static final String LOG_TAG = "ChaMa";

	/**
	 * Short codes for event tags; nothing in this class reads them, so changing a value only
	 * affects code outside it.
	 */
	public static final String TAG_SEARCH_BOX_COUNT = "SBC"; //搜索框-输入搜索关键字次数
	public static final String TAG_SEARCH_AROUND_COUNT = "SASC"; //搜索周边
	public static final String TAG_HOT_WORD_SEARCH_COUNT = "HWSC"; //热词搜索
	public static final String TAG_ASSOCIATIONAL_WORD_SEARCH_COUNT = "AWSC"; //关联词选择
	public static final String TAG_POI_SEARCH_COUNT = "PSC"; //poi搜索
	public static final String TAG_POI_SEARCH_LATENCY = "PSL"; //poi搜索
	public static final String TAG_POI_SEARCH_SUCCESS_COUNT = "PSSC"; //POI精确地点搜索
	public static final String TAG_LOCATION_FAILURE = "LF"; //定位失败
	public static final String TAG_LOCATING_COUNT = "LC"; //定位
	public static final String TAG_LOCATING_LATENCY = "LL"; //定位
	public static final String TAG_LOCATING_SUCCESS_COUNT = "LSC"; //定位成功
	public static final String TAG_LAUNCH_ANDMAP_LATENCY = "LAL";//启动加载时长
	public static final String TAG_MAPACTIVITY_COUNT = "MC"; //MapActivity打开次数
	public static final String TAG_MINEACTIVITY_COUNT = "MIC"; //MineActivity打开次数
	public static final String TAG_NAVIACTIVITY_COUNT = "NAC";//NaviActivity打开次数
	public static final String TAG_TRAVELFFRAGMENT_COUNT = "TC"; //TravelFragment打开次数
	public static final String TAG_ONEBOXSEARCHFRAGMENT_COUNT = "OBSC"; //OneboxSearchFragment打开次数
	public static final String TAG_NAVIGATIONFRAAGMENT_COUNT = "NFC"; //NavigationFraagment打开次数
	public static final String TAG_DRIVEDETAILFRAGMENT_COUNT = "DDC";//DriveDetailFragment打开次数
	public static final String TAG_LOCAILIFEFRAGMENT_COUNT = "LLC"; //LocalLifeFragment打开次数
	public static final String TAG_MAPROUTEMANAGERFRAGMENT_COUNT = "MRMC"; //MapRouteManagerFragment打开次数
	public static final String TAG_CLICK_LAUNCHER = "CLT"; //点击桌面启动eMap
	public static final String TAG_RESOURCE_CONSUME_STATISTICS = "RCS"; //应用资源耗用统计
	public static final String TAG_ERROR_LOG_STATISTICS = "ELS";  //APP错误日志统计
	public static final String TAG_SPOT_GUIDE_USE_COUNT = "GSC"; //定点导览使用次数
	public static final String TAG_STARTUP_SUCCESS = "SST";  //启动成功广告通知
	public static final String TAG_SEARCH_AROUND_HOME_PAGE_TOTAL = "AHP";  //周边搜索主页面采集字段
	public static final String TAG_SEARCH_AROUND_FIRST_TRANSFORMATION_TOTAL = "AFT";  //周边搜索首次转换采集字段
	public static final String TAG_SEARCH_BOX_HOME_PAGE_TOTAL = "BHP";  //搜索框主页面采集字段
	public static final String TAG_SEARCH_BOX_FIRST_TRANSFORMATION_TOTAL = "BFT";  //搜索框首次转换采集字段

	public static final String TAG_OFFLINE_MAP_DOWNLOAD_TOTAL_COUNT = "XZZS";  //离线地图下载总数
	public static final String TAG_OFFLINE_MAP_DOWNLOAD_SUCCESS_COUNT = "XZCGS"; //离线地图下载成功次数
	public static final String TAG_DRIVE_ROUTE_COUNT = "DRC"; //路线搜索次数(驾车)
	public static final String TAG_DRIVE_ROUTE_LATENCY = "DRL"; //路线搜索时延(单位秒)(驾车)
	public static final String TAG_DRIVE_ROUTE_SUCCESS_COUNT = "DRSC"; //路线搜索成功次数(驾车)
	public static final String MAP_LOAD_TOTAL_COUNT = "JZZS"; //地图加载总数
	public static final String MAP_LOAD_SUCCESS_COUNT = "JZCGS"; //地图加载成功次数
	public static final String MAP_LOAD_DELAY = "DTJZ"; //地图加载时延（单位：秒）
	public static final String BUSS_ROUTE_GUIDE_TOTAL_COUNT = "GJZS"; //公交路线引导总数
	public static final String BUSS_ROUTE_GUIDE_SUCCESS_COUNT = "GJCGS"; //公交路线引导成功次数
	public static final String BUSS_ROUTE_DELAY = "GJLX"; //公交路线时延（单位：秒）
	public static final String WALK_ROUTE_GUIDE_TOTAL_COUNT = "BXZS";  //步行路线引导总数
	public static final String WALK_ROUTE_GUIDE_SUCCESS_COUNT = "BXCGS";  //步行路线引导成功次数
	public static final String WALK_ROUTE_DELAY = "BXLX";  //步行路线时延（单位：秒）
	public static final String TAG_OFFLINE_MAP_DOWNLOAD_SPEED = "OMDS"; //离线地图平均下载速度
	public static final String WIFI_LOCATION_LATENCY = "WLL"; //WIFI定位耗时（单位：秒）
	public static final String WIFI_LOCATION_SUCCESS_COUNT = "WLSC"; //WIFI定位成功次数
	public static final String WIFI_LOCATION_COUNT = "WLC"; //WIFI定位总数
	public static final String CELL_LOCATION_LATENCY = "CLL"; //基站定位（单位：秒）
	public static final String CELL_LOCATION_SUCCESS_COUNT = "CLSC"; //基站定位成功次数
	public static final String CELL_LOCATION_COUNT = "CLC"; //基站定位总数
	public static final String LOCATION_ACCURATE = "LA"; //定位精确
	public static final String LOCATION_INACCURATE = "LI"; //定位不精确
	public static final String LOCATION_DROP = "LD"; //地图秒掉线

	//runtime 相关采集字段
	public static final String TAG_RUNTIME_BUS_REQUEST_COUNT="RTBC";//运行时公交检索请求总次数
	public static final String TAG_RUNTIME_PARK_REQUEST_COUNT="PSRC";//运行时公交检索出现“无法获取可用的资源”请求总次数
	public static final String TAG_BREAKRULE_REQUEST_COUNT="IQC";//违章查询请求总次数
	/**
	 * Unlike the codes above, the DESC constants hold full message texts rather than short tags.
	 */
	public static final String DESC_NORESULT = "没有查询到结果";//没有查询到结果
	public static final String DESC_NORELEVENT_RESULT = "未找到相关结果";//未找到相关结果
	public static final String DESC_WALK_TOO_LONG = "您规划的步行线路过长，请重新选择起终点";  //步行输出过长
	public static final String TAG_SEARCH_REDEN_ENTRY = "QHB";//红包 - 进入口
	public static final String TAG_SEARCH_REDEN_REDENVELOPE = "DJHB";//红包 - 点击红包
	public static final String TAG_SEARCH_REDEN_INVITE = "YQR";//红包 - 邀请人数
	public static final String TAG_SEARCH_REDEN_INVITED = "BYQR";//红包 - 被邀请人数
	
	/**
	 * Passes the IMSI from UserInfoManager to Track first, then the Context, then the flag;
	 * getUserInfo() must not return null here, and dubug must not be null because it is unboxed.
	 */
	public void ChaMaUtilinit(Context context, Boolean dubug) {
		Track.b(UserInfoManager.instance().getUserInfo().getImsi());
		Track.b(context);
		Track.a(dubug.booleanValue());
	}

	public void monEvent(Context context, String tag, String label,
			String value, String content, String timeSpan, String display,
			String ac, String net) {
		// All nine arguments go to Track unchanged, and the log line below joins them with commas,
		// printing any null one as the word null.
		Track.a(context, tag, label, value, content, timeSpan, display, ac, net);
		Log.d(LOG_TAG, "monEvent:" + tag + "," + label + "," + value + ","
				+ content + "," + timeSpan + "," + display + "," + ac + "," + net);
	}
	
	/**
	 * Mirrors monEvent with the same nine parameters; only the Track overload called and the log
	 * prefix differ.
	 */
	public void monEventStart(Context context, String tag, String label,
			String value, String content, String timeSpan, String display,
			String ac, String net) {
		Track.b(context, tag, label, value, content, timeSpan, display, ac, net);
		Log.d(LOG_TAG, "monEventStart:" + tag + "," + label + "," + value + "," + ","
				+ content + "," + timeSpan + "," + display + "," + ac + "," + net);
	}

	public void monKVEvent(Context context, String tag, String label,
			Map<String, String> args, String value, String content, String timeSpan, String display,
			String ac, String net) {
		// The map goes to Track as is; in the log it appears through its toString after value,
		// under the same monEvent prefix as the plain variant.
		Track.a(context, tag, label, args, value, content, timeSpan, display, ac, net);
			Log.d(LOG_TAG, "monEvent:" + tag + "," + label + "," + value + ","
					+ args + "," + content + "," + timeSpan + "," + display + "," + ac + "," + net);
		}

	/**
	 * Takes only tag and label, so an end record carries none of the value or timing fields that
	 * start and plain events send.
	 */
	public void monEventEnd(Context context, String tag, String label) {
		Track.a(context, tag, label);
		Log.d(LOG_TAG, "monEventEnd:" + tag + "," + label);
	}

	/**
	 * The log line builds the Throwable into a string, so it shows its toString rather than its
	 * stack trace.
	 */
	public void caughtException(Context context, Throwable ex) {
		Track.a(context, ex);
		Log.d(LOG_TAG, "CaughtException:" + ex);
	}
	
	/**
	 * CPU, memory, battery and flux each have a Start and an End method; the eight methods call
	 * Track's c through j in turn, one letter each, and log only a fixed text.
	 */
	public void cpuCollectStart(Context context){
		Track.c(context);
		Log.d(LOG_TAG, "CPU Collect Start");
	}
	public void cpuCollectEnd(Context context){
		Track.d(context);
		Log.d(LOG_TAG, "CPU Collect End");
	}
	public void memoryCollectStart(Context context){
		Track.e(context);
		Log.d(LOG_TAG, "MEMORY Collect Start");
	}
	public void memoryCollectEnd(Context context){
		Track.f(context);
		Log.d(LOG_TAG, "MEMORY Collect Start");
	}
	public void batteryCollectStart(Context context){
		Track.g(context);
		Log.d(LOG_TAG, "BATTERY Collect Start");
	}
	public void batteryCollectEnd(Context context){
		Track.h(context);
		Log.d(LOG_TAG, "BATTERY Collect Start");
	}
	public void fluxCollectStart(Context context){
		Track.i(context);
		Log.d(LOG_TAG, "FLUX Collect Start");
	}
	public void fluxCollectEnd(Context context){
		Track.j(context);
		Log.d(LOG_TAG, "FLUX Collect Start");
	}

}
