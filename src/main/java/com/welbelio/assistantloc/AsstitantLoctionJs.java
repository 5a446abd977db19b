/*
 * Connects a WebView page to the location client. initLocation enables JavaScript, exposes this
 * object to the page as geo, and creates the client with a listener. The page then calls
 * getCurrentPosition for one fix, watchPosition for continuous fixes, or clearWatch to stop, and
 * each of these first posts a status line to the page's write function. Results reach
 * AssistantLocationListener, which, while a request is active, converts them to JSON and passes
 * them to the page's onLocationChanged. initLocation must run before the page calls any of these
 * methods, because they use locationClient directly.
 */
package com.welbelio.assistantloc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;

import org.json.JSONObject;

/**
 * 定位 js 接口
 *
 */
public class AsstitantLoctionJs {

    /*
     * 上下文
     */
    private Context context;
    /*
     * webview控件，调用js接口时，需在该控件内调用mWebView.loadUrl("javascript:XXX"),
     * 即可在页面内进行操作
     */
    private WebView webView;

    /**
     * Created once in initLocation and reused by every call from the page.
     */
    private CmccLocationClient locationClient;

    /**
     * Set to true by getCurrentPosition and watchPosition and set to false by clearWatch. Results
     * that arrive while it is false are dropped instead of being sent to the page.
     */
    private boolean isRequestActive;

    /**
     * Created by the first request and shared by both request kinds, which only change its
     * once-location flag.
     */
    private CmccLocationClientOption locationOption;

    /**
     * @param context Context
     * @param webView WebView
     */
    public AsstitantLoctionJs(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @SuppressLint("JavascriptInterface")
    public void initLocation() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "geo");
        // An interface added to a WebView is visible to a page only from its next load, so an
        // already loaded page is reloaded to see geo.
        if (!TextUtils.isEmpty(webView.getUrl())) {
            webView.reload();
        }
        // The null check stops repeated initLocation calls from creating a second client or
        // listener.
        if (locationClient == null) {
            locationClient = new CmccLocationClient(context);
            new CmccLocationClientOption();
            AssistantLocationListener locationListener = new AssistantLocationListener();
            locationClient.setLocationListener(locationListener);
        }
    }

    /**
     * 单次定位
     */
    @JavascriptInterface
    public void getCurrentPosition() {
        writeToPage("开始定位");
        isRequestActive = true;
        // 设置是否单次定位
        if (locationOption == null) {
            locationOption = new CmccLocationClientOption();
        }
        // true asks the client for a single result. isRequestActive stays true afterwards until
        // clearWatch runs.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @JavascriptInterface
    public void clearWatch() {
        writeToPage("停止定位");
        // The flag is cleared before stopping, so the listener drops a result that arrives during
        // or after the stop.
        isRequestActive = false;
        locationClient.stopLocation();
    }

    /**
     * 连续定位
     */
    @JavascriptInterface
    public void watchPosition() {
        writeToPage("持续定位");
        isRequestActive = true;
        if (locationOption == null) {
            locationOption = new CmccLocationClientOption();
        }
        // false keeps the client delivering results, and each one reaches the page until
        // clearWatch.
        locationOption.setOnceLocation(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 创建定位回调监听器
     */
    class AssistantLocationListener implements CmccLocationListener {
        @Override
        public void onLocationChanged(final CmccLocation locationInfo) {
            // WebView methods must run on the view's UI thread, so the page call is posted rather
            // than made directly.
            if (isRequestActive) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 以转义后的 JS 字符串传入，避免结果中的引号破坏脚本
                        webView.loadUrl("javascript:onLocationChanged("
                                + JSONObject.quote(buildResultJson(locationInfo)) + ")");
                    }
                });
            }
        }
    }

    /**
     * JS 调用 HTML中 write函数
     *
     * @param data 文本
     */
    private void writeToPage(final String data) {
        // Posted for the same UI-thread reason. The text is placed inside single quotes in the
        // script as it is.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:write('" + data + "')");
                }
            }
        });
    }

    /**
     * 将定位结果转为 JSON 字符串
     *
     * @param location 定位
     * @return JSON 字符串
     */
    private String buildResultJson(final CmccLocation location) {
        // A null location gives errorCode -1 with unknownError. Error code 0 gives errorCode 0 and
        // a result object, where x is longitude, y is latitude and precision is accuracy. Any
        // other code copies the client's code, info and location detail. Any Throwable while
        // filling the object is caught and ignored, so the page gets whatever fields were put
        // before it.
        final JSONObject object = new JSONObject();
        try {
            if (location == null) {
                object.put("errorCode", -1);
                object.put("errorInfo", "unknownError");
            } else {
                if (location.getErrorCode() == 0) {
                    object.put("errorCode", 0);
                    final JSONObject result = new JSONObject();
                    result.put("x", location.getLongitude());
                    result.put("y", location.getLatitude());
                    result.put("precision", location.getAccuracy());
                    result.put("type", location.getLocationType());
                    result.put("country", location.getCountry());
                    result.put("province", location.getProvince());
                    result.put("city", location.getCity());
                    result.put("cityCode", location.getCityCode());
                    result.put("district", location.getDistrict());
                    result.put("adCode", location.getAdCode());
                    result.put("street", location.getStreet());
                    result.put("streetNum", location.getStreetNum());
                    result.put("floor", location.getFloor());
                    result.put("address", location.getAddress());
                    object.put("result", result);
                } else {
                    object.put("errorCode", location.getErrorCode());
                    object.put("errorInfo", location.getErrorInfo());
                    object.put("locationDetail", location.getLocationDetail());// 定位详情
                }
            }
        } catch (Throwable e) {
        }
        return object.toString();
    }

}
