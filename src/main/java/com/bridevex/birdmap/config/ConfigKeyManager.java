/*
 * Holds the string keys under which configuration entries are looked up; config classes such as
 * CheckSmsCodeUrlConfig return these from getKey and getSpecialKey. Every field is implicitly
 * public static final, and as a compile-time constant its value is copied into each class that
 * reads it, so changing a value means recompiling those classes. Lookups match on the string
 * value, not on the constant's name.
 */
package com.bridevex.birdmap.config;

/**
 * An interface used only as a namespace: it declares no methods, and callers read fields as
 * ConfigKeyManager.NAME.
 */
public interface ConfigKeyManager {

    //BEGIN 公用Key start
    String CANCEL_ORDER_URL_KEY = "cancel_order_url";
    /**
     * Names and values do not follow one pattern (some end in _KEY, some in _url), so search by
     * the quoted value when tracing where an entry is read.
     */
    String CONFIRM_ORDER_URL_KEY = "confirm_order_url";
    String MONTH_ORDER_URL_KEY = "month_order_url";
    String COUNT_ORDER_URL_KEY = "count_order_url";
    String RELATION_ORDER_URL_KEY = "relation_order_url";
    String RELATION_CARE_KEY = "relation_care";
    String RELATION_CK_TERM = "relation_ck_term";
    String ONE_KEY_NUMBER_KEY = "one_key_number";
    String DIANZIYAN_URL_KEY = "dianziyan_update_url";
    String HELP_WEBVIEW_URL_KEY = "help_webview_url";
    String FIRST_USE_ONEKEYCALL = "onekey_first_use";
    String LOG_CONFIG_FILE_PATH = "log_config_file_path";
    String LOG_STATUS = "log_status";
    String HOT_SCENIC_DETAIL_URL = "hot_scenic_detail_url";
    String SPOT_AUTH_ORDER_URL_KEY = "spot_auth_order_url";
    String SPOT_CONFIRM_ORDER_URL_KEY = "spot_confirm_order_url";
    String SPOT_QUERY_ORDER_URL_KEY = "spot_query_order_url";
    String SPOT_COUNT_ORDER_URL_KEY = "spot_count_order_url";
    String SPOT_QUERY_ALL_ORDER_URL_KEY = "spot_query_all_order_url";
    String LOCK2DROTATE_KEY = "lock_2d_rotate";
    String GPSCHECK_KEY = "gpsalert";
    String WHERE_ARE_YOU_KEY = "where_are_you";
    String AP_BASE_URL = "ap_base_url";
    String HAND_DIRECTION = "hand_direction";
    /**
     * Has the same value as AP_BASE_URL_V2, so the two constants address one stored entry.
     */
    String AP_BASE_URL_V2_IP_V6 = "ap_base_url_v2";
    String AP_BASE_URL_V2 = "ap_base_url_v2";
    String AP_BASE_URL_V3_YUMING = "ap_base_url_v3_yuming";
    /**
     * Differs from AP_BASE_URL_V3_YUMING by suffix, so the two are separate entries.
     */
    String AP_BASE_URL_V3= "ap_base_url_v3";
    //END


    //BEGIN 分享 start
    String ROAD_LIVE_SHARE_HTML = "rdlv_share_html";
    /**
     * The live-share keys use short prefixes (rdlv_, dl_) in their values that the constant names
     * spell out.
     */
    String DISH_LIVE_SHARE_HTML = "dl_share_html";
    String MARKET_BASE_URL_KEY="market_base_url";
    String MARKET_SHARE_KEY_KEY="market_share_key";
    //END


    //BEGIN 软专 start
    String ATRACK_STATUS_KEY = "atrack_status";

    /**
     * The four fpp_ keys differ only in suffix, and each one names its own entry.
     */
    String FPP_LOC_TYPE_KEY = "fpp_loc_type";
    String FPP_SERVICE_ID_KEY = "fpp_service_id";
    String FPP_OFFSET_KEY = "fpp_offset";
    String FPP_RESERVE_KEY = "fpp_reserve";

    String DISCLAIMER_KEY = "disclaimer";
    String DISCLAIMER_SHOW_NEXT_TIME = "disclaimer_show_next_time";
    /**
     * The values keep the spelling faild_repeate, so a lookup has to use the constant, not a
     * corrected string.
     */
    String FPP_FAILD_REPEATE_COUNT_KEY = "fpp_faild_repeate_count";
    String FPP_FAILD_REPEATE_TIME_SPAN_KEY = "fpp_faild_repeate_time_span";

