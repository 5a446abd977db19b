/*
 * Holds a large set of named settings in one mutable object. Every field is a String, and each has
 * a getter and a setter. No method parses, checks or derives anything: a setter stores the
 * reference it is given and the matching getter returns that same reference. A value set as "30"
 * reads back as the text "30", not the number 30, and a field never set reads back as null. Fields
 * have package access, so code in this package can read or write them directly; direct access and
 * the accessors share the same state.
 */
package com.bridevex.birdmap.net.ap.dataentry.getconfig;

/**
 * No constructor is declared, so Java supplies a no-argument one and a new instance starts with
 * every field null; each getter keeps returning null until its setter runs or the field is
 * assigned directly.
 */
public class GetConfig_ProjectBean {

	/**
	 * This field and the two after it are addresses kept as plain text; nothing here checks their
	 * scheme or form, so a malformed value only fails where it is later used.
	 */
	String logon_url;
	String verify_code_url;
	String register_token_url;

	// 定位参数
	String location_inteval_gps;
	/**
	 * The interval and distance settings in this group are numbers held as text, and no unit is
	 * recorded in this class. Compared as strings they sort lexically, so "100" orders before
	 * "20"; convert them before any arithmetic or comparison.
	 */
	String location_distance_gps;
	String location_inteval_cell;
	String location_distance_cell;
	String location_inteval_fpp;
	String location_distance_fpp;
	/**
	 * A switch kept as text, not a boolean. This class defines no on or off value, and two equal
	 * strings may be separate objects, so readers must compare them with equals rather than ==.
	 */
	String	location_autonavi_turn_on;

	// 定位相关补充参数
	String fpp_service_id;
	String fpp_loc_type;
	String fpp_offset;
	String fpp_reserve;
	/**
	 * A retry count held as text. Converting "3" with Integer.parseInt gives 3, but null, an empty
	 * string or "3 " with a trailing space throws NumberFormatException, because no setter trims
	 * or validates.
	 */
	String fpp_faild_repeate_count;
	/**
	 * Paired by name with the count above but stored independently; setting one never fills in the
	 * other.
	 */
	String fpp_faild_repeate_time_span;

	// 配置文件
	String config_file_version;
	/**
	 * Stored as given; no default name is supplied, so the getter returns null until it is set.
	 */
	String app_name;

	// 省平台相关地址
	// (1)多媒体短信的服务探测接口：msp_more_detection_url
	// (2)多媒体短信服务的下载接口：msp_more_obtain_url
	// (3)短信服务的探测接口：msp_notice_detection_url
	// (4)短信服务的下载接口：msp_notice_obtain_url
	// (5)应用程序升级窗口信息接口：msp_update_url
	String msp_more_detection_url;
	String msp_more_obtain_url;
	String msp_notice_detection_url;
	String msp_notice_obtain_url;
	String msp_update_url;//升级
	/**
	 * Kept apart from msp_update_url with its own accessors, so assigning one address leaves the
	 * other unchanged.
	 */
	String dianziyan_update_url;
	String one_key_number;
	
	// 商定最终接口中形参
	String spid;
	/**
	 * The spid, appid and svn fields come in separate sets named by suffix (carwash, bus,
	 * runtimepark, viewguide, roadvideo). The bare spid field is not a fallback for them, since no
	 * getter here reads from one field when another is null.
	 */
	String spid_carwash;
	String appid_carwash;
	String svn_carwash;
	String svn_bus;
	String appid_bus;
	String spid_bus;
	/**
	 * Runtimepark has two svn fields and viewguide has two, but each shares a single spid; this
	 * class does not choose between the two svn values.
	 */
	String svn_runtimepark_jxmobile;
	String svn_runtimepark_knowall;
	/**
	 * Spelled runtmpark, unlike the neighbouring runtimepark fields. Its accessors keep that
	 * spelling (getSpid_runtmpark), so a search for "runtimepark" misses them.
	 */
	String spid_runtmpark;
	String appid_runtimepark;
	String svn_viewguide_51guide;
	String svn_viewguide_touchchina;
	String spid_viewguide;
	/**
	 * Four appid values differ only by the amount in their names and share spid_viewguide; nothing
	 * here maps an amount to an appid, so a caller names the field it wants.
	 */
	String appid_viewguide_oneyuan;
	String appid_viewguide_twoyuan;
	String appid_viewguide_threeyuan;
	String appid_viewguide_fiveyuan;
	String svn_sy_bus;
	String appid_roadvideo;
	String spid_roadvideo;
	String svn_roadvideo;
	/**
	 * A version kept as text; nothing here compares or splits it.
	 */
	String x_agent_version;
	
	//支付时后台鉴权
	String auth_url;
	String month_order_url;//订购的查询接口
	String count_order_url;//用户再次订购判断接口
	String cancel_order_url;//订购退定接口
	String auth_query_url;//鉴权查询接口
	String confirm_order_url;//订购确认接口
	String get_checkcode_url;//发送验证吗接口
	//景区支付时后台鉴权
	String spot_query_all_order_url;//查询所有景区产品
	String spot_auth_order_url;//景区订购退定接口
	String spot_query_order_url;//景区订购查询接口
	String spot_count_order_url;//景区用户再次订购判断接口
	String spot_confirm_order_url;//景区订购确认接口
	
