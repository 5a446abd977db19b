/*
 * Static helpers for pages hosted in LocationVersionActivity. They build launch intents from a url
 * plus an optional callback, json or status value, tag urls and request headers with the login
 * bind key under "ku", and convert the current GPS fix through PositionUtil. Every openNewPage*
 * variant hands off to one of four start* methods, and each of those reports the url to
 * filterChamaRecord only after startActivity. HEADERMAP is one shared map that getHeaderMap fills
 * and returns.
 */
package com.bridevex.birdmap.locversion.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.birdmap.locversion.LocationVersionActivity;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.util.PositionUtil;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.POI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LocVersionHelper {
    /**
     * Every caller of getHeaderMap receives this same instance, so each call changes its ku entry
     * for all holders.
     */
    private static final Map<String, String> HEADERMAP = new HashMap<String, String>();

    /**
     * 描述：获取当前定位,偏转
     *
     * @return Location 可能为null
     */
    public static Location getLocation() {
        if (GpsController.instance() == null) return null;

        // Both a missing controller and a missing fix yield null rather than an old value.
        Location currentLocation = GpsController.instance().getLocation();
        if (currentLocation == null) {
            return null;
        } else {
            // 偏转
            double[] locations = deflecte(currentLocation.getLongitude(), currentLocation.getLatitude());
            // The fix is copied so the controller's own Location keeps its raw coordinates; only
            // longitude and latitude are replaced, taken from index 0 and 1 of deflecte's result.
            Location resultLocation = new Location(currentLocation);
            resultLocation.setLongitude(locations[0]);
            resultLocation.setLatitude(locations[1]);
            return resultLocation;
        }
    }

    /**
     * Returns whatever PositionUtil.gps84_To_Gcj02 gives; getLocation reads the array as
     * {longitude, latitude}.
     */
    public static double[] deflecte(double longitude, double latitude) {
        return PositionUtil.gps84_To_Gcj02(longitude, latitude);
    }

    /**
     * 描述： 给有些链接添加ku
     *
     * @return java.lang.String
     */
    public static String urlAddKu(String url) {
        String kuKey = "ku";
        String bindKey = CMLoginManager.instance().getRequestInfo().getBindKey();
        // With no bind key the url comes back unchanged. Otherwise the separator depends on
        // whether a query already exists: "a?b=1" with key K gives "a?b=1&ku=K", and "a" gives
        // "a?ku=K".
        if (!TextUtils.isEmpty(bindKey))
            if (url.contains("?")) {
                url = url + "&" + kuKey + "=" + bindKey;
            } else {
                url = url + "?" + kuKey + "=" + bindKey;
            }
        return url;
    }

    public static String urlRemoveKu(String url) {
        String kuKey = "ku";
        if (!TextUtils.isEmpty(url)) {
            // Cuts the url at the first ku parameter and drops everything after it, so
            // "p?x=1&ku=K&y=2" becomes "p?x=1" and "p?ku=K" becomes "p". The & form is checked
            // first.
            if (url.contains("&" + kuKey + "=")) {
                url = url.split("&" + kuKey + "=")[0];
            } else if (url.contains("?" + kuKey + "=")) {
                // split takes a regex, so ? is escaped here, while the contains check above uses
                // it literally.
                url = url.split("\\?" + kuKey + "=")[0];
            }
        }
        return url;
    }

    /**
     * 描述： 打开新页面
     */
    public static void openNewPage(Context context, String url) {
        // Passes a null callback and sets no notitle extra, so this path leaves the title shown.
        openNewPage(context, url, null);
    }

    public static void openNewPageNotitle(Context context, String url) {
        startLocVersionActivityNotitle(context, url, null, false);
    }

    public static void openNewPage(Context context, String url, String callbackString) {
        startLocVersionActivity(context, url, callbackString, false);
    }

    /**
     * 打开activity，无标题
     */
    public static void openNewPageNotile(Context context, String url, String callbackString) {
        startLocVersionActivityNotitle(context, url, callbackString, false);
    }

    /**
     * 打开activity
     */
    public static void openNewPageNotile(Context context, String url, String callbackString, boolean isfinish) {
        startLocVersionActivityNotitle(context, url, callbackString, isfinish);
    }

    /**
     * 打开activity，无标题
     */
    public static void openNewPageNotile(Context context, String url, String callbackString, String jsonString, boolean isfinish) {
        // Routes through the json-carrying startLocVersionActivity, which sets notitle to true.
        startLocVersionActivity(context, url, callbackString, jsonString, isfinish);
    }

    /**
     * 打开activity，无标题
     */
    public static void openNewPageStatus(Context context, String url, String callbackString, String status, boolean isfinish) {
        startLocVersionActivityStatus(context, url, callbackString, status, isfinish);
    }


    /**
     * 打开activity，无标题
     */
    public static void openNewPageNotile(Context context, String url, String callbackString, String jsonString) {
        startLocVersionActivity(context, url, callbackString, jsonString, false);
    }

    /**
     * 打开activity，无标题
     */
    public static void openNewPageStatus(Context context, String url, String callbackString, String status) {
        startLocVersionActivityStatus(context, url, callbackString, status, false);
    }

    /**
     * 启动locationVersionActivity
     */
    public static void startLocVersionActivity(Context context, String url, String callbackString, String jsonString, boolean isfinish) {
        Intent intent = new Intent(context, LocationVersionActivity.class);
        intent.putExtra("loading_url", url);
        intent.putExtra("loading_callback", callbackString);
        // On this path notitle is always true, and jsonString is added even when it is null.
        intent.putExtra("notitle", true);

        intent.putExtra("jsonString", jsonString);
        intent.putExtra("isfinish", isfinish);
        context.startActivity(intent);

        filterChamaRecord(context, url);
    }

    /**
     * 启动locationVersionActivity
     */
    public static void startLocVersionActivity(Context context, String url, String callbackString, boolean isfinish) {
        // Of the four start methods, this is the only one that puts no notitle extra.
        Intent intent = new Intent(context, LocationVersionActivity.class);
        intent.putExtra("loading_url", url);
        intent.putExtra("loading_callback", callbackString);

        intent.putExtra("isfinish", isfinish);
        context.startActivity(intent);

        filterChamaRecord(context, url);
    }


    /**
     * 启动locationVersionActivity
     */
    public static void startLocVersionActivityNotitle(Context context, String url, String callbackString, boolean isfinish) {
        Intent intent = new Intent(context, LocationVersionActivity.class);
        intent.putExtra("loading_url", url);
        intent.putExtra("loading_callback", callbackString);
        intent.putExtra("notitle", true);
        intent.putExtra("isfinish", isfinish);
        context.startActivity(intent);

        filterChamaRecord(context, url);
    }

    /**
     * 启动locationVersionActivity
     */
    public static void startLocVersionActivityStatus(Context context, String url, String callbackString, String status, boolean isfinish) {
        Intent intent = new Intent(context, LocationVersionActivity.class);
        intent.putExtra("loading_url", url);
        intent.putExtra("loading_callback", callbackString);
        intent.putExtra("notitle", true);
        intent.putExtra("status", status);
        intent.putExtra("isfinish", isfinish);
        context.startActivity(intent);

        filterChamaRecord(context, url);
    }

    /**
     * 描述： url编码
     */
    public static String urlEncode(String str) {
        // If encoding throws, the input is returned as it was. URLEncoder turns spaces into plus
        // signs, so "a b&c" becomes "a+b%26c".
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return result;
    }

    public static Map<String, String> getHeaderMap() {
        // Content-Encoding is written only while the map is empty; because ku is put right after,
        // that happens on the first call alone.
        if (HEADERMAP.isEmpty()) {
            HEADERMAP.put("Content-Encoding", "gzip");//gzip压缩
        }

        String bindKey = CMLoginManager.instance().getRequestInfo().getBindKey();
        // Refreshed on each call so the headers follow the current login; a missing key becomes an
        // empty value instead of null.
        HEADERMAP.put("ku", bindKey == null?"":bindKey);//key

        return HEADERMAP;
    }

    /**
     * 描述： 启动POI详情页
     */
    public static void poiDetail(Context context, POI data) {
        Intent intent = new Intent(context, PoiDetailActivity.class);
        Bundle bundle = new Bundle();
        // The same POI object goes under both keys, POI and DETAIL_POI.
        bundle.putSerializable("POI", data);
        bundle.putSerializable("DETAIL_POI", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 描述： 过滤检Url查记录
     *
     * @param url 网址，需要判断是否是车辆违章查询相关的
     */
    private static void filterChamaRecord(Context context, String url) {
        // A null url skips reporting. The url is lowercased first, so a mixed-case url still
        // matches either marker and sends one IQC event through ChaMaUtil.
        if (url != null) {
            url = url.toLowerCase();
            // 当链接包含车辆违章查询相关的词：违章查询，违章详细
            if (url.contains("cheliangweizhangchaxun") || url.contains("cheliangweizhangxiangxi")) {
                ChaMaUtil.instance().monEvent(context, "IQC", "", "", "", "", "", "", "");
            }
        }
    }
}
