/*
 * Builds small JSON payloads for usage logs, such as route calculations, map downloads and feature
 * clicks, and sends each through its own requester. Most route and map methods start from
 * getJSONObjectInstance, which seeds httpResCode, count and time, then add or overwrite fields,
 * AES-encrypting coordinates as decimal strings with one fixed key literal. The click-style
 * methods skip JSON and pass an int code straight to their requester. Every method is static and
 * keeps no state between calls. Each one catches every exception, so a bad input or a failed
 * encryption just drops that one log without reaching the caller.
 */
package com.bridevex.birdmap.log;

import android.content.Context;

import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.requester.logupload.AssistantLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.BusClickLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.BusRouteCalcRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.BusSearchByKeyWordsRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.DriveNaviRouteLogRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.DriveRouteLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.OffLineMapListLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.OffLineMapPackageLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.OnlineMapLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.RealTimeParkLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.RelationCareRecordRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.SatelliteMapLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.ScenicAreaLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.TmcQueryLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.logupload.WalkRouteLogRequester;
import com.bridevex.minimap.data.POI;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUpdateManager {


    //#region ##数据类型
    public static final int SOURCE_TRAVEL = 0;
    public static final int SOURCE_HOTWORDS = 1;
    public static final int SOURCE_SHORTCUTMETHOD = 2;
    public static final int SOURCE_ROUTEPLAN = 3;
    public static final int SOURCE_LOCAL = 4;
    public static final int SOURCE_LAYER = 5; //图层
    //#endregion

    private static final int REQUEST_MODE_DO4 = 0;
    /**
     * Each mode ends up in the httpResCode field of the base payload built by
     * getJSONObjectInstance.
     */
    private static final int REQUEST_MODE_MAP_DOWN = 1;


    /**
     * The SRC_RELATION_ values run from 6 to 11, after the SOURCE_ values 0 to 5, so the two sets
     * never collide when stored in the same int.
     */
    public static final int SRC_RELATION_ORDER_AND_USE = 6;
    public static final int SRC_RELATION_ORDERBY = 7;
    public static final int SRC_RELATION_INDEX_GATE = 8;
    public static final int SRC_RELATION_LOCATION_NOW = 9;
    public static final int SRC_RELATION_LOCATION_TRACE = 10;
    public static final int SRC_RELATION_WARNING_AREA = 11;

    //#region ##导航时路径计算日志上传（路线规划）

    /**
     * 成功路线规划  测量 当也点击路线规划时调用
     * @param requestCode：响应http1.x 中的响应码 2xx 成功、3XX转移、4xx错误   可扩展
     * @param src                   路线规划操作源日志上传   1:表示从导航栏操作日志上传   0:其它源请求  src 默认=0
     * @param startNaviLatLng      导航起点坐标,e.g.116.4561621
     * @param targetNaviLatLng     导航终点坐标,e.g.39.5512657
     */
    public static void sendNaviRouteCalc(Context context, int requestCode, int src, NaviLatLng startNaviLatLng, NaviLatLng targetNaviLatLng) {
        // The catch below is empty. A null start or target point, an AESUtil failure or a
        // requester error all end the call with nothing sent and no trace.
        try {
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_DO4);
            // A src of 0 becomes type 9 and any other value passes through unchanged: src 0 gives
            // 9, src 1 gives 1.
            jsonParams.put("type", src==0?9:src);
            // JSONObject.put replaces an existing key, so the caller's requestCode overwrites the
            // mode 0 that getJSONObjectInstance wrote.
            jsonParams.put("httpResCode", requestCode);
            // Each coordinate is first turned into its double text form before encryption, e.g.
            // 116.4561621 becomes "116.4561621". What gets encrypted is that string, not a number.
            jsonParams.put("startpointX",AESUtil.encrypt(String.valueOf(startNaviLatLng.getLongitude()),"YOUR_AES_KEY"));
            jsonParams.put("startpointY", AESUtil.encrypt(String.valueOf(startNaviLatLng.getLatitude()),"YOUR_AES_KEY"));
            jsonParams.put("endpointX",AESUtil.encrypt(String.valueOf(targetNaviLatLng.getLongitude()),"YOUR_AES_KEY"));
            jsonParams.put("endpointY",AESUtil.encrypt(String.valueOf(targetNaviLatLng.getLatitude()),"YOUR_AES_KEY"));
            // The whole object is serialized once. A new requester is built on each call and given
            // a BaseApListener, so this method never reads the response.
            DriveNaviRouteLogRequester driveNaviRouteLogRequester = new DriveNaviRouteLogRequester(context, jsonParams.toString());
            driveNaviRouteLogRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }

    /**
     * 安卓日志上传-驾车路线算路日志上传
     * @param requestCode
     * @param src     0  表示其他来源 1:表示从导航栏操作日志上传
     * @param startNaviLatLng
     * @param targetNaviLatLng
     * @param usetime
     */
    public static void sendDriveRouteCalc(Context context, int requestCode, int src, NaviLatLng startNaviLatLng, NaviLatLng targetNaviLatLng, int usetime, int routeLength) {
        try {
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_DO4);
            // This uses the same 0-to-9 mapping of src as sendNaviRouteCalc. Here httpResCode is
            // not replaced, so it stays 0.
            jsonParams.put("type", src==0?9:src);
            // Concatenating with "" yields the same text as String.valueOf(double).
            jsonParams.put("startpointX", AESUtil.encrypt("" + startNaviLatLng.getLongitude(),"YOUR_AES_KEY"));
            jsonParams.put("startpointY", AESUtil.encrypt("" + startNaviLatLng.getLatitude(),"YOUR_AES_KEY"));
            jsonParams.put("endpointX",  AESUtil.encrypt("" + targetNaviLatLng.getLongitude(),"YOUR_AES_KEY"));
            jsonParams.put("endpointY",  AESUtil.encrypt("" + targetNaviLatLng.getLatitude(),"YOUR_AES_KEY"));
            jsonParams.put("routeLength", usetime);
            DriveRouteLogUploadRequester driveRouteLogUploadRequester = new DriveRouteLogUploadRequester(context, jsonParams.toString());
            driveRouteLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }
    /**
     * 步行路线规划日志上传
     * @param requestCode
     *
     * @param startNaviLatLng
     * @param targetNaviLatLng
     */
    public static void sendWalkRouteCalc(Context context, int requestCode, NaviLatLng startNaviLatLng, NaviLatLng targetNaviLatLng) {
        try {
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_DO4);
            // Walk logs carry no type field. They send a fixed flag of 3 and vers of 1 on top of
            // the base fields, with httpResCode left at 0.
            jsonParams.put("flag", 3);
            jsonParams.put("vers",1);
            jsonParams.put("startpointX",AESUtil.encrypt(String.valueOf(startNaviLatLng.getLongitude()),"YOUR_AES_KEY"));
            jsonParams.put("startpointY", AESUtil.encrypt(String.valueOf(startNaviLatLng.getLatitude()),"YOUR_AES_KEY"));
            jsonParams.put("endpointX",AESUtil.encrypt(String.valueOf(targetNaviLatLng.getLongitude()),"YOUR_AES_KEY"));
            jsonParams.put("endpointY",AESUtil.encrypt(String.valueOf(targetNaviLatLng.getLatitude()),"YOUR_AES_KEY"));
            WalkRouteLogRequester walkRouteLogRequester = new WalkRouteLogRequester(context, jsonParams.toString());
            walkRouteLogRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }

    /**
     * 公交路径计算
     * @param requestCode
     *
     * @param startPoi
     * @param endPoi
     */
    public static void sendBusRouteCalc(Context context, int requestCode, POI startPoi, POI endPoi) {
        try {
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_DO4);
            // The type comes from requestCode, with 0 mapped to 9 as in the drive methods. A POI
            // whose getLatLngPoint() returns null throws here, and the catch swallows it.
            jsonParams.put("type", requestCode==0?9:requestCode);
            jsonParams.put("startpointX", AESUtil.encrypt(startPoi.getLatLngPoint().getLongitude()+"","YOUR_AES_KEY"));
            jsonParams.put("startpointY", AESUtil.encrypt(startPoi.getLatLngPoint().getLatitude()+"","YOUR_AES_KEY"));
            jsonParams.put("endpointX", AESUtil.encrypt(endPoi.getLatLngPoint().getLongitude()+"","YOUR_AES_KEY"));
            jsonParams.put("endpointY", AESUtil.encrypt(endPoi.getLatLngPoint().getLatitude()+"","YOUR_AES_KEY"));
            BusRouteCalcRequester busRouteCalcRequester = new BusRouteCalcRequester(context, jsonParams.toString());
            busRouteCalcRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }


    /**
     * 安卓查询公交日志上传-API_BUSSEARCH_KEYWORDS
     *
     * @param keywords
     * @param city
     */
    public static void sendBusByKeyWords(Context context, String keywords, String city) {
        try {
            // A fresh JSONObject is used instead of the base one, so this payload has no
            // httpResCode, count or time. Android's JSONObject.put drops the key when the value is
            // null, so a null keywords or city simply leaves busName or city out.
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("busName", keywords);
            jsonParams.put("city", city);
            jsonParams.put("lineType", 0);
            jsonParams.put("extensions", "all");
            jsonParams.put("pageIndex", 1);
            jsonParams.put("pageSize", 10);
            BusSearchByKeyWordsRequester busSearchByKeyWordsRequester = new BusSearchByKeyWordsRequester(context, jsonParams.toString());
            busSearchByKeyWordsRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }

    /**
     * 安卓日志上传-在线地图下载
     *
     * @param mim
     * @param mapLevel
     */
    public static void sendOnlineMapDownload(Context context, int mim, float mapLevel) {
        try {
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_DO4);
            jsonParams.put("mapblocknum", mim);
            // mapLevel is widened to double. JSONObject.put rejects a NaN or infinite double with
            // a JSONException, which the catch swallows, so such a level sends nothing. resultLen
            // is always 0.
            jsonParams.put("maplevel", mapLevel);
            jsonParams.put("resultLen", 0);
            OnlineMapLogUploadRequester onlineMapLogUploadRequester = new OnlineMapLogUploadRequester(context, jsonParams.toString());
            onlineMapLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }


    /**
     * 安卓-卫星地图下载上传
     */
    public static void sendSatelliteMapDownload(Context context) {
        try {
            // The payload holds only the three base fields, with httpResCode 0.
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_DO4);
            SatelliteMapLogUploadRequester satelliteMapLogUploadRequester = new SatelliteMapLogUploadRequester(context, jsonParams.toString());
            satelliteMapLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }

    /**
     * 安卓-实时路况查询日志上传
     */
    public static void sendTmcQuery(Context context) {
        try {
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_DO4);
            TmcQueryLogUploadRequester tmcQueryLogUploadRequester = new TmcQueryLogUploadRequester(context, jsonParams.toString());
            tmcQueryLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }


    /**
     * 安卓-离线地图列表上传
     */
    public static void sendOfflineMapListDownload(Context context) {
        try {
            // Passing mode 1 makes httpResCode 1 here. This is the only builder in this class that
            // passes that mode.
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_MAP_DOWN);
            OffLineMapListLogUploadRequester offLineMapListLogUploadRequester = new OffLineMapListLogUploadRequester(context, jsonParams.toString());
            offLineMapListLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }


    /**
     * 安卓-离线包下载
     *
     * @param city：城市ID
     * @param citycode：城市ID
     * @param mark:是否电信版本
     * @param startpos：断点续传起始下载位置
     */

    public static void sendOfflineMapPackageDownload(Context context, String city, String citycode, String mark, int startpos) {
        try {
            // A null city, citycode or mark leaves that key out, since put with null removes the
            // mapping. startpos is sent as given.
            JSONObject jsonParams = getJSONObjectInstance(REQUEST_MODE_DO4);
            jsonParams.put("city", city);
            jsonParams.put("citycode", citycode);
            jsonParams.put("mark", mark);
            jsonParams.put("startpos", startpos);
            OffLineMapPackageLogUploadRequester offLineMapPackageLogUploadRequester = new OffLineMapPackageLogUploadRequester(context, jsonParams.toString());
            offLineMapPackageLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }

    //#endregion

    //#region 超级小鸟点击日志上传

    /**
     * 超级小鸟点击日志上传
     */

    public static void sendAssistantClickLog(final Context context, int code) {
        try {
            // Click logs build no JSON here. The int code goes straight to the requester, which
            // decides how it is sent, and any failure is swallowed as in the other methods.
            AssistantLogUploadRequester assistantLogUploadRequester = new AssistantLogUploadRequester(context, code);
            assistantLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }

    /**
     * This follows the same pattern as sendAssistantClickLog, with a bus-specific requester.
     */
    public static void sendRealTimeBusClickLog(final Context context, int code) {
        try {
            BusClickLogUploadRequester busClickLogUploadRequester = new BusClickLogUploadRequester(context, code);
            busClickLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }
    /**
     * This follows the same code-only pattern, with the parking requester.
     */
    public static void sendRealTimeParkClickLog(final Context context, int code) {
        try {
            RealTimeParkLogUploadRequester realTimeParkLogUploadRequester = new RealTimeParkLogUploadRequester(context, code);
            realTimeParkLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }

    /**
     * This follows the same code-only pattern, with the scenic-area requester.
     */
    public static void sendScenicAreaClickLog(final Context context, int code) {
        try {
            ScenicAreaLogUploadRequester scenicAreaLogUploadRequester = new ScenicAreaLogUploadRequester(context, code);
            scenicAreaLogUploadRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }

    //#endregion

    public static void relationCareRecord (final Context context,int code){
        // This follows the same code-only pattern as the click logs, routed through
        // RelationCareRecordRequester.
        try {
            RelationCareRecordRequester relationCareRecordRequester = new RelationCareRecordRequester(context, code);
            relationCareRecordRequester.request(new HttpTaskAp.BaseApListener());
        } catch (Exception e) {

        }
    }



    /**
     * Returns a new object on every call, so each builder can add and overwrite keys without
     * affecting other calls. It seeds httpResCode with the mode, and count and time with 0.
     */
    private static JSONObject getJSONObjectInstance(int requestMode) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("httpResCode", requestMode);
            jsonParams.put("count", 0);
            jsonParams.put("time", 0);
        } catch (JSONException e) {
            // put with an int value and a literal name does not fail in practice, but
            // JSONException is a checked exception. If it did fail, the partly filled object would
            // still be returned.
            e.printStackTrace();
        }
        return jsonParams;
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private LogUpdateManager() {
    }

}