	/**
	 * Stored as given, like the field after it; any list or code format inside the text is not
	 * parsed here.
	 */
	String support_service;
	String hand_direction;
	
	String is_first_prompt_msg;//判断是否是电信用户首次登陆
	
	//---------通过OAP获取手机号码-start------------
	String get_phone_number_url;//获取上网手机号
	String get_encode_phone_number_url;//获取加密的上网手机号
	String login_phone_number_cache;//是否缓存登录的手机号码
	//---------通过OAP获取手机号码-end------------
	
	//---------C类广告相关的接口start--------
	String loc_page_obtain_url_apv;//Push页面内容获取接口
	String loc_dynamic_layer_url_apv;//广告内容获取接口
	String loc_dynamic_layer_info_url_apv;//信息内容获取接口
	String loc_upload_behavior_url_apv;//加载信息采集接口
	String localliferequest_url;//C类文件从msg下载
	String loc_host_url;
	String loc_coupon_download_url;
	/**
	 * Unlike its neighbours this name has no _url suffix, but it is stored the same way, as
	 * unchecked text.
	 */
	String localclicked;
	//---------C类广告相关的接口end----------------
	String hot_scenic_detail_url;//景点详情接口
	
	
	//-------空中短信参数----------
	String  free_bind_retry_time_span;
	String  get_token_share_key;
	String  get_token_url;
	String  get_token_sms_des_address;
	/**
	 * Timeouts, counts and spans in this group are text with no default set here; a reader has to
	 * supply its own fallback when a getter returns null.
	 */
	String  get_token_send_msg_time_out;
	String  get_token_send_sms_count;
	String  get_token_repeate_count;
	String  get_token_repeate_time_span;

	/**
	 * A time span kept as text whose unit is not recorded in this class.
	 */
	String  msp_status_check_time_span;
	
	/**
	 * A base address. Nothing in this class joins it to other paths, so whether it ends in a
	 * separator matters to whoever builds addresses from it.
	 */
	String  ap_base_url_apv;//基础url
	
	// 接入地址
	String hmp_protocol_version;
	String hmp_url;
	/**
	 * A switch like location_autonavi_turn_on, kept as text and independent of hmp_url; setting
	 * the address does not set this flag.
	 */
	String hmp_amap_url_protocol_turn_on;

	//超时设置
	String hmp_connection_time_out_default;
	/**
	 * The connection and socket timeouts are separate fields; setting one leaves the other null
	 * until it is set too.
	 */
	String hmp_socket_time_out_default;

	// 日志上传配置文件
	String log_status;
	/**
	 * The support flag and the path that follows are not kept consistent with each other: a path
	 * may be set while the flag is off or null, or the reverse.
	 */
	String supported_log_file_config;
	String log_config_file_path;
	String atrack_status;
	
	//特殊配置文件
	String supported_special_config;
	/**
	 * This flag-and-path pair is distinct from supported_special_config_page and
	 * special_config_page_file_path further down; the two pairs share no storage.
	 */
	String special_config_file_path;
	
	/**
	 * Stored as given; no format is imposed on the text.
	 */
	String last_call_log;
	
	String gps_check;//gps提示
	
	String  market_share_key ;
	String  market_base_url;
	String  splashy_id_url;
	String  splashy_info_url;
	
	/**
	 * A flag held as text; the getter returns null until it is set, which readers must treat as
	 * distinct from any explicit value.
	 */
	String  disclaimer_show_next_time;
	
	String  action_recommend_id_url ;
	String  action_recommend_img_url ;
	String  action_recommend_switch;
	/**
	 * An interval held as text alongside the switch above; the switch is not derived from whether
	 * the interval is set, or from its value.
	 */
	String  action_recommend_interval;
	
	/**
	 * The realtimebus settings are five separate strings; any structure inside one of them, such
	 * as separators, is not parsed here.
	 */
	String  realtimebus_smstip;    
	String  realtimebus_disstation;
	String  realtimebus_timerset;
	String  realtimebus_updowntime;
	String  realtimebus_week;
	
	
	
	/**
	 * Four auth switches, one per service. Each is independent text, so turning one on says
	 * nothing about the others, and null stays distinct from an explicit off value.
	 */
	String runtime_park_auth_switch;
	String runtime_bus_auth_switch;
	String car_wash_auth_switch;
	String road_video_auth_switch;
	
	String if_report;
	/**
	 * Kept as text alongside if_report and up_number; the three are set one at a time and are
	 * never checked against one another.
	 */
	String up_frequency;
	String up_number;
	
	//特殊配置文件的页面提示
	String supported_special_config_page;
	String special_config_page_file_path;
	
	String help_webview_url;
	String message_time_span;
	
	/**
	 * A span held as text, like message_time_span above; no unit or range is enforced.
	 */
	String background_time_span;
	
