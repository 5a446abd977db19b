/*
 * Exposes app data to JavaScript running in a bound WebView for a feedback page, and lets the page
 * trigger app actions. Each getter collects data from app singletons or from the abstract on*
 * hooks a subclass supplies. It wraps that data in a JSFeedBackResult with code 0 and an empty
 * message, and returns it as Jackson JSON. Point selection takes two steps: selectPoint stores the
 * page's callback name and calls onSelectPoint, and selectPointComplete later sends the chosen
 * point to that stored name through doJSCallback. Calls that touch the UI are posted to the main
 * looper or to the WebView.
 */
package com.bridevex.birdmap.locversion.view.impl;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.global.bean.util.CenterCity;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.birdmap.locversion.view.dataentry.JSFeedBackDataBean;
import com.bridevex.birdmap.locversion.view.dataentry.JSFeedBackResult;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.GpsController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈 相关JavaScript接口类
 * <br/>
 */
public abstract class FeedbackJavaScriptInterface implements IFeedbackJSInterface  {


    /*解析json对象*/
    ObjectMapper mJsonMapper = new ObjectMapper();
    // 上下文
    Context mContext = null;
    // 当前绑定的webview
    WebView mBindWebView = null;
    // 主线程
    Handler mMainHander = new Handler(Looper.getMainLooper());

    // 经纬度选点回调方法名字
    String mSelctPointCallback = "";

    /**
     * The context is used only by toaster, and the WebView is the target of every doJSCallback.
     */
    public FeedbackJavaScriptInterface(Context context, WebView bindWebView) {
        mContext = context;
        mBindWebView = bindWebView;
    }


    /**
     * Returns the session id from the login manager's current request info, wrapped as login info.
     */
    @Override
    @JavascriptInterface
    public String getLoginInfo() {

        return  createJsonString(0, "",
                new JSFeedBackDataBean.LoginInfo(CMLoginManager.instance().getRequestInfo().getXSessionId()));

    }

    /**
     * The keyword comes from the subclass's onKeyWord hook and is passed through unchanged.
     */
    @Override
    @JavascriptInterface
    public String searchKeyword() {

        return  createJsonString(0, "" ,
                new JSFeedBackDataBean.KeyWordInfo(onKeyWord()));

    }

