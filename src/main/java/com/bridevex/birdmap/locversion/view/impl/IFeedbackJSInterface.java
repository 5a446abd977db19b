package com.bridevex.birdmap.locversion.view.impl;

import android.webkit.JavascriptInterface;

/**
 * 反馈 相关JavaScript接口类
 * <br/>
 */
public interface IFeedbackJSInterface {

    /** 获取登录信息 */
    @JavascriptInterface
    public String getLoginInfo();

    /** 获取搜索关键字 */
    @JavascriptInterface
    public  String searchKeyword();

    /** 获取截屏 */
    @JavascriptInterface
    public  String lastScreenShot();

    /** 获取最后一次请求的json */
    @JavascriptInterface
    public String lastRequestInfo();

    /** 获取最后一次导航信息 */
    @JavascriptInterface
    public String lastNaviInfo();

    /**返回到地图*/
    @JavascriptInterface
    public void goback();

    /**获取当前定位信息*/
    @JavascriptInterface
    public String locationInfo();

    /**获取设备信息*/
    @JavascriptInterface
    public String deviceInfo();

    /**打开地图选择地图点*/
    @JavascriptInterface
    public void selectPoint(String jsonCallback);

    /**错误反馈提交信息*/
    @JavascriptInterface
    public void commitInfo(String feedBackData);

    /**显示小黄条消息*/
    @JavascriptInterface
    public void toaster(String content);

    /**选点完成回调*/
    public void selectPointComplete(double lat, double lng, String adress);

}