	String disclaimer;
	/**
	 * The test number and the un number below are separate fields; setting the main number fills
	 * in neither of them.
	 */
	String register_cmcc_number;
	String register_cmcc_test_number;
	//联通注册号码
	String register_un_number;
	/**
	 * Login, logout, push and first-use settings are each a separate text value, with no defaults
	 * and no relation enforced among them.
	 */
	String manual_login;
	String manual_logout;
	String message_push;
	String first_login;
	String onekey_first_use;
	//是否显示累积导航次数
	String navi_mileage;
	/**
	 * Read and written independently of navi_mileage above.
	 */
	String navi_auth;
	
	/**
	 * Returns the stored reference unchanged, or null before the setter runs. Accessors are listed
	 * in an order unrelated to the field order above, so find a pair by name rather than by
	 * position.
	 */
	public String getHot_scenic_detail_url() {
		return hot_scenic_detail_url;
	}

	/**
	 * Accepts null, which clears the value so the getter returns null again; an empty string is
	 * stored as is and stays distinct from null.
	 */
	public void setHot_scenic_detail_url(String hot_scenic_detail_url) {
		this.hot_scenic_detail_url = hot_scenic_detail_url;
	}

	public String getLast_call_log() {
		return last_call_log;
	}

	public void setLast_call_log(String last_call_log) {
		this.last_call_log = last_call_log;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getSpid() {
		return spid;
	}

	/**
	 * Writes only spid; the per-service spid fields below are untouched.
	 */
	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getSpid_carwash() {
		return spid_carwash;
	}

	public void setSpid_carwash(String spid_carwash) {
		this.spid_carwash = spid_carwash;
	}

	public String getAppid_carwash() {
		return appid_carwash;
	}

	public void setAppid_carwash(String appid_carwash) {
		this.appid_carwash = appid_carwash;
	}

	public String getSvn_carwash() {
		return svn_carwash;
	}

	public void setSvn_carwash(String svn_carwash) {
		this.svn_carwash = svn_carwash;
	}

	/**
	 * Accessors for this set appear as spid, appid, svn, while the fields are declared as svn,
	 * appid, spid; order carries no meaning here.
	 */
	public String getSpid_bus() {
		return spid_bus;
	}

	public void setSpid_bus(String spid_bus) {
		this.spid_bus = spid_bus;
	}

	public String getAppid_bus() {
		return appid_bus;
	}

	public void setAppid_bus(String appid_bus) {
		this.appid_bus = appid_bus;
	}

	public String getSvn_bus() {
		return svn_bus;
	}

	public void setSvn_bus(String svn_bus) {
		this.svn_bus = svn_bus;
	}

	public String getSvn_sy_bus() {
		return svn_sy_bus;
	}

	public void setSvn_sy_bus(String svn_sy_bus) {
		this.svn_sy_bus = svn_sy_bus;
	}

	/**
	 * Keeps the runtmpark spelling of its field, unlike getAppid_runtimepark just below.
	 */
	public String getSpid_runtmpark() {
		return spid_runtmpark;
	}

	public void setSpid_runtmpark(String spid_runtmpark) {
		this.spid_runtmpark = spid_runtmpark;
	}

	public String getAppid_runtimepark() {
		return appid_runtimepark;
	}

	public void setAppid_runtimepark(String appid_runtimepark) {
		this.appid_runtimepark = appid_runtimepark;
	}

	public String getSvn_runtimepark_knowall() {
		return svn_runtimepark_knowall;
	}

	public void setSvn_runtimepark_knowall(String svn_runtimepark_knowall) {
		this.svn_runtimepark_knowall = svn_runtimepark_knowall;
	}

	public String getSvn_runtimepark_jxmobile() {
		return svn_runtimepark_jxmobile;
	}

	public void setSvn_runtimepark_jxmobile(String svn_runtimepark_jxmobile) {
		this.svn_runtimepark_jxmobile = svn_runtimepark_jxmobile;
	}

	public String getSpid_viewguide() {
		return spid_viewguide;
	}

	public void setSpid_viewguide(String spid_viewguide) {
		this.spid_viewguide = spid_viewguide;
	}

	public String getAppid_viewguide_oneyuan() {
		return appid_viewguide_oneyuan;
	}

	public void setAppid_viewguide_oneyuan(String appid_viewguide_oneyuan) {
		this.appid_viewguide_oneyuan = appid_viewguide_oneyuan;
	}

	public String getAppid_viewguide_twoyuan() {
		return appid_viewguide_twoyuan;
	}

	public void setAppid_viewguide_twoyuan(String appid_viewguide_twoyuan) {
		this.appid_viewguide_twoyuan = appid_viewguide_twoyuan;
	}

	public String getAppid_viewguide_threeyuan() {
		return appid_viewguide_threeyuan;
	}

	public void setAppid_viewguide_threeyuan(String appid_viewguide_threeyuan) {
		this.appid_viewguide_threeyuan = appid_viewguide_threeyuan;
	}

	public String getAppid_viewguide_fiveyuan() {
		return appid_viewguide_fiveyuan;
	}

	public void setAppid_viewguide_fiveyuan(String appid_viewguide_fiveyuan) {
		this.appid_viewguide_fiveyuan = appid_viewguide_fiveyuan;
	}

	public String getSvn_viewguide_touchchina() {
		return svn_viewguide_touchchina;
	}

	public void setSvn_viewguide_touchchina(String svn_viewguide_touchchina) {
		this.svn_viewguide_touchchina = svn_viewguide_touchchina;
	}

	/**
	 * The 51guide and touchchina values are read through separate getters; neither falls back to
	 * the other when null.
	 */
	public String getSvn_viewguide_51guide() {
		return svn_viewguide_51guide;
	}

	public void setSvn_viewguide_51guide(String svn_viewguide_51guide) {
		this.svn_viewguide_51guide = svn_viewguide_51guide;
	}

	public String getSvn_roadvideo() {
		return svn_roadvideo;
	}

	public void setSvn_roadvideo(String svn_roadvideo) {
		this.svn_roadvideo = svn_roadvideo;
	}

	public String getSpid_roadvideo() {
		return spid_roadvideo;
	}

	public void setSpid_roadvideo(String spid_roadvideo) {
		this.spid_roadvideo = spid_roadvideo;
	}

	public String getAppid_roadvideo() {
		return appid_roadvideo;
	}

	public void setAppid_roadvideo(String appid_roadvideo) {
		this.appid_roadvideo = appid_roadvideo;
	}

	/**
	 * Returns the version text exactly as set; any version comparison has to happen after
	 * conversion.
	 */
	public String getX_agent_version() {
		return x_agent_version;
	}

	public void setX_agent_version(String x_agent_version) {
		this.x_agent_version = x_agent_version;
	}

	public String getSupported_special_config() {
		return supported_special_config;
	}

	public void setSupported_special_config(String supported_special_config) {
		this.supported_special_config = supported_special_config;
	}

	public String getSpecial_config_file_path() {
		return special_config_file_path;
	}

	public void setSpecial_config_file_path(String special_config_file_path) {
		this.special_config_file_path = special_config_file_path;
	}

	public String getLog_status() {
		return log_status;
	}

	public void setLog_status(String log_status) {
		this.log_status = log_status;
	}

	public String getAtrack_status() {
		return atrack_status;
	}

	public void setAtrack_status(String atrack_status) {
		this.atrack_status = atrack_status;
	}

	public String getSupported_log_file_config() {
		return supported_log_file_config;
	}

	public void setSupported_log_file_config(String supported_log_file_config) {
		this.supported_log_file_config = supported_log_file_config;
	}

	public String getLog_config_file_path() {
		return log_config_file_path;
	}

	public void setLog_config_file_path(String log_config_file_path) {
		this.log_config_file_path = log_config_file_path;
	}

	public String getHmp_protocol_version() {
		return hmp_protocol_version;
	}

	public void setHmp_protocol_version(String hmp_protocol_version) {
		this.hmp_protocol_version = hmp_protocol_version;
	}

	public String getHmp_url() {
		return hmp_url;
	}

	public void setHmp_url(String hmp_url) {
		this.hmp_url = hmp_url;
	}

	public String getHmp_amap_url_protocol_turn_on() {
		return hmp_amap_url_protocol_turn_on;
	}

	public void setHmp_amap_url_protocol_turn_on(
			String hmp_amap_url_protocol_turn_on) {
		this.hmp_amap_url_protocol_turn_on = hmp_amap_url_protocol_turn_on;
	}

	/**
	 * Returns text; a caller converting it gets 15000 from "15000". Because no default lives here,
	 * the null case has to be handled where the value is used.
	 */
	public String getHmp_connection_time_out_default() {
		return hmp_connection_time_out_default;
	}

	public void setHmp_connection_time_out_default(
			String hmp_connection_time_out_default) {
		this.hmp_connection_time_out_default = hmp_connection_time_out_default;
	}

	public String getHmp_socket_time_out_default() {
		return hmp_socket_time_out_default;
	}

	public void setHmp_socket_time_out_default(
			String hmp_socket_time_out_default) {
		this.hmp_socket_time_out_default = hmp_socket_time_out_default;
	}

	public String getFree_bind_retry_time_span() {
		return free_bind_retry_time_span;
	}

	public void setFree_bind_retry_time_span(String free_bind_retry_time_span) {
		this.free_bind_retry_time_span = free_bind_retry_time_span;
	}

	/**
	 * The doubled "get" comes from the field name get_token_share_key; the setter is
	 * setGet_token_share_key.
	 */
	public String getGet_token_share_key() {
		return get_token_share_key;
	}

	public void setGet_token_share_key(String get_token_share_key) {
		this.get_token_share_key = get_token_share_key;
	}

	public String getGet_token_url() {
		return get_token_url;
	}

	public void setGet_token_url(String get_token_url) {
		this.get_token_url = get_token_url;
	}

	public String getGet_token_sms_des_address() {
		return get_token_sms_des_address;
	}

	public void setGet_token_sms_des_address(String get_token_sms_des_address) {
		this.get_token_sms_des_address = get_token_sms_des_address;
	}

	public String getGet_token_send_msg_time_out() {
		return get_token_send_msg_time_out;
	}

	public void setGet_token_send_msg_time_out(String get_token_send_msg_time_out) {
		this.get_token_send_msg_time_out = get_token_send_msg_time_out;
	}

	public String getGet_token_send_sms_count() {
		return get_token_send_sms_count;
	}

	public void setGet_token_send_sms_count(String get_token_send_sms_count) {
		this.get_token_send_sms_count = get_token_send_sms_count;
	}

	public String getGet_token_repeate_count() {
		return get_token_repeate_count;
	}

	public void setGet_token_repeate_count(String get_token_repeate_count) {
		this.get_token_repeate_count = get_token_repeate_count;
	}

	public String getGet_token_repeate_time_span() {
		return get_token_repeate_time_span;
	}

	public void setGet_token_repeate_time_span(String get_token_repeate_time_span) {
		this.get_token_repeate_time_span = get_token_repeate_time_span;
	}

	public String getMsp_status_check_time_span() {
		return msp_status_check_time_span;
	}

	public void setMsp_status_check_time_span(String msp_status_check_time_span) {
		this.msp_status_check_time_span = msp_status_check_time_span;
	}

	public String getLogon_url() {
		return logon_url;
	}

	public void setLogon_url(String logon_url) {
		this.logon_url = logon_url;
	}

	public String getVerify_code_url() {
		return verify_code_url;
	}

	public void setVerify_code_url(String verify_code_url) {
		this.verify_code_url = verify_code_url;
	}

	public String getRegister_token_url() {
		return register_token_url;
	}

	public void setRegister_token_url(String register_token_url) {
		this.register_token_url = register_token_url;
	}

	/**
	 * The accessors keep the field's "inteval" spelling, so a search for "interval" misses them.
	 */
	public String getLocation_inteval_gps() {
		return location_inteval_gps;
	}

	public void setLocation_inteval_gps(String location_inteval_gps) {
		this.location_inteval_gps = location_inteval_gps;
	}

	public String getLocation_distance_gps() {
		return location_distance_gps;
	}

	public void setLocation_distance_gps(String location_distance_gps) {
		this.location_distance_gps = location_distance_gps;
	}

	public String getLocation_inteval_cell() {
		return location_inteval_cell;
	}

	public void setLocation_inteval_cell(String location_inteval_cell) {
		this.location_inteval_cell = location_inteval_cell;
	}

	public String getLocation_distance_cell() {
		return location_distance_cell;
	}

	public void setLocation_distance_cell(String location_distance_cell) {
		this.location_distance_cell = location_distance_cell;
	}

	public String getLocation_inteval_fpp() {
		return location_inteval_fpp;
	}

	public void setLocation_inteval_fpp(String location_inteval_fpp) {
		this.location_inteval_fpp = location_inteval_fpp;
	}

	public String getLocation_distance_fpp() {
		return location_distance_fpp;
	}

	public void setLocation_distance_fpp(String location_distance_fpp) {
		this.location_distance_fpp = location_distance_fpp;
	}

	public String getLocation_autonavi_turn_on() {
		return location_autonavi_turn_on;
	}

	public void setLocation_autonavi_turn_on(String location_autonavi_turn_on) {
		this.location_autonavi_turn_on = location_autonavi_turn_on;
	}

	public String getFpp_service_id() {
		return fpp_service_id;
	}

	public void setFpp_service_id(String fpp_service_id) {
		this.fpp_service_id = fpp_service_id;
	}

	public String getFpp_loc_type() {
		return fpp_loc_type;
	}

	public void setFpp_loc_type(String fpp_loc_type) {
		this.fpp_loc_type = fpp_loc_type;
	}

	public String getFpp_offset() {
		return fpp_offset;
	}

	public void setFpp_offset(String fpp_offset) {
		this.fpp_offset = fpp_offset;
	}

	public String getFpp_reserve() {
		return fpp_reserve;
	}

	public void setFpp_reserve(String fpp_reserve) {
		this.fpp_reserve = fpp_reserve;
	}

	public String getFpp_faild_repeate_count() {
		return fpp_faild_repeate_count;
	}

	public void setFpp_faild_repeate_count(String fpp_faild_repeate_count) {
		this.fpp_faild_repeate_count = fpp_faild_repeate_count;
	}

	public String getFpp_faild_repeate_time_span() {
		return fpp_faild_repeate_time_span;
	}

	public void setFpp_faild_repeate_time_span(
			String fpp_faild_repeate_time_span) {
		this.fpp_faild_repeate_time_span = fpp_faild_repeate_time_span;
	}

	/**
	 * Version text compared with String.compareTo puts "10" before "9"; a numeric comparison needs
	 * each part converted first.
	 */
	public String getConfig_file_version() {
		return config_file_version;
	}

	public void setConfig_file_version(String config_file_version) {
		this.config_file_version = config_file_version;
	}

	public String getMsp_more_detection_url() {
		return msp_more_detection_url;
	}

	public void setMsp_more_detection_url(String msp_more_detection_url) {
		this.msp_more_detection_url = msp_more_detection_url;
	}

	public String getMsp_more_obtain_url() {
		return msp_more_obtain_url;
	}

	public void setMsp_more_obtain_url(String msp_more_obtain_url) {
		this.msp_more_obtain_url = msp_more_obtain_url;
	}

	public String getMsp_notice_detection_url() {
		return msp_notice_detection_url;
	}

	public void setMsp_notice_detection_url(String msp_notice_detection_url) {
		this.msp_notice_detection_url = msp_notice_detection_url;
	}

	public String getMsp_notice_obtain_url() {
		return msp_notice_obtain_url;
	}

	public void setMsp_notice_obtain_url(String msp_notice_obtain_url) {
		this.msp_notice_obtain_url = msp_notice_obtain_url;
	}

	public String getOne_key_number() {
		return one_key_number;
	}

	public void setOne_key_number(String one_key_number) {
		this.one_key_number = one_key_number;
	}

	public String getMsp_update_url() {
		return msp_update_url;
	}

	public void setMsp_update_url(String msp_update_url) {
		this.msp_update_url = msp_update_url;
	}

	/**
	 * Returns only the stored address; the other order and auth addresses in this group are
	 * separate fields read through their own getters.
	 */
	public String getAuth_url() {
		return auth_url;
	}

	public void setAuth_url(String auth_url) {
		this.auth_url = auth_url;
	}

	public String getMonth_order_url() {
		return month_order_url;
	}

	public void setMonth_order_url(String month_order_url) {
		this.month_order_url = month_order_url;
	}

	public String getCount_order_url() {
		return count_order_url;
	}

	public void setCount_order_url(String count_order_url) {
		this.count_order_url = count_order_url;
	}

	public String getCancel_order_url() {
		return cancel_order_url;
	}

	public void setCancel_order_url(String cancel_order_url) {
		this.cancel_order_url = cancel_order_url;
	}

	public String getAuth_query_url() {
		return auth_query_url;
	}

	public void setAuth_query_url(String auth_query_url) {
		this.auth_query_url = auth_query_url;
	}

	public String getConfirm_order_url() {
		return confirm_order_url;
	}

	public void setConfirm_order_url(String confirm_order_url) {
		this.confirm_order_url = confirm_order_url;
	}

	public String getGet_checkcode_url() {
		return get_checkcode_url;
	}

	public void setGet_checkcode_url(String get_checkcode_url) {
		this.get_checkcode_url = get_checkcode_url;
	}

	public String getSpot_query_all_order_url() {
		return spot_query_all_order_url;
	}

	public void setSpot_query_all_order_url(String spot_query_all_order_url) {
		this.spot_query_all_order_url = spot_query_all_order_url;
	}

	public String getSpot_auth_order_url() {
		return spot_auth_order_url;
	}

	public void setSpot_auth_order_url(String spot_auth_order_url) {
		this.spot_auth_order_url = spot_auth_order_url;
	}

	public String getSpot_query_order_url() {
		return spot_query_order_url;
	}

	public void setSpot_query_order_url(String spot_query_order_url) {
		this.spot_query_order_url = spot_query_order_url;
	}

	public String getSpot_confirm_order_url() {
		return spot_confirm_order_url;
	}

	public void setSpot_confirm_order_url(String spot_confirm_order_url) {
		this.spot_confirm_order_url = spot_confirm_order_url;
	}

	public String getSpot_count_order_url() {
		return spot_count_order_url;
	}

	public void setSpot_count_order_url(String spot_count_order_url) {
		this.spot_count_order_url = spot_count_order_url;
	}

	public String getGet_phone_number_url() {
		return get_phone_number_url;
	}

	public void setGet_phone_number_url(String get_phone_number_url) {
		this.get_phone_number_url = get_phone_number_url;
	}

	public String getGet_encode_phone_number_url() {
		return get_encode_phone_number_url;
	}

	public void setGet_encode_phone_number_url(String get_encode_phone_number_url) {
		this.get_encode_phone_number_url = get_encode_phone_number_url;
	}

	/**
	 * Despite the flag-like name this returns text; a caller testing it has to compare its content
	 * with equals.
	 */
	public String getLogin_phone_number_cache() {
		return login_phone_number_cache;
	}

	public void setLogin_phone_number_cache(String login_phone_number_cache) {
		this.login_phone_number_cache = login_phone_number_cache;
	}

	public String getSplashy_id_url() {
		return splashy_id_url;
	}

	public void setSplashy_id_url(String splashy_id_url) {
		this.splashy_id_url = splashy_id_url;
	}

	public String getSplashy_info_url() {
		return splashy_info_url;
	}

	public void setSplashy_info_url(String splashy_info_url) {
		this.splashy_info_url = splashy_info_url;
	}

	public String getAction_recommend_id_url() {
		return action_recommend_id_url;
	}

	public void setAction_recommend_id_url(String action_recommend_id_url) {
		this.action_recommend_id_url = action_recommend_id_url;
	}

	public String getAction_recommend_img_url() {
		return action_recommend_img_url;
	}

	public void setAction_recommend_img_url(String action_recommend_img_url) {
		this.action_recommend_img_url = action_recommend_img_url;
	}

	public String getAction_recommend_switch() {
		return action_recommend_switch;
	}

	public void setAction_recommend_switch(String action_recommend_switch) {
		this.action_recommend_switch = action_recommend_switch;
	}

	public String getAction_recommend_interval() {
		return action_recommend_interval;
	}

	public void setAction_recommend_interval(String action_recommend_interval) {
		this.action_recommend_interval = action_recommend_interval;
	}

	public String getDisclaimer_show_next_time() {
		return disclaimer_show_next_time;
	}

	public void setDisclaimer_show_next_time(String disclaimer_show_next_time) {
		this.disclaimer_show_next_time = disclaimer_show_next_time;
	}

	/**
	 * Returns raw text, so "1" and "1 " differ under equals because no setter trims.
	 */
	public String getRuntime_park_auth_switch() {
		return runtime_park_auth_switch;
	}

	public void setRuntime_park_auth_switch(String runtime_park_auth_switch) {
		this.runtime_park_auth_switch = runtime_park_auth_switch;
	}

	public String getRuntime_bus_auth_switch() {
		return runtime_bus_auth_switch;
	}

	public void setRuntime_bus_auth_switch(String runtime_bus_auth_switch) {
		this.runtime_bus_auth_switch = runtime_bus_auth_switch;
	}

	public String getCar_wash_auth_switch() {
		return car_wash_auth_switch;
	}

	public void setCar_wash_auth_switch(String car_wash_auth_switch) {
		this.car_wash_auth_switch = car_wash_auth_switch;
	}

	public String getRoad_video_auth_switch() {
		return road_video_auth_switch;
	}

	public void setRoad_video_auth_switch(String road_video_auth_switch) {
		this.road_video_auth_switch = road_video_auth_switch;
	}

	/**
	 * Returns null until set; a reader deciding whether to report must choose how to treat that
	 * case.
	 */
	public String getIf_report() {
		return if_report;
	}

	public void setIf_report(String if_report) {
		this.if_report = if_report;
	}

	public String getUp_frequency() {
		return up_frequency;
	}

	public void setUp_frequency(String up_frequency) {
		this.up_frequency = up_frequency;
	}

	public String getUp_number() {
		return up_number;
	}

	public void setUp_number(String up_number) {
		this.up_number = up_number;
	}

	public String getSupported_special_config_page() {
		return supported_special_config_page;
	}

	public void setSupported_special_config_page(
			String supported_special_config_page) {
		this.supported_special_config_page = supported_special_config_page;
	}

	public String getSpecial_config_page_file_path() {
		return special_config_page_file_path;
	}

	public void setSpecial_config_page_file_path(
			String special_config_page_file_path) {
		this.special_config_page_file_path = special_config_page_file_path;
	}

	public String getMarket_share_key() {
		return market_share_key;
	}

	public void setMarket_share_key(String market_share_key) {
		this.market_share_key = market_share_key;
	}

	public String getMarket_base_url() {
		return market_base_url;
	}

	public void setMarket_base_url(String market_base_url) {
		this.market_base_url = market_base_url;
	}

	public String getHelp_webview_url() {
		return help_webview_url;
	}

	public void setHelp_webview_url(String help_webview_url) {
		this.help_webview_url = help_webview_url;
	}

	public String getMessage_time_span() {
		return message_time_span;
	}

	public void setMessage_time_span(String message_time_span) {
		this.message_time_span = message_time_span;
	}

	public String getBackground_time_span() {
		return background_time_span;
	}

	public void setBackground_time_span(String background_time_span) {
		this.background_time_span = background_time_span;
	}

	/**
	 * Returns the stored text unchanged; no encoding or length limit is applied.
	 */
	public String getDisclaimer() {
		return disclaimer;
	}

	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}