    String CAR_WASH_AUTH_SWITCH_KEY = "car_wash_auth_switch";
    String ROAD_VIDEO_AUTH_SWITCH_KEY = "road_video_auth_switch";
    String RUNTIME_BUS_AUTH_SWITCH_KEY = "runtime_bus_auth_switch";
    String RUNTIME_PARK_AUTH_SWITCH_KEY = "runtime_park_auth_switch";

    String GET_TOKEN_SEND_MSG_TIME_OUT_KEY = "get_token_send_msg_time_out";
    String GET_TOKEN_SEND_SMS_COUNT_KEY = "get_token_send_sms_count";

    String MESSAGE_PUSH_KEY = "message_push";
    String MESSAGE_TIME_SPAN_KEY = "message_time_span";
    String BACKGROUND_TIME_SPAN_KEY = "background_time_span";

    /**
     * Interval and distance keys come in pairs for fpp, gps and cell, six entries in all.
     */
    String LOCATION_INTEVAL_FPP_KEY = "location_inteval_fpp";
    String LOCATION_DISTANCE_FPP_KEY = "location_distance_fpp";
    String LOCATION_INTEVAL_GPS_KEY = "location_inteval_gps";
    String LOCATION_DISTANCE_GPS_KEY = "location_distance_gps";
    String LOCATION_INTEVAL_CELL_KEY = "location_inteval_cell";
    String LOCATION_DISTANCE_CELL_KEY = "location_distance_cell";

    String GET_TOKEN_URL_KEY = "get_token_url";
    String REGISTER_TOKEN_URL_KEY = "register_token_url";
    String REGISTER_TOKENSEC_URL_KEY = "register_tokensec_url";
    String MSP_CIPHER_KEY = "msp_cipher_key";
    String GET_TOKEN_SMS_DES_ADDRESS_KEY = "get_token_sms_des_address";
    /**
     * Some values carry a register_ prefix that the names drop, and UP_NUMBER_KEY does not: it is
     * up_number.
     */
    String CMCC_TEST_NUMBER_KEY = "register_cmcc_test_number";
    String CMCC_NUMBER_KEY = "register_cmcc_number";
    String UP_NUMBER_KEY = "up_number";
    String UN_NUMBER_KEY = "register_un_number";
    String GET_TOKEN_SHARE_KEY = "get_token_share_key";
    String UP_FREQUENCY_KEY = "up_frequency";
    String GET_TOKEN_REPEATE_COUNT_KEY = "get_token_repeate_count";
    String GET_TOKEN_REPEATE_TIME_SPAN_KEY = "get_token_repeate_time_span";
    String SUPPORTED_LOG_FILE_CONFIG = "supported_log_file_config";
    String IS_FIRST_PROMPT_MESSGE_KEY = "is_first_prompt_msg";
    String FREE_BIND_RETRY_TIME_SPAN_KEY = "free_bind_retry_time_span";
    String CROSS_DOWNLOAD_PROMPT_KEY = "cross_download_prompt";
    String LOC_HOST_URL_KEY = "loc_host_url";
    String LOC_PAGE_OBTAIN_URL_KEY = "loc_page_obtain_url";
    String LOC_DYNAMIC_LAYER_URL_KEY = "loc_dynamic_layer_url";
    String LOC_DYNAMIC_LAYER_INFO_URL_KEY = "loc_dynamic_layer_info_url";

    /**
     * Values here say notice where the names say MESSAGE.
     */
    String MSP_MESSAGE_OBTAIN_URL_KEY = "msp_notice_obtain_url";
    String MSP_MESSAGE_DETECTION_URL_KEY = "msp_notice_detection_url";
    String MSP_MORE_OBTAIN_URL_KEY = "msp_more_obtain_url";
    String MSP_MORE_DETECTION_URL_KEY = "msp_more_detection_url";
    String MSP_STATUS_CHECK_TIME_SPAN = "msp_status_check_time_span";
    String MSP_UPDATE_URL_KEY = "msp_update_url";

    String AUTH_URL_KEY="auth_url";
    String AUTH_QUERY_URL_KEY="auth_query_url";
    String VERIFY_CODE_URL_KEY="verify_code_url";
    /**
     * A separate entry from VERIFY_CODE_URL_KEY, whose value lacks the _graphic suffix.
     */
    String VERIFY_CODE_URL_GRAPHIC_KEY="verify_code_url_graphic";
    //END

