/*
 * Holds the key strings under which the settings store keeps each value; AutoNaviSettingConfig
 * passes these constants to SharedPreferences, so the string value, not the constant name,
 * identifies the stored data. Changing a value here leaves any entry saved under the old string
 * unreadable, and reads then fall back to their defaults. Two constants that share one string
 * address the same entry.
 */
package com.bridevex.birdmap.config;

public interface AutoNaviSettingDataEntry {

    public static final String SHAREDPREFERENCE_USERNUMBER = "usernumber";
    public static final String SHAREDPREFERENCE_TOKEN = "aoisdktoken";
    public static final String SHAREDPREFERENCE_UPDATE = "newroadlive";

    /**
     * These center keys are separate from the X, Y, Z, D and C entries below, which init seeds as
     * ints; writing one group does not change the other.
     */
    public static final String JALNOVIO_CENTER_XPOS = "CX";
    public static final String JALNOVIO_CENTER_YPOS = "CY";
    public static final String JALNOVIO_CENTER_ZOOM = "CZ";
    public static final String JALNOVIO_CENTER_CITYNAME = "CCityName";
    public static final String JALNOVIO_CENTER_PROVINCE = "CProvinceName";
    public static final String JALNOVIO_CENTER_CITYCODE = "CCityCode";
    public static final String JALNOVIO_CENTER_ADCODE = "Cadcode";
    /**
     * APPVERSION_KEY, this key and JALNOVIO_GUIDE_LEAD share the "Disclaimer1.1" prefix but are
     * three distinct keys.
     */
    public static final String JALNOVIO_VERSION_NAME = "Disclaimer1.1version";
    public static final String JALNOVIO_IS_NAVIING = "jalnovio_is_naviing";
    public static final String JALNOVIO_IS_REFRESH_ROUTE = "jalnovio_is_refresh_route";
    public static final String JALNOVIO_OFFLINEDOWNLOAD_SHOWTIP = "offlinedownload_showed";
    public static final String JALNOVIO_OVERLAY_SATELLITE = "satellite";
    public static final String JALNOVIO_OVERLAY_TRAFFIC = "traffic";
    public static final String JALNOVIO_OVERLAY_NAVI_TRAFFIC = "navi_traffic";
    public static final String JALNOVIO_OVERLAY_SAVEOVERLAY = "isSaveOverLay";
    public static final String JALNOVIO_OVERLAY_INDOORMAP = "InroomMapOverlay";
    public static final String JALNOVIO_OVERLAY_TRAFFICE_EVENT = "isTrafficeEvent";
    /**
     * init seeds these with "010" and the matching city name, so the current-city getters return
     * those until a setter changes them.
     */
    public static final String JALNOVIO_CURRENT_CITYCODE = "CenterCityCode";
    public static final String JALNOVIO_CURRENT_CITYNAME = "CenterCityName";
    /**
     * Single-letter keys for map position, zoom, bearing and tilt; init stores all five as ints.
     */
    public static final String JALNOVIO_MAP_X = "X";
    public static final String JALNOVIO_MAP_Y = "Y";
    public static final String JALNOVIO_MAP_ZOOM = "Z";
    public static final String JALNOVIO_MAP_BEARING = "D";
    public static final String JALNOVIO_MAP_TILT = "C";
    public static final String JALNOVIO_NAVI_MAPMODE = "NaviMapMode";
    public static final String JALNOVIO_NAVI_KEEP_SCREENON = "screenon";
    public static final String JALNOVIO_MAP_KEEP_SCREENON = "screenonmap";
    public static final String JALNOVIO_NAVI_SCREENMODE = "ScreenMode";
    public static final String JALNOVIO_NAVI_ROADSTATUSPLAY = "RoadStatusPlay";
    public static final String JALNOVIO_NAVI_EMULATORSPEEDINDEX = "emulatorSpeedIndex";
    /**
     * Read as an int with the default 32769 in both init and getPathStrategy.
     */
    public static final String JALNOVIO_PATHCALCTYPE = "pathCalcType_multi";
    /**
     * Backs the offline-map auto-download flag; the matching auto-update flag uses the literal key
     * "localmapupdate" rather than a constant here.
     */
    public static final String JALNOVIO_LOCALMAP_DOWNLOAD = "localmapdownload3_3";
    public static final String JALNOVIO_ISOPENTMC = "isOpenTmc3_1";
    public static final String JALNOVIO_ONEKEYSHAKE = "oneKeyShake";
    public static final String JALNOVIO_SHOWFLOATGUIDEMAP = "showFloatGuideMap";
    public static final String JALNOVIO_SHOWFLOATGUIDESHR = "showFloatGuideShr";
    public static final String JALNOVIO_SHOWFLOATGUIDEREC = "showFloatGuideRec";