	public String getLocalclicked() {
		return localclicked;
	}

	public void setLocalclicked(String localclicked) {
		this.localclicked = localclicked;
	}

	public String getGps_check() {
		return gps_check;
	}

	public void setGps_check(String gps_check) {
		this.gps_check = gps_check;
	}

	public String getManual_login() {
		return manual_login;
	}

	public void setManual_login(String manual_login) {
		this.manual_login = manual_login;
	}

	public String getManual_logout() {
		return manual_logout;
	}

	public void setManual_logout(String manual_logout) {
		this.manual_logout = manual_logout;
	}

	public String getSupport_service() {
		return support_service;
	}

	public void setSupport_service(String support_service) {
		this.support_service = support_service;
	}

	/**
	 * Returns text rather than a boolean. Boolean.parseBoolean maps "1" to false and only a
	 * case-insensitive "true" to true, so the reader must know which form is stored.
	 */
	public String getIs_first_prompt_msg() {
		return is_first_prompt_msg;
	}

	public void setIs_first_prompt_msg(String is_first_prompt_msg) {
		this.is_first_prompt_msg = is_first_prompt_msg;
	}

	public String getOnekey_first_use() {
		return onekey_first_use;
	}

	public void setOnekey_first_use(String onekey_first_use) {
		this.onekey_first_use = onekey_first_use;
	}

