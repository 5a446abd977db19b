/*
 * Defines the one method a web page may call through the WebView bridge, taking and returning a
 * string, plus a set of string constants that an implementer and a page can agree on. HostJsScope
 * reaches an implementation by casting the WebView's tag to this type and delegating to
 * ClientJalnoVio. Every field is implicitly public, static and final, so each is a compile-time
 * constant shared by all implementers.
 */
package com.bridevex.birdmap.locversion.view.viewinterface;

import android.webkit.JavascriptInterface;

public interface JavaScriptInterface {
    /**
     * STATUS, DATA, TYPE and CALLBACK hold short key names rather than action tokens. Because they
     * are constant expressions, they can serve as case labels in a string switch as well as in
     * equals checks.
     */
    public String STATUS = "status";
    public String DATA = "data";


    /**
     * From here on, each TYPE_ constant holds a lowercase token. Matching by equals or by a switch
     * is exact and case-sensitive, so a sender must use the literal value, not the constant's
     * name.
     */
    public String TYPE = "type";
    public String POIID_DETAIL = "poi_id_detail";
    public String MAP_COUNTRY = "go_country";
    public String BIRD_NAME_SEARCH = "search_bird";
    /**
     * The token here is the literal "get_showsation", which is spelled differently from the
     * constant name. Matching goes by the value.
     */
    public String TPYE_GET_SHOWSTATION = "get_showsation";
    public String TYPE_QUERY_CITYINFO = "querycityinfo";
    public String TYPE_COMMON_SHARE = "common_share";
    public String TYPE_NEARBY_SEARCH = "on_nearby_search";
    public String TYPE_DONE_LEAD = "done_lead";
    public String TYPE_MESSAGE_RECOMMEND = "to_msg_recommend";
    public String TYPE_ACTION_RECOMMEND = "to_action_recommend";
    public String TYPE_APP_RECOMMEND = "to_app_recommend";
    public String TYPE_PATH_PLANNING = "on_path_planning";
    public String TYPE_ON_REGIRESUME = "regiresume";
    public String TYPE_ON_CARWASH_CANCELORDER = "on_carwash_cancelorder";
    public String TYPE_HAS_LOGIN = "is_login";
    public String TYPE_HAS_USER_LOGIN = "has_user_login";
    public String TYPE_GO_MONTHPAY_ORDER = "go_monthpay_order";
    public String TYPE_GO_DRIEILEGAL_ORDER = "go_driveremind_order";
    public String TYPE_NEARBY_CARWASH = "nearby_carwash";
    public String TYPE_GET_CARWASH_AUTH = "get_carwash_auth";
    public String TYPE_ON_USERLOGIN = "on_userlogin";
    public String TYPE_ADD_BUS_TIP = "addbustip";
    public String TYPE_GO_POI_MAP = "go_poi_map";
    public String TYPE_DEL_BUS_TIP = "delbustip";
    public String TYPE_GET_BUSLINESTAIONTIPS = "get_buslinestaiontips";
    public String TYPE_NEARBY_SCENERY = "nearby_scenery";

    public String TYPE_NEARBY_HOTEL = "nearby_hotel";
    public String TYPE_GET_APP_INFO = "get_appinfo";
    public String TYPE_POI_TOMAP = "poi_to_map";
    public String TYPE_GOBACK = "on_go_back";
    public String TYPE_POIS = "pois";
    public String TYPE_POIDETAILS = "poidetails";
    public String TYPE_BUSIINFO_DISTANCE = "to_busiinfo_distance";
    public String TYPE_BUSLINE_BYID = "buslinebyid";
    public String TYPE_BUSSET_ALERT = "bussetalert";