    String LOC_UPLOAD_BEHAVIOR_URL_KEY="loc_upload_behavior_url";
    String LOC_COUPON_DOWNLOAD_URL_KEY="loc_coupon_download_url";

    // get token
    String GET_CHECKCODE_URL_KEY = "get_checkcode_url";

    //begin 实时公交
    String REALTIMEBUS_SMSTIP = "realtimebus_smstip";
    String REALTIMEBUS_UPDOWNTIME = "realtimebus_updowntime";
    String REALTIMEBUS_DISSTATION = "realtimebus_disstation";
    String REALTIMEBUS_TIMERSET = "realtimebus_timerset";
    /**
     * The stored string is realtimebus_week, whatever the constant's name.
     */
    String REALTIMEBUS_WEER = "realtimebus_week";


    String ACTION_RECOMMEND_SWITCH_KEY="action_recommend_switch";
    String ACTION_RECOMMEND_IMG_URL="action_recommend_img_url";
    String ACTION_RECOMMEND_ID_URL="action_recommend_id_url";
    String ACTION_RECOMMEND_INTERVAL_KEY="action_recommend_interval";

    /**
     * ConfigManager.loadConfig reads SupportSpecialConfig and SpecialConfigFilePathConfig; these
     * two keys carry names that match them.
     */
    String SERVER_CONFIG_TIMESTAMP_KEY="server_config_timestamp";
    String SPECIAL_CONFIG_FILE_PATH_KEY="special_config_file_path";
    String SUPPORT_SPECIAL_CONFIG_KEY="support_special_config";

    //end

    String ROUGH_ACCURACY_KEY ="rough_accuracy";
    String LOCATION_AUTONAVI_TURN_ON="location_autonavi_turn_on";
    String FETCH_SMSCODE_URL="fetch_smscode_url";
    String GRAPHIC_CODE_URL="graphic_code_url";
    /**
     * The three check_ keys are returned by both getKey and getSpecialKey of
     * CheckManualLoginUrlConfig, CheckGraphicCodeUrlConfig and CheckSmsCodeUrlConfig.
     */
    String CHECK_MANUAL_LOGIN_URL="check_manual_login_url";
    String CHECK_GRAPHIC_CODE_URL="check_graphic_code_url";
    String CHECK_SMSCODE_URL="check_smscode_url";
    String SPLASHY_INFO_URL_KEY="splashy_info_url";
    String SPLASHY_ID_URL_KEY="splashy_id_url";
    String IF_REPORT_KEY="if_report";

    String INTERNET_LOGIN_URL="internet_login_url";
    String INTERNET_REGISTER_URL="internet_register_url";
    String INTERNET_FORGETPASSWD_URL="internet_forgetpassword_url";
    String LOGON_AUTH_URL="logon_auth_url";
    String NAVI_AUTH_KEY= "navi_auth";//导航
    String NAVI_MILEAGE_KEY= "navi_mileage";//导航
    String LOGON_URL_KEY="logon_url";


    String FIRST_LOGIN_KEY="loginmanager_first_login";
    //BEGIN semp protocol
    String HMP_SOCKET_TIME_OUT_DEFAULT_KEY = "hmp_socket_time_out_default";
    String HMP_CONNECTION_TIME_OUT_DEFAULT_KEY = "hmp_connection_time_out_default";
    String HMP_PROTOCOL_VERSION_KEY = "hmp_protocol_version";
    String HMP_URL_KEY = "hmp_url";
    String HMP_AMAP_URL_PROTOCOL_TURN_ON = "hmp_amap_url_protocol_turn_on";
    //END


    String LOCALLIFEINFO_KEY="localliferequest_url";

    String LOCAL_CLICKED_KEY="local_clicked";
    String MANUAL_LOGOUT_KEY="manual_logout";
    String MANUAL_LOGIN_KEY="manual_login";




    /**
     * The encode and plain phone-number URL keys are separate entries.
     */
    String GET_ENCODE_PHONE_NUMBER_URL_KEY = "get_encode_phone_number_url";
    String GET_PHONE_NUMBER_URL_KEY="get_phone_number_url";
    String LOGIN_PHONE_NUMBER_CACHE_KEY="login_phone_number_cache";

    /**
     * The stored string is last_call_log.
     */
    String LAST_CALL_PHONE = "last_call_log";


}