	public String getNavi_mileage() {
		return navi_mileage;
	}

	public void setNavi_mileage(String navi_mileage) {
		this.navi_mileage = navi_mileage;
	}

	public String getNavi_auth() {
		return navi_auth;
	}

	public void setNavi_auth(String navi_auth) {
		this.navi_auth = navi_auth;
	}

	public String getMessage_push() {
		return message_push;
	}

	public void setMessage_push(String message_push) {
		this.message_push = message_push;
	}

	public String getFirst_login() {
		return first_login;
	}

	public void setFirst_login(String first_login) {
		this.first_login = first_login;
	}

	public String getHand_direction() {
		return hand_direction;
	}

	public void setHand_direction(String hand_direction) {
		this.hand_direction = hand_direction;
	}

	/**
	 * The cmcc, cmcc test and un numbers each have their own getter; none of them derives its
	 * value from another.
	 */
	public String getRegister_cmcc_number() {
		return register_cmcc_number;
	}

	public void setRegister_cmcc_number(String register_cmcc_number) {
		this.register_cmcc_number = register_cmcc_number;
	}

	public String getRegister_cmcc_test_number() {
		return register_cmcc_test_number;
	}

	public void setRegister_cmcc_test_number(String register_cmcc_test_number) {
		this.register_cmcc_test_number = register_cmcc_test_number;
	}