    public String TYPE_WAIT_LOCATION = "wait_location";
    public String TYPE_AJAX = "ajax";
    public String TYPE_REDIRECT = "redirect";
    public String TYPE_CHANGEWEB = "changeweb";
    public String TYPE_SHARE = "share";
    public String TYPE_SEARCH = "search";
    public String TYPE_GET_URL = "geturl";
    public String TYPE_NAVITO = "navito";
    public String TYPE_NAVIPLAN = "naviplan";
    public String TYPE_CALDISTANCE = "distance";
    public String TYPE_ADVERTISEMENT = "advertisement";
    public String TYPE_STREETVIEW = "streetview";
    public String TYPE_CLOSECONTAINER = "closecontainer";
    public String TYPE_THIRD_PACKAGE = "package";
    public String TYPE_REG_KEYEVENT = "reg_keyevent";
    public String TYPE_ORDER = "order";
    public String TYPE_TOAST = "toast";
    public String TYPE_SEARCHBUSLINE = "searchbusline";
    public String TYPE_PHONENUMBER = "phonenum";
    public String TYPE_LISTDIALOG = "tanchu";
    public String TYPE_CATEGORY_SEARCHNEARBY = "category_searchnearby";
    public String TYPE_CATEGORY_SEARCHMORE = "category_searchmore";
    public String TYPE_LOGIN = "login";
    public String TYPE_REG_RELOAD = "reg_reload";
    public String TYPE_GET_CURRENTCITY = "currentcity";
    public String TYPE_GET_SWITCHCITY = "get_switchcity";
    public String TYPE_GOTO_HOTSCENIC = "goto_hotscenic";
    public String TYPE_GOTO_WHEREAREYOU = "goto_whereyou";
    public String TYPE_GOTO_SWITCHCITY = "goto_switchcity";
    public String TYPE_USERKEY = "userkey";
    public String TYPE_BACK_WITH_DATA = "back_with_data";
    public String TYPE_CONFIRM = "confirm";

    public String TYPE_LOAD_HTML_DONE = "loadhtmldone";
    /**
     * CALLBACK sits among the action tokens but, like STATUS and DATA, holds a key name.
     */
    public String CALLBACK = "callback";
    public String TYPE_CONTACTPHONE = "contactphone";
    public String TYPE_COLLECT = "collect";
    public String TYPE_CLEARHISTORY = "clearhistory";
    public String TYPE_COUPON = "promotion";
    public String TYPE_NETSTATUS = "checknetwork";
    public String TYPE_GO_POI_DETAIL = "go_poi_detail";
    public String TYPE_PATH_FOODVIDEO = "food_video";
    public String TYPE_PATH_TRAVELSHARE = "on_share_guide";

    public String TYPE_DATA_MAPPOIS = "mappois";

    public String TYPE_LOCATION_CITYCODE = "location_citycode";
    public String TYPE_LOCATION_XY = "location_xy";
    public String TYPE_GET_SHARE_MODE = "get_share_mode";
    public String TYPE_GET_BUNDLE_DATA = "get_bundle_data";

    //超级小鸟，提交订单
    public String TYPE_SECE_MAKEPAY = "sec_makepay";

    public String TYPE_ADD_DISHLIVE = "add_dishlive";
    public String TYPE_SHOW_DISHLIVE_PIC = "show_dishlivepic";


    public String TYPE_GO_WEB = "go_web";
    public String TYPE_GO_ORDERMANAGER = "go_ordermanager";
    public String TYPE_GO_LOGIN = "go_login";
    public String TYPE_GO_VIDEO = "go_video";
    public String TYPE_GO_GALLERY = "go_gallery";
    public String TYPE_GO_APP_PAGE = "go_app_page";
    public String TYPE_GO_MAINMAP = "go_map";

    public String TYPE_GET_WEATHER_SITUATION = "get_weather_situation";

    /**
     * The annotation marks this method for exposure to page JavaScript once an object is
     * registered with WebView.addJavascriptInterface. WebView runs such calls on a background
     * thread rather than the UI thread, so an implementation that touches views must post that
     * work to the main thread. HostJsScope calls the same method directly from Java, so that call
     * runs on the caller's thread.
     */
    @JavascriptInterface
    public String ClientJalnoVio(String data);
}
