/*
 * Integer message codes that identify search, suggestion, geocode, network, progress-bar, route
 * planning and POI events. The request-status events use 1001 to 1021, the navigation path results
 * use 0x11110000 and 0x11110001, and the POI actions use 2000 and 2001. All values are distinct,
 * so code that tells messages apart by these numbers can switch on them directly.
 */
package com.bridevex.minimap;

public class MiniHandler{
    /**
     * 搜索请求成功
     */
    public static final int OnSearchComplete = 1001;
    /**
     * 搜索请求错误
     */
    public static final int OnSearchError = 1002;
    /**
     * 联想词请求成功
     */
    public static final int OnSuggestComplete = 1003;
    /**
     * 联想词请求错误
     */
    public static final int OnSuggestError = 1004;
    /**
     * 解析Geocode信息成功
     */
    public static final int OnGeoComplete = 1005;
    /**
     * 解析Geocode信息错误
     */
    public static final int OnGeoError = 1006;
    /**
     * 网络异常
     */
    public static final int OnNetError = 1007;
    /**
     * 终点POI
     */
    public static final int OnSetEndPOI = 1008;
    /**
     * 结束联想操作
     */
    public static final int OnEndSuggest = 1009;
    /**
     * 规划路线
     */
    public static final int OnStartRout = 1010;
    /**
     * 进度条显示
     */
    public static final int ON_PROGRESSBAR_SHOW = 1011;
    /**
     * 进度条消失
     */
    public static final int ON_PROGRESSBAR_DISMISS = 1012;
    /**
     * 网络开始
     */
    public static final int ON_NETWORK_START = 1020;

    /**
     * 网络结束
     */
    public static final int ON_NETWORK_END = 1021;

    /**
     * 请求导航规划成功
     */

    public static final int REQUESTNAVIPATHSUCCESS = 0x11110000;

    /**
     * 请求导航规划失败
     */
    public static final int REQUESTNAVIPATHFAIL = 0x11110001;

    /**
     * These two POI codes use a separate 2000 range, away from the 1001 to 1021 request-status
     * codes above.
     */
    public static final int OnSearchPoi = 2000;
    public static final int OnSetPoi = 2001;
}