	public String getRegister_un_number() {
		return register_un_number;
	}

	public void setRegister_un_number(String register_un_number) {
		this.register_un_number = register_un_number;
	}

	/**
	 * The loc_*_apv addresses have separate accessors; setting one leaves the rest null until each
	 * is set.
	 */
	public String getLoc_page_obtain_url_apv() {
		return loc_page_obtain_url_apv;
	}

	public void setLoc_page_obtain_url_apv(String loc_page_obtain_url_apv) {
		this.loc_page_obtain_url_apv = loc_page_obtain_url_apv;
	}

	public String getLoc_dynamic_layer_url_apv() {
		return loc_dynamic_layer_url_apv;
	}

	public void setLoc_dynamic_layer_url_apv(String loc_dynamic_layer_url_apv) {
		this.loc_dynamic_layer_url_apv = loc_dynamic_layer_url_apv;
	}

	public String getLoc_dynamic_layer_info_url_apv() {
		return loc_dynamic_layer_info_url_apv;
	}

	public void setLoc_dynamic_layer_info_url_apv(
			String loc_dynamic_layer_info_url_apv) {
		this.loc_dynamic_layer_info_url_apv = loc_dynamic_layer_info_url_apv;
	}

	public String getLoc_upload_behavior_url_apv() {
		return loc_upload_behavior_url_apv;
	}