    @Override
    @JavascriptInterface
    public String lastScreenShot() {

        // A blank path skips reading, so the page gets the path with an empty image string; a read
        // failure also leaves the image string empty.
        String path = onPicPath();
        String base64Pic = "";

        if(!StringUtils.isBlank(path)) {

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(new File(path));
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
                // Reads in 1024-byte chunks until read returns -1; a 2500-byte file arrives as
                // 1024, 1024 and 452 bytes.
                for (int len; (len = inputStream.read(buffer)) != -1; ) {
                    outputStream.write(buffer, 0, len);
                }
                // Base64.DEFAULT inserts line breaks into the encoded text, and the JSON
                // serializer escapes them.
                base64Pic = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file handle whether reading succeeded or threw.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return  createJsonString(0, "",
                (new JSFeedBackDataBean.PicUrlInfo(path, base64Pic)));

    }

    @Override
    @JavascriptInterface
    public String lastRequestInfo() {

        return createJsonString(0, "", onLastRequestInfo());

    }

    @Override
    @JavascriptInterface
    public String lastNaviInfo() {
        return createJsonString(0, "" , onLastNaviInfo());
    }

    @Override
    @JavascriptInterface
    public void goback() {
        // Bridge methods run on a WebView background thread, so onBack is posted to the main
        // looper, where UI work must run.
        mMainHander.post(new Runnable() {
            @Override
            public void run() {
                onBack();
            }
        });


    }

    @Override
    @JavascriptInterface
    public String locationInfo() {

        Location curLoc = GpsController.instance().getLastLocation();
        City curCity = SwitchedCurrentCityHelp.getInstance().getLocationCity();

        // Coordinates come from the last GPS fix first, then from the located city's stored
        // coordinates, then 0,0. With no city known, the name falls back to a fixed default and
        // both codes are empty.
        JSFeedBackDataBean.LocationInfo info =
                 new JSFeedBackDataBean.LocationInfo(
                        curLoc != null ? curLoc.getLatitude() :
                                (curCity != null ? curCity.getLatitude().doubleValue() : 0d),
                        curLoc != null ? curLoc.getLongitude() :
                                (curCity != null ? curCity.getLongitude().doubleValue() : 0d) ,
                        curCity != null ? curCity.getCity() : "北京",
                        curCity != null ? curCity.getCitycode() : "",
                        curCity != null ? curCity.getAdcode() : "");

        return createJsonString(0, "", info);
    }

    private String getCurrentCityName() {
        String currentCityCode = AutoNaviSettingConfig.instance().getCurrentLocateCityCode("");//当前城市code
        CenterCity c = CenterCityHelper.queryCity(currentCityCode, true);
        String currentCity = "";
        if(c != null) {
            currentCity = c.getCityName() + "市";
        }
        return currentCity;
    }

    @Override
    @JavascriptInterface
    public String deviceInfo() {
        String imei = "";
        String imsi = "";
        String deviceName = "";
        UserInfo userInfo = UserInfoManager.instance().getUserInfo();
        if (userInfo != null) {
            deviceName = userInfo.getPhoneModel();
            imei = userInfo.getImei();
            imsi = userInfo.getImsi();
        }
        // Serializes directly rather than through createJsonString, so a serialization failure
        // returns null here instead of an empty string.
        JSFeedBackResult result = new
                JSFeedBackResult(0, "" , new JSFeedBackDataBean.DeviceInfo(deviceName, imsi, imei));
        String json = null;
        try {
            json = mJsonMapper.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    @JavascriptInterface
    public void selectPoint(String jsonCallback) {

        try {

            // Invalid JSON throws here, which keeps the previous callback name and skips
            // onSelectPoint.
            JSONObject jsonObj = new JSONObject(jsonCallback);
            // optString yields an empty string when "callback" is absent, and doJSCallback ignores
            // a blank name, so the selected point is then never delivered.
            mSelctPointCallback = jsonObj.optString("callback");
            onSelectPoint();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void commitInfo(String feedBackData) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(feedBackData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void toaster(String content) {
        // Shows the text supplied by the page as a short toast in the stored context.
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectPointComplete(double lat, double lng, String adress) {

        // Delivers to whichever callback name the most recent selectPoint stored; a later
        // selectPoint replaces it.
        JSFeedBackDataBean.PointInfo info = new JSFeedBackDataBean.PointInfo(lat, lng, adress);
        doJSCallback(mSelctPointCallback,  createJsonString(0, "", info));

    }

    /** 代理选择完点实现 接口
     *
     */
    public abstract void onSelectPoint();

    /**
     * 回到地图界面
     */
    public abstract void onBack();

    /** 代理返回最后一次请求信息
     *
     */
    public abstract JSFeedBackDataBean.RequestInfo onLastRequestInfo();

    /** 获取截图路径
     */
    public abstract String onPicPath();

    /** 获取关键字
     */
    public abstract  String onKeyWord();

    /** 代理返回最后一次导航信息
     */
    public abstract JSFeedBackDataBean.NaviInfo onLastNaviInfo();



    /** 给js 发送消息
     *
     */
    protected void doJSCallback(String methodName,  final String json) {


        // Only a non-blank, dotted identifier path is spliced into the javascript: URL, so a name
        // containing parentheses, quotes or spaces never becomes script.
        if(!StringUtils.isBlank(methodName) && isFunctionName(methodName)) {

            final String jsonNew = json.replace("\\\"", "%22");

            // 反斜杠与单引号转义, 避免截断js字符串参数
            final String methodStr =  "javascript:" + methodName + "('" + (jsonNew == null ? "" : json.replace("\\", "\\\\").replace("'", "\\'")) + "')";

            // loadUrl is posted to the WebView because this method can be reached from the
            // bridge's background thread.
            mBindWebView.post(new Runnable() {
                @Override
                public void run() {
                    mBindWebView.loadUrl(methodStr);
                }
            });
        }
    }

    /** 判断是否为 js 函数名(可带点号路径)
     */
    private static boolean isFunctionName(String name) {
        // Splitting with limit -1 keeps empty trailing parts, so "a.", ".a" and "a..b" all fail
        // the empty-part check; "app.onPoint" passes, while "alert(1)" fails at the parenthesis.
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                // Identifier-ignorable characters are rejected even though isJavaIdentifierPart
                // accepts them.
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** 创建json 串
     */
    private String createJsonString(int code, String msg,  Object data) {
        // Every bridge result shares this code, message and data envelope; a Jackson failure is
        // printed and yields an empty string.
        JSFeedBackResult result = new
                JSFeedBackResult(code, msg , data);
        String json = "";
        try {
            json = mJsonMapper.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }
}