    /**
     * Holds a boolean read by isFirstStartThisVersion, not a version string.
     */
    public static final String APPVERSION_KEY = "Disclaimer1.1";

    public static final String FLOW_NOW = "flowNow";
    public static final String NOTIC_UPDATE = "newnotic";
    public static final String REDENVELOP_GUIDE_INVITE = "redeninvite";
    public static final String AUTO_DATA = "autoData";
    public static final String WI_FI = "wifi";

    public static final String NORMAL_MAP_VERSION = "NormalMapVersion";
    public static final String SATELLITE_MAP_VERSION = "MapVersion";

    public static final String OFFLINEMAP_AUTODOWNLOAD_PROMPT = "offlinemap_autocheck";
    public static final String OFFLINEMAP_AUTODOWNLOAD_FIRST = "offlinemap_first_check";

    public static final String CMCC_PUSH_REGID = "push_regid";
    public static final String CMCC_PUSH_URL = "push_url";

    public static final String NAVI_DAY_AND_NIGHT_MODE = "navi_day_and_night_mode";
    public static final String NAVI_SHOW_CROSS_IMG = "navi_show_cross_img";
    /**
     * Holds the Jackson JSON text of a City object rather than a plain value.
     */
    public static final String JALNOVIO_SWITCH_CITY = "SWITCHCITY";

    public static final String MAP_CENTER_LATITUDE = "map_center_latitude";
    public static final String MAP_CENTER_LONGITUDE = "map_center_longitude";

    public static final String NAVI_ELECTRONIC_EYE_PLAY = "navi_electronic_eye_play";

    public static final String NAVI_AUTO_PATH_FINDER = "navi_auto_path_finder";

    public static final String NAVI_PANEL_MODE = "navi_panel_mode";

    public static final String NAVI_MUSIC_COMMAND = "navi_music_command";

    /**
     * Both constants hold "navi_broadcast_mode", so either one addresses the boolean that
     * isBroadcastModeCONCISE reads and init seeds with false.
     */
    public static final String NAVI_BROADCAST_CONCISE = "navi_broadcast_mode";
    public static final String NAVI_BROADCAST_MODE_CONCISE = "navi_broadcast_mode";

    public static final String LAST_ROUTE_CALC_MODE = "last_route_mode";

    public static final String BUSCALC_MODE = "bus_calc_mode";

    /**
     * The boolean behind isCMCCLeaded and setCMCCLeaded, read with default false and not seeded by
     * init.
     */
    public static final String JALNOVIO_GUIDE_LEAD = "Disclaimer1.1lead";

    public static final String NAVI_IS_DAY_TIME = "navi_is_day_time";

    /**
     * Traffic counters stored as longs, which init seeds with 0 when they are missing.
     */
    public static final String WIFI_FLOW = "WifiFlow";
    public static final String WHOLE_FLOW = "WholeFlow";
    public static final String NET_FLOW = "netFlow";

    /**
     * Monthly counterparts stored as strings rather than longs, also seeded by init.
     */
    public static final String WIFI_MONTH_FLOW = "wifiMonthFlow";
    public static final String NET_MONTH_FLOW = "netMonthFlow";
    public static final String MONTH_FLOW = "monthFlow";

    public static final String MAP_TEXT_SIZE = "map_text_size";

    public static final String MY_CAR = "my_car";

    public static final String FIST_LOGIN = "first_login";

    public static final String PERMISSIONS = "permissions";
    /**
     * Not seeded by init; both read true until set, and only a change made through setMapInChina
     * to MAP_IN_CHINA triggers the Notifier callbacks.
     */
    public static final String LOCATION_IN_CHINA = "location_in_china";
    public static final String MAP_IN_CHINA = "map_in_china";
}