	public void setLoc_upload_behavior_url_apv(String loc_upload_behavior_url_apv) {
		this.loc_upload_behavior_url_apv = loc_upload_behavior_url_apv;
	}

	public String getDianziyan_update_url() {
		return dianziyan_update_url;
	}

	public void setDianziyan_update_url(String dianziyan_update_url) {
		this.dianziyan_update_url = dianziyan_update_url;
	}

	public String getLocalliferequest_url() {
		return localliferequest_url;
	}

	public void setLocalliferequest_url(String localliferequest_url) {
		this.localliferequest_url = localliferequest_url;
	}

	public String getLoc_host_url() {
		return loc_host_url;
	}

	public void setLoc_host_url(String loc_host_url) {
		this.loc_host_url = loc_host_url;
	}

	public String getLoc_coupon_download_url() {
		return loc_coupon_download_url;
	}

	public void setLoc_coupon_download_url(String loc_coupon_download_url) {
		this.loc_coupon_download_url = loc_coupon_download_url;
	}

	/**
	 * Returns the base exactly as stored; appending "b" to a stored "x/a" gives "x/ab", because
	 * nothing here inserts a separator.
	 */
	public String getAp_base_url_apv() {
		return ap_base_url_apv;
	}

	public void setAp_base_url_apv(String ap_base_url_apv) {
		this.ap_base_url_apv = ap_base_url_apv;
	}

	public String getRealtimebus_smstip() {
		return realtimebus_smstip;
	}

	public void setRealtimebus_smstip(String realtimebus_smstip) {
		this.realtimebus_smstip = realtimebus_smstip;
	}

	public String getRealtimebus_disstation() {
		return realtimebus_disstation;
	}

	public void setRealtimebus_disstation(String realtimebus_disstation) {
		this.realtimebus_disstation = realtimebus_disstation;
	}

	public String getRealtimebus_timerset() {
		return realtimebus_timerset;
	}

	public void setRealtimebus_timerset(String realtimebus_timerset) {
		this.realtimebus_timerset = realtimebus_timerset;
	}

	public String getRealtimebus_updowntime() {
		return realtimebus_updowntime;
	}

	public void setRealtimebus_updowntime(String realtimebus_updowntime) {
		this.realtimebus_updowntime = realtimebus_updowntime;
	}

	/**
	 * Returns the stored text; any list or code inside it is left for the reader to split.
	 */
	public String getRealtimebus_week() {
		return realtimebus_week;
	}

	/**
	 * Replaces the previous reference outright; there is no merge with an earlier value.
	 */
	public void setRealtimebus_week(String realtimebus_week) {
		this.realtimebus_week = realtimebus_week;
	}


}
